package com.facebook.share.widget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

/**
 * Stand-in for the Facebook SDK's ShareDialog (facebook-share is not served). NATIVE hands the
 * link to the Facebook app (when it is installed), WEB opens Facebook's web share page; the
 * activity's result comes back through the registered CallbackManager: RESULT_OK is a share,
 * anything else a cancel.
 */
public class ShareDialog {
    public enum Mode { NATIVE, WEB }

    private static final int REQUEST_CODE = 0xface;
    private static final String FACEBOOK_PACKAGE = "com.facebook.katana";

    private final Fragment fragment;
    private FacebookCallback<Sharer.Result> callback;

    /** The fragment starts the share and gets its result (onActivityResult). */
    public ShareDialog(Fragment fragment) {
        this.fragment = fragment;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
        callbackManager.registerCallback(REQUEST_CODE, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK) {
                callback.onSuccess(new Sharer.Result(data == null ? null : data.getStringExtra("postId")));
            } else {
                callback.onCancel();
            }
        });
    }

    /** NATIVE needs the Facebook app; WEB needs only a link. */
    public boolean canShow(ShareLinkContent content, Mode mode) {
        if (content == null || content.getContentUrl() == null) {
            return false;
        }
        if (mode == Mode.WEB) {
            return true;
        }
        try {
            return fragment.requireContext().getPackageManager().getApplicationInfo(FACEBOOK_PACKAGE, 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void show(ShareLinkContent content, Mode mode) {
        Intent intent;
        if (mode == Mode.NATIVE) {
            intent = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(FACEBOOK_PACKAGE)
                    .putExtra(Intent.EXTRA_TEXT, content.getContentUrl().toString());
        } else {
            Uri.Builder page = Uri.parse("https://www.facebook.com/sharer/sharer.php").buildUpon()
                    .appendQueryParameter("u", content.getContentUrl().toString());
            if (content.getShareHashtag() != null && content.getShareHashtag().getHashtag() != null) {
                page.appendQueryParameter("hashtag", content.getShareHashtag().getHashtag());
            }
            intent = new Intent(Intent.ACTION_VIEW, page.build());
        }
        try {
            fragment.startActivityForResult(intent, REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            if (callback != null) {
                callback.onError(new FacebookException(e.getMessage()));
            }
        }
    }
}
