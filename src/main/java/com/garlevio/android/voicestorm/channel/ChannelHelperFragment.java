package com.garlevio.android.voicestorm.channel;

import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.activity.GenericDialogFragment;
import com.garlevio.android.voicestorm.activity.HelperFragment;
import com.garlevio.android.voicestorm.profile.ProfileTaskFragment;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiUser;
import com.swkaleidoscope.R;

import api.ResponseUtils;

/**
 * A screen that shows the member's channels and lets them add one: after a channel was added the
 * member is reloaded (their channels with the new one), then the screen rebuilds its channels.
 */
public abstract class ChannelHelperFragment extends HelperFragment {

    /** Rebuilds the screen's channels from the (reloaded) member. */
    protected abstract void initChannels();

    /** The add-channel screen's result: reload the member and rebuild, or show why it failed. */
    protected void handleAddChannelResult(boolean success, String message, long channelId) {
        if (success) {
            ProfileTaskFragment.Companion.getInstance(getFragmentManager())
                    .refreshUser(fragmentCallback("onChannelUserRefreshed"));
        } else {
            GenericDialogFragment.showDialog(getActivity(), message, true);
        }
    }

    @CallbackKeep
    private void onChannelUserRefreshed(DsApiResponse<DsApiUser> response) {
        if (ResponseUtils.isSuccess(response)) {
            initChannels();
        } else {
            handleApiErrors(true, getString(R.string.add_channel_error_default), null, response.error);
        }
    }
}
