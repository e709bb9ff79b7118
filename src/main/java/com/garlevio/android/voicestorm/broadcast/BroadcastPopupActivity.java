/*
 * Shows an urgent broadcast notification as a dialog over a transparent activity, one notification
 * at a time. The id comes from the launching intent; ids that arrive later through onNewIntent
 * wait in a static queue, and each dismissal shows the next one or finishes. Before it displays
 * anything, showPopup makes sure notification preferences are loaded, honours the
 * UrgentBroadcastMobile preference, and fetches the notification through NotificationTaskFragment
 * when it isn't cached, with errors returning in onTaskResult. Repository actions on the shown
 * notification, reported through onNotificationAction, also advance the queue. While active,
 * pausing schedules a check that restarts the activity if another one has covered it.
 */
package com.garlevio.android.voicestorm.broadcast;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import binding.ActivityBroadcastPopupBinding;

import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.ApiTask;
import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.android.voicestorm.activity.ActivityCallback;
import com.garlevio.android.voicestorm.activity.ActivityNavigator;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.activity.HelperActivity;
import com.garlevio.android.voicestorm.customviews.AlertDialogBuilder;
import com.garlevio.android.voicestorm.PostRepository;
import com.garlevio.android.voicestorm.notification.NotificationTaskFragment;
import com.garlevio.android.voicestorm.ComposePreview;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiCursors;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiUserNotification;
import com.garlevio.dsapi.v1.type.DsApiUserNotificationPreference;
import com.garlevio.dsapi.v1.type.DsApiUserNotificationsPrioritySummary;
import com.swkaleidoscope.R;

import util.ErrorMessages;
import util.StringUtils;
import util.ViewUtils;

import api.SessionManager;
import api.ApiClient;
import api.ResponseUtils;

import java.util.ArrayDeque;
import java.util.List;
import java.util.Queue;

