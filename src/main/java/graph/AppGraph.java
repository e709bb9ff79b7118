package graph;

import android.app.Application;

import androidx.annotation.Nullable;

import com.birbit.android.jobqueue.CancelResult;
import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.TagConstraint;
import com.birbit.android.jobqueue.config.Configuration;
import com.garlevio.android.voicestorm.ApiTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import callbacks.OnReadyCallback;

/**
 * The application's object graph: what screens and services run their work through.
 */
public class AppGraph {
    private final Application app;
    /** Runs the calls screens hand over (ApiTask) off the main thread. */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private JobManager jobManager;

    public AppGraph(Application app) {
        this.app = app;
    }

    /** The priority job queue, made on first use. */
    private synchronized JobManager jobs() {
        if (jobManager == null) {
            jobManager = new JobManager(new Configuration.Builder(app)
                    .minConsumerCount(1)
                    .maxConsumerCount(3)
                    .build());
        }
        return jobManager;
    }

    /** Runs the task now, off the main thread; its hooks run on the main thread. */
    public void execute(ApiTask<?> task) {
        executor.execute(task);
    }

    /** Runs the background task now, off the main thread. */
    public void execute(task.BackgroundTask task) {
        executor.execute(task::perform);
    }

    /** Queues the job on the priority job queue (its group keeps jobs of one group in order). */
    public void addJob(Job job) {
        jobs().addJobInBackground(job);
    }

    /** Cancels the queued jobs with the tags (any or all of them); the callback, when given, hears of the result. */
    public void cancelTasks(@Nullable CancelResult.AsyncCancelCallback callback, TagConstraint constraint, String... tags) {
        jobs().cancelJobsInBackground(callback, constraint, tags);
    }

    /** Runs the callback off the main thread once the job queue is ready. */
    public void addReadyCallback(OnReadyCallback callback) {
        executor.execute(() -> {
            jobs();
            callback.onReady();
        });
    }
}
