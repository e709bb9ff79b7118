package video;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the device's video transcoder (the platform's media codecs, not had here):
 * compress() copies the source file to the output file as it is; size, bitrate, frame rate,
 * key-frame interval and muting are taken and not applied.
 */
public class VideoCompressor {
    private VideoSettings source;
    private File outputFile;
    private ProgressListener progressListener;

    /** Hears how far a compression is, from 0 to 1. */
    public interface ProgressListener {
        void onProgress(float progress);
    }

    public void setSource(VideoSettings source) {
        this.source = source;
    }

    public void setOutputFile(File outputFile) {
        this.outputFile = outputFile;
    }

    public void setMuted(boolean muted) {}

    public void setSize(int width, int height) {}

    public void setBitrate(int bitrate) {}

    public void setFrameRate(int frameRate) {}

    public void setKeyFrameInterval(int seconds) {}

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /** Writes the output file (the source file's bytes); throws when the source can't be read. */
    public void compress() throws IOException {
        try (InputStream in = new FileInputStream(source.getUri().getPath());
             OutputStream out = new FileOutputStream(outputFile)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        if (progressListener != null) {
            progressListener.onProgress(1f);
        }
    }
}
