/*
 * Builds the list of networks a member can connect: one row per session provider that can share,
 * showing the network's icon and name and whether the member already has an account on it. Tapping
 * a row opens that network's connect page through a DefaultAddChannelLauncher. The fragment's
 * argument narrows the list to one type through the binding's filter text.
 */
package com.garlevio.android.voicestorm.channel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.binding.AddChannelPickerBinding;
import app.binding.AddChannelPickerFragmentBinding;

import com.garlevio.android.voicestorm.activity.ActivityNavigator;
import com.garlevio.android.voicestorm.activity.HelperFragment;
import com.garlevio.dsapi.v1.type.DsApiProvider;
import com.garlevio.dsapi.v1.type.DsApiUser;
import com.garlevio.dsapi.v1.type.DsApiUserChannel;
import com.swkaleidoscope.R;

import java.util.Map;

import api.AppSession;
import api.SessionManager;

/**
 * The community's networks the member can share to, each with the account connected to it (or
 * none); a tap opens the network's connect page. BUNDLE_CHANNEL_TYPE, when given, shows only that
 * network.
 */
public class AddChannelPickerFragment extends HelperFragment {
    public static final String FRAGMENT_TAG = AddChannelPickerFragment.class.getName() + ".FRAGMENT_TAG";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        AddChannelPickerFragmentBinding binding = AddChannelPickerFragmentBinding.inflate(inflater, container, false);
        binding.setFragment(this);
        // The current member may be null, and then every row reads not connected.
        DsApiUser user = SessionManager.getInstance().getCurrentUser();
        for (Map.Entry<String, DsApiProvider> entry : AppSession.getInstance().getProviders().entrySet()) {
            if (!entry.getValue().canShare) {
                continue;
            }
            String type = entry.getKey();
            // Each row is inflated straight into the list container, attached to it, and tagged
            // with its provider key.
            AddChannelPickerBinding row = AddChannelPickerBinding.inflate(inflater, binding.container, true);
            row.getRoot().setTag(type);
            row.icon.setImageResource(ChannelFormatter.getIconResource(type));
            row.title.setText(entry.getValue().displayName);
            String account = null;
            if (user != null && user.channels != null) {
                for (DsApiUserChannel channel : user.channels) {
                    // Provider names match without regard to case. With several channels of one
                    // provider the loop does not stop, so the last one's name is shown.
                    if (type.equalsIgnoreCase(channel.provider)) {
                        account = channel.displayName;
                    }
                }
            }
            row.subtitle.setText(account != null ? getString(R.string.add_channel_connected, account) : getString(R.string.add_channel_not_connected));
            row.getRoot().setOnClickListener(v -> onChannelClicked(type));
        }
        // The filter is set only after every row exists.
        binding.setFilterText(getArgs().getString("BUNDLE_CHANNEL_TYPE"));
        // Running the pending bindings here applies the filter text before the view is returned.
        binding.executePendingBindings();
        return binding.getRoot();
    }

    private void onChannelClicked(String channelType) {
        // No Custom Tabs helper is passed, so start takes the helper's static openUrl path. The
        // connect page is told to return to the add-channel screen.
        AddChannelActivity.Launcher launcher = new DefaultAddChannelLauncher(ActivityNavigator.ActivityTarget.AddChannel, null, getActivity());
        launcher.start(launcher.buildRequest(channelType));
    }
}
