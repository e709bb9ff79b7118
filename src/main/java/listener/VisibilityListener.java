package listener;

/**
 * Hears when a progress indicator is shown or hidden (View.VISIBLE / View.GONE).
 */
public interface VisibilityListener {
    void onVisibilityChanged(int visibility);
}
