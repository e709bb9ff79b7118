package video;

import android.net.Uri;

import java.io.File;

/** A video to work on, by its address. */
public class VideoSettings {
    private final Uri uri;

    private VideoSettings(Uri uri) {
        this.uri = uri;
    }

    /** The video in the file. */
    public static VideoSettings fromFile(File file) {
        return new VideoSettings(Uri.fromFile(file));
    }

    public Uri getUri() {
        return uri;
    }

    @Override
    public String toString() {
        return "VideoSettings{" + uri + "}";
    }
}
