package video;

import android.media.MediaScannerConnection;

import com.garlevio.android.voicestorm.VoiceStormApp;

/** Video helpers. */
public final class VideoUtils {
    private VideoUtils() {
    }

    /** Registers a video file with the device's media store, so that the device's apps list it. */
    public static void register(VideoSettings video) {
        MediaScannerConnection.scanFile(VoiceStormApp.getInstance(), new String[] {video.getUri().getPath()}, null, null);
    }
}
