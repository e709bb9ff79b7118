package task;

/**
 * Work a screen hands to the app graph to run off the main thread.
 */
public abstract class BackgroundTask {
    public abstract void perform();
}
