package com.garlevio.android.voicestorm.feed;

import androidx.fragment.app.FragmentManager;

import com.garlevio.android.voicestorm.ApiTask;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.Callback;
import com.garlevio.android.voicestorm.activity.TaskFragment;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiSearch;

import api.ApiClient;

/**
 * The feed's search: a page of the posts that match the terms. The answer (success or error)
 * reaches the callback with the terms and the response.
 */
public class FeedTaskFragment extends TaskFragment {
    public static final String FRAGMENT_TAG = FeedTaskFragment.class.getName() + ".FRAGMENT_TAG";

    public static FeedTaskFragment getInstance(FragmentManager fragmentManager) {
        FeedTaskFragment frag = (FeedTaskFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        if (frag == null) {
            frag = new FeedTaskFragment();
            fragmentManager.beginTransaction().add(frag, FRAGMENT_TAG).commit();
        }
        return frag;
    }

    public void search(final String query, final Callback callback, final int offset, final int limit) {
        VoiceStormApp.getInstance().getAppComponent().execute(new ApiTask<DsApiSearch>() {
            @Override
            public DsApiResponse<DsApiSearch> request() {
                return ApiClient.searchPosts(query, offset, limit, 465);
            }

            @Override
            protected void onFinished(boolean success) {
                runWhenAttached(() -> callback.invoke(getActivity(), query, response));
            }
        });
    }
}
