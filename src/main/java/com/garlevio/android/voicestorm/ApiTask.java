package com.garlevio.android.voicestorm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.garlevio.dsapi.v1.DsApiError;
import com.garlevio.dsapi.v1.DsApiResponse;

import java.util.Collections;

/**
 * One platform call run off the main thread: {@link #run()} (on an executor's thread) calls
 * {@link #request()}, then hands the answer to the main thread: {@link #onStart()} first,
 * then {@link #onSuccess()} or {@link #onFailure()}, then {@link #onFinished(boolean)}.
 */
public abstract class ApiTask<T> implements Runnable {
    /** The main thread, where the hooks run. */
    public static final Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    protected final Context context;
    protected final String tag;
    /** The answer, set before the hooks run. */
    protected DsApiResponse<T> response;

    public ApiTask() {
        this(null, null);
    }

    public ApiTask(Context context) {
        this(context, null);
    }

    public ApiTask(String tag) {
        this(null, tag);
    }

    private ApiTask(Context context, String tag) {
        this.context = context;
        this.tag = tag != null ? tag : getClass().getSimpleName();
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
