package app.jobs;

import android.net.Uri;
import android.util.Log;

import androidx.annotation.Nullable;

import com.birbit.android.jobqueue.Params;

import java.io.File;

import video.VideoCompressor;
import video.VideoSettings;
import video.VideoUtils;

import util.DateFormatter;

import worker.VideoJob;

/**
 * Create a video compression job: {@link File} videoOutputFile -> Compressed video File. int width
 * -> Width of the compressed video in pixels. int height -> Height of the compressed video in
 * pixels. int bitrate -> Bitrate for video compression.
 */
public abstract class CompressVideoJob extends VideoJob {
  /**
   * run() calls onCompressed once compress() returns a non-empty file, or onFailed otherwise or if
   * anything in the try throws, including onCompressed itself.
   */
  private VideoSettings settings;
  private File outputFile;
  private final int width;
  private final int height;
  private int bitrate;
  private VideoCompressor.ProgressListener progressListener;

  public CompressVideoJob(String groupId, VideoSettings settings, File outputFile, int width, int height, int bitrate) {
    super(new Params(10).setGroupId(groupId));
    this.settings = settings;
    this.outputFile = outputFile;
    this.width = width;
    this.height = height;
    this.bitrate = bitrate;
  }

  @Override protected void onCancel(int cancelReason, @Nullable Throwable throwable) {
    Log.d("CompressVideoJob", "onCancel: cancelReason: " + cancelReason + ", throwable: " + throwable);
  }


  @Override
  public void run() {
    VideoCompressor task = new VideoCompressor();
    task.setSource(settings);
    task.setOutputFile(outputFile);
    task.setMuted(false);
    task.setSize(width, height);
    task.setBitrate(bitrate);
    task.setFrameRate(30);
    task.setKeyFrameInterval(5);
    // The listener is picked up only if it was set before run() starts.
    if (progressListener != null) {
      task.setProgressListener(progressListener);
    }
    try {
      long start = System.currentTimeMillis();
      task.compress();
      // An empty output is deleted and not registered. A missing or empty output is reported
      // through onFailed instead of onCompressed.
      if(outputFile.exists()) {
        if(0 < outputFile.length()) {
          VideoUtils.register(VideoSettings.fromFile(outputFile));
        } else {
          outputFile.delete();
        }
      }
      if (!outputFile.exists()) {
        throw new IllegalStateException("Compressed output file is missing or empty");
      }
      // formatDuration is given elapsed milliseconds, for example 4200 for a run of 4.2 seconds.
      Log.d("CompressVideoJob", "onRun: compression completed successfully in " + DateFormatter.formatDuration(System.currentTimeMillis() - start));
      onCompressed(settings.getUri(), outputFile);
    } catch (Throwable badStuff) {
      // Because Throwable is caught, Errors end up in onFailed too. The partial file is removed
      // first, and the message passed on can be null.
      Log.e("CompressVideoJob", "onRun: compression failed for video: " +  settings, badStuff);
      outputFile.delete();
      outputFile = null;
      onFailed(badStuff.getMessage());
    }
  }

  public abstract void onCompressed(Uri originalVideo, File compressedFile);

  public abstract void onFailed(String errorMessage);


  public void setProgressListener(VideoCompressor.ProgressListener compressionProgressListener) {
    this.progressListener = compressionProgressListener;
  }
}
