package relay;

import android.util.Log;

/**
 * The live connection for chat. Nothing in this build opens it, so it is never running; what the
 * app reports about it goes to the log.
 */
public final class RelayManager {
    private static final RelayManager INSTANCE = new RelayManager();
    private boolean running;

    private RelayManager() {
    }

    public static RelayManager getInstance() {
        return INSTANCE;
    }

    public boolean isRunning() {
        return running;
    }

    public void report(String message) {
        Log.w("Relay", message);
    }
}
