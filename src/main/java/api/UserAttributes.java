package api;

/**
 * Which of the member's own attributes the platform adds to each post it answers (liked,
 * shared, bookmarked, commented, share info ...), as the bit set the API takes.
 */
public final class UserAttributes {
    private final int bits;

    private UserAttributes(int bits) {
        this.bits = bits;
    }

    public static UserAttributes from(int bits) {
        return new UserAttributes(bits);
    }

    public int bits() {
        return bits;
    }

    @Override
    public String toString() {
        return Integer.toString(bits);
    }
}
