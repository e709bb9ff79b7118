package tasks;

import com.garlevio.android.voicestorm.ApiTask;
import com.garlevio.android.voicestorm.VoiceStormApp;

/**
 * Runs the platform calls it is given off the main thread (through the app graph's executor);
 * each task's hooks then run on the main thread.
 */
public final class RequestQueue {
    private final VoiceStormApp app;

    public RequestQueue(VoiceStormApp app) {
        this.app = app;
    }

    public void add(ApiTask<?> task) {
        app.getAppComponent().execute(task);
    }
}
