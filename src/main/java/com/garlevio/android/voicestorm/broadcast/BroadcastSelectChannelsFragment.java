/*
 * Lets the user pick which notification channels a broadcast goes out on, then confirms and sends
 * it, either now or at a scheduled time. onCreateView builds one ChannelItem per entry of the
 * params' notificationChannels and shows them as switch rows; switch changes write back into
 * channelItems and channelStates. The Send menu item opens a confirm dialog, and every dialog
 * answer comes back through onDialogButtonPressed, told apart by its REQUEST_CODE. doSendBroadcast
 * copies the switch states into the params and posts them through BroadcastComposeTaskFragment,
 * whose result arrives in onSendBroadcast.
 */
package com.garlevio.android.voicestorm.broadcast;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.garlevio.android.voicestorm.activity.ActivityNavigator;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.activity.GenericDialogFragment;
import com.garlevio.android.voicestorm.activity.HelperFragment;
import com.garlevio.android.voicestorm.activity.ScheduledOptionsDialogFragment;
import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.swkaleidoscope.R;

import util.DateFormatter;
import util.StringUtils;

import api.AppSession;
import api.ResponseUtils;

import session.PackageInfoUtils;

import org.parceler.Parcels;

public class BroadcastSelectChannelsFragment extends HelperFragment implements GenericDialogFragment.DialogCallback {
    private static final String TAG = BroadcastSelectChannelsFragment.class.getName();
    /**
     * Keys are prefixed with the class name so they cannot collide with other keys in the same
     * bundle.
     */
    private static final String BUNDLE_POST_BROADCAST_PARAMS = TAG + ".BUNDLE_POST_BROADCAST_PARAMS";
    private static final String REQUEST_CODE = TAG + ".REQUEST_CODE";

    /**
     * This object is changed in place (notificationChannels and scheduledDate) before sending,
     * which is why onSaveInstanceState stores it rather than relying on the arguments.
     */
    BroadcastComposeHelper.PostBroadcastParams broadcastParams;

    RecyclerView recyclerView;
    /**
     * Index i is both the adapter position and the slot in notificationChannels: 0 in-app, 1
     * email, 2 mobile, 3 Messenger, 4 SMS.
     */
    ChannelItem[] channelItems;
    /**
     * Updated on every toggle, but only indices 1 and 2 are read back, to be saved as preferences.
     */
    private boolean[] channelStates;

    public static BroadcastSelectChannelsFragment newInstance(BroadcastComposeHelper.PostBroadcastParams params) {
        BroadcastSelectChannelsFragment fragment = new BroadcastSelectChannelsFragment();
        fragment.setArguments(BundleBuilder.create().putParcelable(BroadcastComposeHelper.ARG_POST_BROADCAST_PARAMS, Parcels.wrap(params)).build());
        return fragment;
    }

    /**
     * Saves the email and mobile choices first, so they are restored the next time the screen
     * opens, even if the user then cancels. Returns true so the menu event counts as handled.
     */
    private boolean showSendConfirmDialog() {

        PackageInfoUtils.putBoolean(getContext(), "pref124", channelStates[1]);
        PackageInfoUtils.putBoolean(getContext(), "pref125", channelStates[2]);

        String message = null;
        // Individual recipients take precedence over divisions. If neither kind is present, the
        // message stays null.
        if (broadcastParams.hasUsers() || broadcastParams.hasGroups() || broadcastParams.hasCategories() || broadcastParams.hasFilters()) {
            message = getResources().getQuantityString(R.plurals.broadcast_compose_dialog_send_msg_recipients, broadcastParams.recipientCount(), broadcastParams.recipientCount());
        } else if (broadcastParams.hasDivisions()) {
            message = getResources().getQuantityString(R.plurals.broadcast_compose_dialog_send_msg_divisions, broadcastParams.divisionIds.size(), broadcastParams.divisionIds.size());
        }

        GenericDialogFragment fragment = GenericDialogFragment.newInstance(getString(R.string.broadcast_compose_dialog_send_title), message, null);
        fragment.setPositiveButton(getString(R.string.broadcast_compose_dialog_btn_send_now));
        fragment.setNegativeButton(getString(R.string.cancel));
        fragment.setDialogCancelable(true);
        // The Schedule button is offered only when the priority is not Urgent, so urgent
        // broadcasts can only be sent immediately.
        if(!StringUtils.areEqual(broadcastParams.priorityName, DsApiEnums.UserNotificationPriorityEnum.Urgent.toString()))
            fragment.setNeutralButton(getString(R.string.broadcast_compose_dialog_btn_schedule));
        fragment.setFragmentCallback(this, this);
        // This code routes the button press to the 5546 branch of onDialogButtonPressed.
        fragment.addArguments(BundleBuilder.create().putInt(REQUEST_CODE, 5546).build());
        fragment.show(getFragmentManager(), GenericDialogFragment.FRAGMENT_TAG);
        return true;
    }

