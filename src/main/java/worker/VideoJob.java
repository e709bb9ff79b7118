package worker;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;

/**
 * A video job of the priority job queue: the queue's {@link #onRun()} runs {@link #run()}, the
 * job's work. A job that throws is not retried.
 */
public abstract class VideoJob extends Job implements Runnable {

    protected VideoJob(Params params) {
        super(params);
    }

    @Override
    public void onAdded() {}

    @Override
    public void onRun() {
        run();
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        return RetryConstraint.CANCEL;
    }
}
