package submitadapters;

/**
 * How a submission list shows its rows.
 */
public final class ListState {
    private ListState() {
    }

    /** Ticked rows (a manager's list) or a tap that chooses one (the bottom sheet). */
    public enum Mode { MANAGER_CATEGORY_STATE, BOTTOM_CATEGORY_STATE }

    /** Every row, or only those matching the search. */
    public enum LoadState { FULL_STATE, FILTERED_STATE }
}
