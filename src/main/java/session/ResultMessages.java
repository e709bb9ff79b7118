package session;

/**
 * Describes the login result codes that screens pass each other.
 */
public final class ResultMessages {
    private ResultMessages() {
    }

    public static String getErrorMessage(int loginResult) {
        switch (loginResult) {
            case 0:
                return "signed in";
            case -3:
                return "community found again";
            case -5:
                return "community lookup required";
            default:
                return "login result " + loginResult;
        }
    }
}
