/*
 * Builds one check box per connected channel, ticked when its id is among the selected ids, under
 * a select-all box whose state follows them. The boxes list stays parallel to the connected list,
 * index by index. That is how Done turns ticked boxes back into channels and returns both id
 * arrays to the calling screen with RESULT_OK.
 */
package com.garlevio.android.voicestorm.channel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.binding.ChannelsBindingBase;

import com.garlevio.android.voicestorm.activity.HelperFragment;
import com.garlevio.dsapi.v1.type.DsApiUserChannel;
import com.swkaleidoscope.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The channel picker of the share screen (ActivityTarget.Channels): the member's connected
 * channels, each with a box, and select-all; Done returns the connected and the ticked ids
 * (BUNDLE_CONNECTED_CHANNEL_IDS, BUNDLE_SELECTED_CHANNEL_IDS).
 */
public class ChannelsFragment extends HelperFragment {
    public static final String FRAGMENT_TAG = ChannelsFragment.class.getName() + ".FRAGMENT_TAG";
    private ChannelsBindingBase binding;
    private List<DsApiUserChannel> connected;
    /**
     * Box i belongs to connected channel i; both lists are filled together in onCreateView and
     * never reordered.
     */
    private final List<CheckBox> boxes = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = ChannelsBindingBase.inflate(inflater, container, false);
        binding.setFragment(this);
        // fromIds keeps the ids' order and drops ids the current member no longer has, so this
        // list can be shorter than the argument.
        connected = ChannelFormatter.fromIds(getArgs().getLongArray("BUNDLE_CONNECTED_CHANNEL_IDS"));
        long[] selected = getArgs().getLongArray("BUNDLE_SELECTED_CHANNEL_IDS");
        for (DsApiUserChannel channel : connected) {
            CheckBox box = new CheckBox(getContext());
            box.setText(getString(R.string.channels_item, channel.displayName, channel.provider));
            box.setChecked(contains(selected, channel.userChannelId));
            box.setOnClickListener(v -> updateSelectAll());
            boxes.add(box);
            binding.channelsList.addView(box);
        }
        binding.channelsDisclaimer.setText(connected.isEmpty() ? R.string.channels_none : R.string.channels_disclaimer);
        updateSelectAll();
        return binding.getRoot();
    }

    private static boolean contains(@Nullable long[] ids, long id) {
        if (ids != null) {
            for (long each : ids) {
                if (each == id) {
                    return true;
                }
            }
        }
        return false;
    }

    private CheckBox selectAllBox() {
        // The select-all check box is taken as the first child of its row.
        return (CheckBox) binding.channelsSelectAll.getChildAt(0);
    }

    private void updateSelectAll() {
        // This starts true only when there is at least one box, so an empty list leaves select-all
        // unticked. One unticked box turns it false.
        boolean all = !boxes.isEmpty();
        for (CheckBox box : boxes) {
            all &= box.isChecked();
        }
        selectAllBox().setChecked(all);
    }

    /** Select-all ticks every channel, or, when all were ticked, none. */
    public void onCheckBoxClicked() {
        // The select-all box has already toggled when this runs, so its new state is copied to
        // every channel box.
        boolean all = selectAllBox().isChecked();
        for (CheckBox box : boxes) {
            box.setChecked(all);
        }
    }

    /** Done: the ticked channels go back to the share screen. */
    public void onButtonClicked() {
        List<DsApiUserChannel> ticked = new ArrayList<>();
        for (int i = 0; i < boxes.size(); i++) {
            if (boxes.get(i).isChecked()) {
                ticked.add(connected.get(i));
            }
        }
        // Both arrays go back: the connected ids in their shown order, and the ticked ids as a
        // subset in that same order. For example, connected [7, 9, 12] with 9 unticked returns
        // selected [7, 12].
        Intent result = new Intent()
                .putExtra("BUNDLE_CONNECTED_CHANNEL_IDS", ChannelFormatter.toIdArray(connected))
                .putExtra("BUNDLE_SELECTED_CHANNEL_IDS", ChannelFormatter.toIdArray(ticked));
        getActivity().setResult(Activity.RESULT_OK, result);
        getActivity().finish();
    }
}