public class BroadcastPopupActivity extends HelperActivity implements PostRepository.NotificationListener,
        View.OnClickListener, DialogInterface.OnDismissListener {
    private static final String TAG = BroadcastPopupActivity.class.getName();
    /**
     * Error code that onTaskResult compares against when a fetched broadcast cannot be shown; it
     * is the class name with the suffix appended directly.
     */
    public static final String UNSUPPORTED_BROADCAST = TAG + "unsupported_broadcast";

    ActivityBroadcastPopupBinding binding;
    ComposePreview textBuilder;
    /**
     * Set once onCreate completes and cleared by finish, by the call-to-action button and by any
     * task error; onPause schedules a relaunch only while it is true.
     */
    boolean active;
    /**
     * A value of -1 means the intent carried no id, which makes showPopup skip to the next queued
     * notification.
     */
    Long notificationId;
    DsApiUserNotification notification;
    private AlertDialog dialog;

    /**
     * Static, so the queue is shared by every instance of this activity and outlives a relaunch.
     * It is null whenever it is empty, and showNextNotification treats null and empty alike.
     */
    private static Queue<Long> pendingNotificationIds;

    @Override
    protected int getTitleResource() {
        return R.string.title_activity_broadcast_popup;
    }

    @Override
    protected int getThemeResource() {
        return R.style.TransparentTheme;
    }

    /**
     * Only onNotificationAction reacts to repository events; these listener callbacks are
     * intentionally empty.
     */
    @Override
    public void onNotificationsReceived(List<DsApiUserNotification> notifications, DsApiCursors cursors, int fetchRequestId) { }

    @Override
    public void onNotificationUpdated(PostRepository.NotificationUpdate notificationUpdate, int postId) { }

    @CallbackKeep private void fetchNotification() { // fetches the notification from the server when it isn't cached locally
        setLoading(true);
        // This action code must match the case in onTaskResult, which handles the fetch errors.
        NotificationTaskFragment.fetchFor(this, notificationId, 2343454);
    }

    /**
     * Displays the current notification, re-entering itself after any data it needs has been
     * loaded. Missing preferences are fetched first, and onPreferencesFetched calls back here. A
     * notification missing from the repository is fetched from the server, and its errors arrive
     * in onTaskResult. Only when both are available is the dialog rebuilt.
     */
    private void showPopup() {
        if (PostRepository.needsPreferences()) {
            fetchPreferences();
            return;
        }
        // A member who turned urgent broadcast pop-ups off sees none.
        for(DsApiUserNotificationPreference preference: PostRepository.getPreferences().preferences) {
            // Only the UrgentBroadcastMobile entry matters: if it is enabled, the loop stops and
            // the popup is shown; if it is disabled, the activity finishes. If no such entry
            // exists, the loop ends and the popup is shown anyway.
            if(!preference.id.equals("UrgentBroadcastMobile")) continue;
            if(preference.enabled) break;
            finish();
            return;
        }
        notification = PostRepository.getNotification(notificationId);
        if(notification == null) {
            // A real id is fetched from the server; the -1 default means there is nothing to
            // fetch, so the next queued id is tried instead.
            if (notificationId >= 0L) {
                fetchNotification();
            } else {
                Log.e(TAG, "onCreate: no notificationId: " + getIntent().getExtras());
                showNextNotification();
            }
            return;
        }

        // Clearing the dismiss listener before dismissing the old dialog stops onDismiss from
        // advancing the queue while the same popup is being rebuilt.
        if(dialog != null) {
            dialog.setOnDismissListener(null);
            dialog.dismiss();
            dialog = null;
        }
        // The binding's root view is reused for every dialog, and it must be detached from its
        // previous container before setView, because Android refuses to add a view that already
        // has a parent.
        if(binding.getRoot().getParent() instanceof ViewGroup) ((ViewGroup) (binding.getRoot().getParent())).removeAllViews();
        setLoading(false);

        // The builder is reused, so old spans and text are cleared before the new headline is
        // composed.
        textBuilder.clear();
        Drawable priorityIcon = StringUtils.getPriorityIcon(getThemedContext(),
                notification.getPriority());
        if (priorityIcon != null) {
            Rect bounds = new Rect();
            // Measures the headline's first character to get the text height; this requires a
            // headline at least one character long.
            binding.headlineText.getPaint().getTextBounds(notification.broadcast.headline, 0, 1, bounds);
            // The icon is scaled to the text height while keeping its aspect ratio; for example,
            // text 30px high with a 60x40 icon gives scale 0.5 and bounds of 20x30.
            float scale = (float) bounds.height() / priorityIcon.getIntrinsicHeight();
            priorityIcon.setBounds(0, 0, (int) (priorityIcon.getIntrinsicWidth() * scale),
                    bounds.height());
            // The image span covers a single space so that the icon takes that character's place;
            // the space added after it separates the icon from the headline.
            textBuilder.startSpanWithFlags(new ImageSpan(priorityIcon, ImageSpan.ALIGN_BASELINE),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE).append(" ").endSpan();

            textBuilder.append(" ");
        }
        textBuilder.append(StringUtils.formatText(notification.broadcast.headline));
        binding.headlineText.setText(textBuilder.build());
        ViewUtils.setTextOrGone(binding.messageText, notification.broadcast.customMessage);
        binding.callToAction.setOnClickListener(this);
        binding.callToAction.setText(getString(isReadConfirmationRequired() ? R.string.broadcast_cta_urgent_popup_acknowledge : R.string.broadcast_cta_view));
        // While a read confirmation is still pending the dialog cannot be cancelled, so the user
        // has to use the call-to-action button.
        dialog = new AlertDialogBuilder(getThemedContext()).setView(binding.getRoot()).setCancelable(!isReadConfirmationRequired()).setOnDismissListener(this).show();
    }

    private void showNotification(long notificationId) {
        this.notificationId = notificationId;
        showPopup();
    }

    // After a delay, restarts this popup if another activity has come on top of it.
    private void relaunchIfNotTop() {
        // One second later, checks a copy of HelperActivity's activity list, where the last
        // BroadcastPopupActivity found counts as this popup. If that entry is not the final one in
        // the list, the popup finishes and restarts with its own intent. For example, [Main,
        // Popup, Other] gives index 1, which is not 2, so it relaunches. If no popup is found, me
        // stays null and nothing happens.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                List<AppCompatActivity> actCopy = new java.util.ArrayList<>(HelperActivity.getActivities());
                Activity me = null;
                int index = -1;
                for (int i = 0; i < actCopy.size(); i++) {
                    if(actCopy.get(i).getClass().equals(BroadcastPopupActivity.class)) {
                        me = actCopy.get(i);
                        index = i;
                    }
                }
                if(index != actCopy.size() - 1 && me != null) {
                    me.finish();
                    me.startActivity(me.getIntent());
                }
            }
        }, 1000L);
    }

    /**
     * Loads notification preferences in the background and routes the result to
     * onPreferencesFetched by name. Success and failure both pass the converted result, so the
     * receiver decides by checking result.response.
     */
    private void fetchPreferences() {
        ActivityCallback preferencesCallback = new ActivityCallback("onPreferencesFetched");
        VoiceStormApp.getInstance().getAppComponent().execute(new ApiTask<NotificationTaskFragment.PreferencesResult>() {
            @Override
            public DsApiResponse<NotificationTaskFragment.PreferencesResult> request() {
                DsApiResponse response = ApiClient.getUserNotificationsPreferences(SessionManager.getInstance().getUserId());
                ResponseUtils.logResponse(TAG, "getUserNotificationsPreferences", response);
                return new DsApiResponse<>(NotificationTaskFragment.toPreferencesResult(response));
            }

            @Override
            protected void onSuccess() {
                if (null != preferencesCallback) preferencesCallback.invoke(BroadcastPopupActivity.this, getResponse().result);
            }

            @Override
            protected void onFailure() {
                if (null != preferencesCallback) preferencesCallback.invoke(BroadcastPopupActivity.this, getResponse().result);
            }
        });
    }
    /**
     * On success it stores the preferences and re-enters showPopup, which now passes the
     * preference check. On failure it hands the error to handleApiErrors with fetchPreferences as
     * the retry callback.
     */
    @CallbackKeep private void onPreferencesFetched(NotificationTaskFragment.PreferencesResult result) {
        if (ResponseUtils.isSuccess(result.response)) {
            PostRepository.setPreferences(result);
            showPopup();
        } else {
            handleApiErrors(true, null, createCallback("fetchPreferences"), result.response.error);
        }
    }
    /**
     * Takes queued ids in arrival order. For example, a queue of [7, 9] shows 7 and leaves [9];
     * the next call shows 9 and then sets the queue to null. An empty or null queue finishes the
     * activity.
     */
    private void showNextNotification() {
        if (null == pendingNotificationIds || pendingNotificationIds.size() < 1) {
            finish();
        } else {
            Long next = pendingNotificationIds.remove();
            showNotification(next);
            if (pendingNotificationIds.size() < 1) pendingNotificationIds = null;
        }
    }

    private void setLoading(boolean isLoading) {
        binding.loadingView.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An aborting lifecycle helper skips all setup, including registering the listener and
        // building the binding.
        if(getLifecycleHelper().shouldAbort()) {
            active = false;
            return;
        }
        // The window holds only an empty frame; the visible content is the inflated binding,
        // placed inside the dialog by showPopup.
        setContentView(new FrameLayout(getThemedContext()));
        binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.activity_broadcast_popup, null, false);

        notificationId = getIntent().getLongExtra("com.garlevio.android.voicestorm.NotificationId", -1L);
        textBuilder = new ComposePreview();
        active = true;
        // Registration here pairs with unregisterListener in onDestroy, so repository events reach
        // onNotificationAction while the activity exists.
        PostRepository.registerListener(this);
        showNotification(getIntent().getLongExtra("com.garlevio.android.voicestorm.NotificationId", -1L));
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy " + String.valueOf(active));
        PostRepository.unregisterListener(this);
        super.onDestroy();
    }

    /**
     * Any error clears active, so a later pause does not relaunch a popup that is failing. The
     * action code matches the one used by fetchNotification. An unsupported broadcast is removed
     * from the stored priority summaries, with a toast, before the activity finishes. Other errors
     * go to handleApiErrors with fetchNotification as the retry callback; if it does not handle
     * them, a toast shows the error message and the activity finishes.
     */
    @Override
    public void onTaskResult(DsApiResponse response, int actionCode, Object extras) {
        setLoading(false);
        if (response.error != null) {
            active = false;
        }
        switch(actionCode) {
            case 2343454:
                if (UNSUPPORTED_BROADCAST.equals(response.error.code)) {
                    PostRepository.NotificationSummaries summaries = PostRepository.getNotificationSummaries();
                    for(DsApiUserNotificationsPrioritySummary summary: summaries.summary.notifications) {
                        if(!summary.getPriority().equals(((DsApiUserNotification)response.result).getPriority())) continue;
                        // notificationId is a boxed Long, so remove matches by value and returns
                        // true only if the id was listed, so the summaries are saved and the toast
                        // shown only then.
                        if(summary.ids.remove(notificationId)) {
                            PostRepository.setNotificationSummaries(summaries);
                            ViewUtils.showToast(getApplicationContext(), getString(R.string.broadcast_popup_unsupported_broadcast));
                        }
                    }
                    finish();
                } else {
                    if (!handleApiErrors(false, null, createCallback("fetchNotification"), response.error)) {
                        ViewUtils.showToast(this, ErrorMessages.getErrorMessage(getApplicationContext(), null, response.error));
                        this.finish();
                    }
                }
                break;
        }
    }

    /**
     * Ignores updates for any notification other than the one on screen. Action 0 moves to the
     * next queued id. Action 1 does the same unless a read confirmation is requested. Actions 4
     * and 5 leave the popup as it is, and any other action redisplays the current notification.
     */
    @Override
    public void onNotificationAction(DsApiUserNotification updatedNotification, int updateAction, Bundle requestData) {
        if (!PostRepository.getNotificationId(updatedNotification).equals(notificationId)) return;
        setLoading(false);
        switch (updateAction) {
            case 0:
                showNextNotification();
                break;
            case 1:
                if(!updatedNotification.readConfirmationRequested) showNextNotification();
                break;
            case 4:
            case 5:
                break;
            default: showNotification(notificationId);
        }
    }

    /**
     * Dismisses any open dialog and clears active before finishing, so the pause that follows does
     * not schedule a relaunch.
     */
    @Override
    public void finish() {
        Log.i(TAG, "onFinish");
        if(dialog!=null) {
            dialog.dismiss();
            dialog = null;
        }
        active = false;
        super.finish();
    }

    /**
     * True only when a confirmation was requested and no confirmation date has been recorded yet;
     * it reads notification, so it must only be called once a notification is loaded.
     */
    public boolean isReadConfirmationRequired() {
        return notification.readConfirmationRequested && notification.readConfirmationDate == null;
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while a loaded notification still awaits its read confirmation;
        // otherwise it behaves normally.
        if (!(notification == null || !notification.readConfirmationRequested)
                && notification.readConfirmationDate == null)
            return;
        super.onBackPressed();
    }

    /**
     * The call-to-action button closes the dialog, clears active, and opens either the newsletter
     * view or the broadcast detail, depending on whether the broadcast has a newsletter. Both
     * targets get the first notification id and the broadcast id. Dismissing the dialog here also
     * runs onDismiss, because showPopup set this activity as the dismiss listener.
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.call_to_action) {
            if(dialog!=null) {
                dialog.dismiss();
                dialog = null;
            }
            active = false;
            if(notification.broadcast.newsletter != null) {
                ActivityNavigator.start(getThemedContext(), ActivityNavigator.ActivityTarget.ViewNewsletter,
                        BundleBuilder.create().putNullableLong("com.garlevio.android.voicestorm.NotificationId",
                                        notification.notificationIds.get(0))
                                .putLong("com.garlevio.android.voicestorm.BroadcastId", notification.broadcast.broadcastId)
                                .putSerializable("com.garlevio.android.voicestorm.Reason",
                                        DsApiEnums.UserActivityReasonEnum.Notification)
                                .putLong("com.garlevio.android.voicestorm.ActivityId", notification.broadcast.broadcastId)
                                .putString("com.garlevio.android.voicestorm.HomeUpActivity",
                                        ActivityNavigator.ActivityTarget.Notifications.toString())
                                .putString("BUNDLE_NEWSLETTER_ID",
                                        notification.broadcast.newsletter.newsletterId).build());
            }
            else ActivityNavigator.start(getThemedContext(),
                    ActivityNavigator.ActivityTarget.ViewBroadcastDetail, BundleBuilder.create()
                        .putNullableLong("com.garlevio.android.voicestorm.NotificationId", notification.notificationIds.get(0))
                        .putSerializable("com.garlevio.android.voicestorm.Reason", DsApiEnums.UserActivityReasonEnum.Broadcast)
                        .putLong("com.garlevio.android.voicestorm.ActivityId", notification.broadcast.broadcastId)
                        .putLong("com.garlevio.android.voicestorm.BroadcastId", notification.broadcast.broadcastId).build());
        }
    }

    /**
     * Every dismissal that reaches here, whether by button or by cancelling, moves on to the next
     * queued notification or finishes.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        showNextNotification();
        this.dialog = null;
    }

    /**
     * A new id arriving while a popup is up is only queued, and the current popup stays on screen.
     * Ids of -1, the id already shown and ids already queued are ignored; the deque grows beyond
     * its initial capacity of 2 as needed.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Long newId = intent.getLongExtra("com.garlevio.android.voicestorm.NotificationId", -1L);
        if (newId >= 0L && !newId.equals(notificationId)) {
            if (null == pendingNotificationIds) pendingNotificationIds = new ArrayDeque<>(2);
            if (!pendingNotificationIds.contains(newId)) pendingNotificationIds.add(newId);
        }
    }

    /**
     * Only an active popup schedules the delayed top-of-stack check; one that is finishing or has
     * failed does not.
     */
    @Override protected void onPause() {
        super.onPause();
        if(active) {
            relaunchIfNotTop();
        }
    }

    public void onPreferencesChanged(PostRepository.NotificationSummaries summaries, int updateAction) {}
}
