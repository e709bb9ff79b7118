/*
 * Runs post-stream requests for a category on the app's executor, from a headless fragment that is
 * found or created by tag. The response, successful or not, goes to the callback through
 * runWhenAttached, together with the fragment's activity at that moment.
 */
package com.garlevio.android.voicestorm.subscriptions;

import androidx.fragment.app.FragmentManager;

import com.garlevio.android.voicestorm.ApiTask;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.Callback;
import com.garlevio.android.voicestorm.activity.TaskFragment;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiPostStream;

import api.ApiClient;

/**
 * The calls about the categories the member follows: a page of a category's posts. The answer
 * (success or error) reaches the callback with the response.
 */
public class SubscriptionsTaskFragment extends TaskFragment {
    public static final String FRAGMENT_TAG = SubscriptionsTaskFragment.class.getName() + ".FRAGMENT_TAG";

    public static SubscriptionsTaskFragment getInstance(FragmentManager fragmentManager) {
        // Looks the instance up by tag first, so callers reuse the one already added.
        SubscriptionsTaskFragment frag = (SubscriptionsTaskFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        if (frag == null) {
            frag = new SubscriptionsTaskFragment();
            fragmentManager.beginTransaction().add(frag, FRAGMENT_TAG).commit();
        }
        return frag;
    }

    public void fetchCategoryPosts(final Callback callback, final long categoryId, final int userAttributes,
                                   final boolean unreadOnly, final int offset, final int limit) {
        VoiceStormApp.getInstance().getAppComponent().execute(new ApiTask<DsApiPostStream>() {
            @Override
            public DsApiResponse<DsApiPostStream> request() {
                // The arguments pass through in order, with a fixed false as the last one.
                return ApiClient.postStream(categoryId, userAttributes, unreadOnly, offset, limit, false);
            }

            @Override
            protected void onFinished(boolean success) {
                // Runs for success and failure alike. getActivity is read when the deferred call
                // runs, not when the request finishes.
                runWhenAttached(() -> callback.invoke(getActivity(), response));
            }
        });
    }
}
