package callbacks;

/**
 * Work to run once the app's object graph (its job queue) is ready; it runs off the main thread.
 */
public interface OnReadyCallback {
    void onReady();
}