    @CallbackKeep
    private void doSendBroadcast() {
        GenericDialogFragment.showProgressDialog(getActivity(), getString(R.string.broadcast_compose_sending_broadcast), true);

        // hidden channels are sent as null
        for (int i = 0; i < channelItems.length; ++i) {
            // Example: if email is disabled in the settings, row 1 is GONE, so
            // notificationChannels[1] becomes null whatever its switch says. A visible, unchecked
            // SMS row gives false.
            broadcastParams.notificationChannels[i] = channelItems[i].visibility == View.GONE ? null : channelItems[i].checked;
        }
        // The result is delivered to onSendBroadcast.
        BroadcastComposeTaskFragment.obtain(getFragmentManager()).postManageBroadcast(broadcastParams, fragmentCallback("onSendBroadcast"));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation, the saved copy holds the user's changes, while the arguments still
        // hold the original params.
        if (savedInstanceState == null) {
            broadcastParams = Parcels.unwrap(getArgs().getParcelable(BroadcastComposeHelper.ARG_POST_BROADCAST_PARAMS));
        } else {
            broadcastParams = Parcels.unwrap(savedInstanceState.getParcelable(BUNDLE_POST_BROADCAST_PARAMS));
        }
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_broadcast_select_channels, menu);
        getHostActivity().refreshToolbarTint();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        getActivity().setTitle(R.string.title_fragment_broadcast_select_channels);

        View view = inflater.inflate(R.layout.fragment_broadcast_select_channels, container, false);
        recyclerView = view.findViewById(R.id.broadcast_channels);
        // In-App Notifications
        setHasOptionsMenu(true);
        // The array is sized from the params, but the code below fills indices 0 to 4, so the
        // params must carry at least five channels.
        channelItems = new ChannelItem[broadcastParams.notificationChannels.length];

        // we cannot uncheck in-app notifications.
        channelItems[0] = new ChannelItem().setLabelRes(R.string.broadcast_select_channel_in_app)
                .setEnabled(false).setChecked(broadcastParams.notificationChannels[0]);

        // Sized for the five rows so that onCheckedChanged can index it by adapter position.
        channelStates = new boolean[5];

        // Email Notifications
        channelStates[1] = PackageInfoUtils.getBoolean(getContext(), "pref124");
        // Visibility comes from the session settings. The checked state comes from the saved
        // preference, not from the params.
        channelItems[1] = new ChannelItem().setLabelRes(R.string.broadcast_select_channel_email)
                .setVisibility(AppSession.getInstance().getSettings().enableEmailFeatures ? View.VISIBLE : View.GONE).setChecked(channelStates[1]);


        // Mobile Notifications
        channelStates[2] = PackageInfoUtils.getBoolean(getContext(), "pref125");
        channelItems[2] = new ChannelItem().setLabelRes(R.string.broadcast_select_channel_mobile)
                .setVisibility(AppSession.getInstance().getSettings().enableMobileApps ? View.VISIBLE : View.GONE).setChecked(channelStates[2]);

        // Facebook Messenger Notifications
        channelItems[3] = new ChannelItem().setLabelRes(R.string.broadcast_select_channel_fb)
                .setVisibility(AppSession.getInstance().getSettings().facebookMessengerConfig.isEnabled ? View.VISIBLE : View.GONE).setChecked(Boolean.TRUE.equals(broadcastParams.notificationChannels[3]));

        // SMS Notifications
        channelItems[4] = new ChannelItem().setLabelRes(R.string.broadcast_select_channel_sms)
                .setVisibility(AppSession.getInstance().getSettings().enableSms ? View.VISIBLE : View.GONE).setChecked(Boolean.TRUE.equals(broadcastParams.notificationChannels[4]));


