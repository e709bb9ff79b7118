package com.garlevio.android.voicestorm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.garlevio.dsapi.v1.DsApiError;
import com.garlevio.dsapi.v1.DsApiResponse;

import java.util.Collections;

/**
 * One platform call run off the main thread, by an executor ({@link #run()}) or as a job of the
 * priority job queue ({@link #onRun()}): it calls {@link #request()}, then hands the answer to
 * the main thread: {@link #onStart()} first, then {@link #onSuccess()} or {@link #onFailure()},
 * then {@link #onFinished(boolean)}. A failed call is not retried.
 */
public abstract class ApiTask<T> extends Job implements Runnable {
    /** The main thread, where the hooks run. */
    public static final Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    protected final transient Context context;
    protected final String tag;
    /** The answer, set before the hooks run. */
    protected transient DsApiResponse<T> response;

    public ApiTask() {
        this(null, null, new Params(0));
    }

    public ApiTask(Context context) {
        this(context, null, new Params(0));
    }

    public ApiTask(String tag) {
        this(null, tag, new Params(0));
    }

    /** A job for the job queue, with its priority and group. */
    public ApiTask(Context context, Params params) {
        this(context, null, params);
    }

    private ApiTask(Context context, String tag, Params params) {
        super(params);
        this.context = context;
        this.tag = tag != null ? tag : getClass().getSimpleName();
    }

    @Override
    public void onAdded() {}

    @Override
    public void onRun() {
        run();
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {}

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        return RetryConstraint.CANCEL;
    }

    /** The call (one ApiClient request), run off the main thread. */
    public abstract DsApiResponse<T> request();

    /** On the main thread before the call. */
    protected void onStart() {}

    protected void onSuccess() {}

    protected void onFailure() {}

    /** On the main thread after onSuccess or onFailure. */
    protected void onFinished(boolean success) {}

    public DsApiResponse<T> getResponse() {
        return response;
    }

    /** The platform's error, or null on success. */
    public DsApiError getError() {
        return response == null ? null : response.error;
    }

    @Override
    public final void run() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            onStart();
        } else {
            mainThreadHandler.post(this::onStart);
        }
        DsApiResponse<T> answer;
        try {
            answer = request();
        } catch (RuntimeException e) {
            answer = new DsApiResponse<>(new DsApiError("client_error",
                    Collections.singletonList(String.valueOf(e.getMessage())), null), e);
        }
        if (answer == null) {
            answer = new DsApiResponse<>(new DsApiError("no_response",
                    Collections.singletonList(tag + ": no response"), null), null);
        }
        final DsApiResponse<T> done = answer;
        mainThreadHandler.post(() -> {
            response = done;
            boolean success = api.ResponseUtils.isSuccess(done);
            if (success) {
                onSuccess();
            } else {
                onFailure();
            }
            onFinished(success);
        });
    }
}
