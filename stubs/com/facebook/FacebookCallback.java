package com.facebook;

/**
 * Stand-in for the Facebook SDK's FacebookCallback (facebook-share is not served): the outcome of
 * a Facebook dialog.
 */
public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