        // The adapter reads channelItems directly, so the array must be filled before this line.
        recyclerView.setAdapter(new ChannelAdapter());
        return view;
    }

    @Override
    public void onDialogButtonPressed(Bundle args) {
        int id = args.getInt(GenericDialogFragment.BUTTON_WHICH_KEY);
        switch (args.getInt(REQUEST_CODE)) {
            case 5546:
                if (id == DialogInterface.BUTTON_POSITIVE) {
                    // Clearing the date makes sure an immediate send never carries a schedule left
                    // over from an earlier attempt.
                    broadcastParams.scheduledDate = null;
                    doSendBroadcast();
                } else if (id == DialogInterface.BUTTON_NEUTRAL) {
                    // The schedule picker answers with request code 3684.
                    ScheduledOptionsDialogFragment fragment = new ScheduledOptionsDialogFragment();
                    fragment.setArguments(BundleBuilder.create().putInt(REQUEST_CODE, 3684).putString(ScheduledOptionsDialogFragment.SCHEDULED_MESSAGE_KEY, getString(R.string.scheduled_options_date_prompt_broadcast)).build());
                    fragment.setPositiveButton(getString(R.string.broadcast_compose_schedule_dialog_positive_btn));
                    fragment.setFragmentCallback(this, this);
                    // The picker cannot be dismissed by back or an outside touch, so it ends only
                    // through a button press.
                    fragment.setDialogCancelable(false);
                    fragment.setCancelableOnTouch(false);
                    fragment.show(getFragmentManager(), ScheduledOptionsDialogFragment.FRAGMENT_TAG3);
                }
                break;
            case 9806:
                if (id == DialogInterface.BUTTON_POSITIVE) {
                    // After success, OK leaves the compose flow and returns to the home screen.
                    ActivityNavigator.start(getActivity(), ActivityNavigator.ActivityTarget.Home);
                    GenericDialogFragment.dismissByTag(getFragmentManager());
                }
                break;
            case 3684: // schedule result.
                if (id == DialogInterface.BUTTON_POSITIVE) {
                    // Example: a date picked in the dialog is stored on the params, then the
                    // success dialog shows it through DateFormatter.
                    broadcastParams.scheduledDate = ScheduledOptionsDialogFragment.getScheduledDate(args);
                    doSendBroadcast();
                }
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_broadcast_select_channels_send:
                return showSendConfirmDialog();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(BUNDLE_POST_BROADCAST_PARAMS, Parcels.wrap(broadcastParams));
        super.onSaveInstanceState(outState);
    }

    @CallbackKeep
    public void onSendBroadcast(BroadcastComposeTaskFragment.ComposeResult result) {
        GenericDialogFragment.dismissByTag(getFragmentManager());

        if (!ResponseUtils.isSuccess(result.broadcastResponse)) {
            String msg = getString(R.string.broadcast_compose_send_error_default);
            handleApiErrors(true, msg, fragmentCallback("doSendBroadcast"),
                    result.broadcastResponse != null ? result.broadcastResponse.error : null,
                    result.imageResponse != null ? result.imageResponse.error : null);
        } else {
            GenericDialogFragment fragment = GenericDialogFragment.newInstance(null,
                    result.params.scheduledDate == null ? getString(R.string.broadcast_compose_send_success) : getString(R.string.broadcast_compose_send_scheduled, DateFormatter.formatDateTime(getContext(), result.params.scheduledDate.getTime())),
                    null);
            fragment.setPositiveButton(getString(R.string.ok));
            fragment.setFragmentCallback(this, this);
            fragment.addArguments(BundleBuilder.create().putInt(REQUEST_CODE, 9806).build());
            // This dialog goes through the host activity's support fragment manager, unlike the
            // others, which use this fragment's manager.
            fragment.show(getHostActivity().getSupportFragmentManager(), GenericDialogFragment.FRAGMENT_TAG);
        }
    }

    /**
     * Recycler Adapter
     */
    private class ChannelAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            // Hidden channels still count as rows, so positions stay aligned with channel indices.
            return channelItems.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof SwitchViewHolder) {
                ((SwitchViewHolder) holder).bind(channelItems[position]);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every row uses the same switch layout, so viewType is ignored.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_switchable, parent, false);
            return new SwitchViewHolder(view);
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            // Removing the listener before reuse stops the next bind's setChecked from writing the
            // new value into the old row's slot.
            if (holder instanceof SwitchViewHolder) {
                ((SwitchViewHolder) holder).switchView.setOnCheckedChangeListener(null);
            }
        }

        private class SwitchViewHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener {

            TextView label;
            SwitchCompat switchView;

            public SwitchViewHolder(View itemView) {
                super(itemView);
                label = itemView.findViewById(R.id.item_switchable_text);
                switchView = itemView.findViewById(R.id.item_switchable_switch);
            }

            public void bind(ChannelItem item) {
                // Hidden rows are collapsed to zero height instead of being removed, which keeps
                // each adapter position equal to its channel index.
                if (item.visibility == View.VISIBLE)
                    itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                else
                    itemView.getLayoutParams().height = 0;

                switchView.setEnabled(item.enabled);
                label.setText(getString(item.labelRes));
                switchView.setChecked(item.checked);
                // The listener is attached only after setChecked, so binding a row never counts as
                // a user toggle.
                switchView.setOnCheckedChangeListener(this);
            }

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The adapter position is used as the index into both arrays, which relies on the
                // position-to-index alignment kept above.
                channelItems[getAdapterPosition()].checked = isChecked;
                channelStates[getAdapterPosition()] = isChecked;
            }
        }

    }

    /**
     * Holds the display state of one switch row. Each setter returns the item itself so that rows
     * can be built in one chained expression.
     */
    static class ChannelItem {
        int labelRes;
        int visibility = View.VISIBLE;
        boolean enabled = true;
        boolean checked = false;

        ChannelItem setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        ChannelItem setChecked(boolean checked) {
            this.checked = checked;
            return this;
        }

        ChannelItem setLabelRes(int labelRes) {
            this.labelRes = labelRes;
            return this;
        }

        ChannelItem setVisibility(int visibility) {
            this.visibility = visibility;
            return this;
        }
    }
}
