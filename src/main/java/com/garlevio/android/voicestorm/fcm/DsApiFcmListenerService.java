/*
 * Receives Firebase Cloud Messaging pushes and turns each one into a system notification. Tapping
 * the notification opens MainActivity with extras that describe the target. onMessageReceived
 * takes a JSON string from the message's "data" entry and parses it into a string map. It hands
 * that map to the shared PushNotificationData, which fills launchIntent extras and picks a title
 * resource through a fixed chain of type handlers, then builds the notification. The static
 * helpers (type checks, hasNotificationId, getActivityTypeFromExtras) read back the extras this
 * chain writes, so the extra keys and ActivityType strings must match on both sides. After
 * posting, a logged-in session either runs RefreshUserStateTask or opens the compliance screen
 * carrying that task.
 */
package com.garlevio.android.voicestorm.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.android.voicestorm.MUCActivity;
import com.garlevio.android.voicestorm.PostRepository;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.ActivityNavigator;
import com.garlevio.android.voicestorm.activity.ActivityNavigator.ActivityTarget;
import com.garlevio.android.voicestorm.activity.MainActivity;
import com.garlevio.android.voicestorm.messaging.MessagingManager;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.swkaleidoscope.R;

import api.ApiClient;
import api.SessionManager;
import api.ResponseUtils;

import callbacks.OnReadyCallback;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import relay.RelayManager;
import push.TokenRegistrar;
import api.SessionManager;
import util.ErrorMessages;

public class DsApiFcmListenerService extends FirebaseMessagingService {
    private static final String TAG = DsApiFcmListenerService.class.getName();
    /**
     * A single instance is kept for the process and reused for every message; populate clears its
     * launchIntent extras, so each message's tap carries only its own.
     */
    static PushNotificationData pushNotificationData;
    /**
     * Decoded once by loadLargeIcon on first use, then shared by every notification for the life
     * of the process.
     */
    static Bitmap largeIcon;

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    /**
     * Messages without a "data" entry are ignored, and that entry must be a JSON object with
     * string values. Any exception after that point is caught at the end, such as a non-numeric
     * contentType or Category destination. In that case the message is dropped with no
     * notification and no refresh.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Map<String, String> data = remoteMessage.getData();
        if (data == null || data.isEmpty() || !data.containsKey("data")) {
            return;
        }
        try {
            String jsonString = data.get("data");
            Map<String, String> pushData = parseDataMap(jsonString);
            if (pushData == null) {
                return;
            }
            // Created here because the inner class needs a live service instance for its context
            // and resources; after that the same object is reused.
            if (pushNotificationData == null) {
                pushNotificationData = new PushNotificationData();
            }
            pushNotificationData.populate(pushData);
            Notification notification = pushNotificationData.buildNotification();
            // Null means no handler matched, or a chat push arrived while the app was in the
            // foreground; either way the state refresh below is skipped too.
            if (notification == null) {
                return;
            }
            NotificationManager notifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Runs before every notify; on Android O and later a notification posted to a channel
            // that does not exist is not shown, and re-creating an existing channel id does not
            // change its importance.
            ensureNotificationChannel(notifyManager);
            // The same id is the PendingIntent request code and the group key, so a later push
            // with the same appNotifyId replaces this notification in place.
            notifyManager.notify(pushNotificationData.getNotificationId(), notification);
            SessionManager sessionManager = SessionManager.getInstance(this);
            // A successful cached user response runs the refresh now. A compliance error starts
            // the compliance screen with the refresh task and the error data as a string; NEW_TASK
            // is needed because the start comes from a service context. Any other error does
            // nothing.
            if (sessionManager.isLoggedIn()) {
                DsApiResponse statusResponse = ResponseUtils.getUserResponse();
                if (ResponseUtils.isSuccess(statusResponse)) {
                    RefreshUserStateTask.getInstance().run();
                } else if (ErrorMessages.isComplianceError(statusResponse.error)) {
                    ActivityNavigator.start(getApplicationContext(),
                            ActivityTarget.MemberUsageCompliance,
                            BundleBuilder.create()
                                    .putSerializable(MUCActivity.RUN_POST_AGREE_EXTRA, RefreshUserStateTask.getInstance())
                                    .putString("com.garlevio.android.voicestorm.Data", statusResponse.error.data.toString())
                                    .build(), Intent.FLAG_ACTIVITY_NEW_TASK);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onMessageSent(String s) {
        super.onMessageSent(s);
    }

    /**
     * Each new token is handed to TokenRegistrar with the application context rather than the
     * service.
     */
    @Override
    public void onNewToken(@NonNull String s) {
        super.onNewToken(s);
        TokenRegistrar.register(getApplicationContext(), s);
    }

    @Override
    public void onSendError(String s, Exception e) {
        super.onSendError(s, e);
    }

    /**
     * Returns null for a null or empty string, and also when Gson throws, so malformed JSON is
     * treated the same as no payload. Gson also yields null for the JSON literal null, which the
     * caller's null check covers.
     */
    private static Map<String, String> parseDataMap(String jsonData) {
        if (jsonData == null || jsonData.isEmpty()) {
            Log.w(TAG, "Data not found in bundle extras");
            return null;
        }
        Map<String, String> map = null;
        try {
            map = new Gson().fromJson(jsonData, new TypeToken<HashMap<String, String>>() {
            }.getType());
        } catch (Exception ex) {
            Log.w(TAG, "Unable to parse: " + jsonData);
        }
        return map;
    }

    /**
     * Reads the NotificationType extra written by populate; a missing extra gives null, which
     * equalsIgnoreCase treats as no match.
     */
    public static boolean isNavigationIntent(Intent intent) {
        return isNavigationType(intent.getStringExtra("com.garlevio.android.voicestorm.NotificationType"));
    }

    public static boolean isNavigationType(String notificationType) {
        return "Navigation".equalsIgnoreCase(notificationType);
    }

    public static boolean isLiveStreamIntent(Intent intent) {
        return isLiveStreamType(intent.getStringExtra("com.garlevio.android.voicestorm.NotificationType"));
    }

    public static boolean isLiveStreamType(String notificationType) {
        return "LiveStream".equalsIgnoreCase(notificationType);
    }

    public static boolean isConversationType(String notificationType) {
        return "Conversation".equalsIgnoreCase(notificationType);
    }

    /**
     * Three types count as awards; Workflow pushes take the same AWARD route and open the Profile
     * target.
     */
    public static boolean isAwardType(String notificationType) {
        return "AwardEarned".equalsIgnoreCase(notificationType) ||
                "AwardAvailable".equalsIgnoreCase(notificationType) ||
                "Workflow".equalsIgnoreCase(notificationType);
    }

    /**
     * True only for a NotificationId above zero. populate always writes one, falling back to 1
     * when appNotifyId is missing or unparseable, so this service's intents pass unless the
     * payload sent zero or a negative id, e.g. "-3" is stored as -3 and fails.
     */
    public static boolean hasNotificationId(Intent intent) {
        if (intent != null) {
            Bundle extras = intent.getExtras();
            return extras != null && intent.getExtras().getLong("com.garlevio.android.voicestorm.NotificationId") > 0;
        }
        return false;
    }

    private void ensureNotificationChannel(NotificationManager notifyManager) {
        // Channels exist only from API 26; on older versions the channel id given to the builder
        // has no effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    "com.swkaleidoscope.notificationChannelId",
                    getString(R.string.notification_channel_name),
                    NotificationManager.IMPORTANCE_HIGH);

            notifyManager.createNotificationChannel(channel);
        }
    }

    /**
     * Maps the ActivityType extra written by the handlers to a navigation target. A missing or
     * null value falls back to NOTIFICATION, and any unrecognised string also gives Notifications;
     * only null extras yield null. For example, a live stream push writes LIVESTREAM and a Post
     * navigation writes POSTDETAILS, and both open ViewPostFull. A Navigation push with no
     * destinationId writes no ActivityType, so it lands on Notifications.
     */
    public static ActivityTarget getActivityTypeFromExtras(Bundle extras) {
        if (extras != null) {
            String activityType = extras.getString("com.garlevio.android.voicestorm.ActivityType", "NOTIFICATION");
            switch (activityType) {
                case "MESSAGING":
                    return ActivityTarget.Messaging;
                case "POSTDETAILS":
                case "LIVESTREAM":
                    return ActivityTarget.ViewPostFull;
                case "FEED":
                    return ActivityTarget.Feed;
                case "CUSTOMPAGE":
                    return ActivityTarget.CustomPage;
                case "AWARD":
                    return ActivityTarget.Profile;
                case "NOTIFICATION":
                default:
                    return ActivityTarget.Notifications;
            }
        }
        return null;
    }

    /**
     * Holds the current push's fields and launch intent. populate must run before
     * buildNotification, because the handlers read the fields it sets and add their extras on top
     * of the ones it writes.
     */
    private class PushNotificationData {
        /**
         * CLEAR_TOP finishes any activities above an existing MainActivity in its task instead of
         * stacking another copy.
         */
        Intent launchIntent =
                new Intent(getApplicationContext(), MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Map<String, String> data;
        String sphereId;
        String userId;
        String title;
        String type;
        Integer contentType;
        String articleId;
        /**
         * Every handler that returns true assigns this, so a value left from an earlier message is
         * never used.
         */
        int titleResId;
        long notificationId;

        public void populate(Map<String, String> data) {
            this.data = data;
            // Only extras are cleared; the component and CLEAR_TOP flag set at construction stay.
            launchIntent.replaceExtras((Bundle) null);
            // Reset because it is only assigned when the payload carries one; the other fields are
            // overwritten, becoming null when their key is absent.
            contentType = null;
            title = data.get("title");
            sphereId = data.get("sId");
            userId = data.get("userId");
            articleId = data.get("articleId");
            // Depends on this.data being assigned above, since parseNotificationId reads from it.
            notificationId = parseNotificationId();
            type = data.get("type");
            String contentTypeStr = data.get("contentType");
            if (!TextUtils.isEmpty(contentTypeStr)) {
                // Non-numeric text throws NumberFormatException out of populate, which
                // onMessageReceived catches, dropping the message.
                contentType = Integer.parseInt(contentTypeStr);
            }
            // A blank or this fixed id counts as no article, so the Mention and LiveStream
            // handlers, which need articleId, decline.
            if (TextUtils.isEmpty(articleId) || articleId.equals("00000000-0000-0000-0000-000000000000")) {
                articleId = null;
            }

            // contentType is null when the payload has none.
            launchIntent.putExtra("com.garlevio.android.voicestorm.NotificationId", notificationId)
                    .putExtra("com.garlevio.android.voicestorm.NotificationType", type)
                    .putExtra("com.garlevio.android.voicestorm.SphereId", sphereId)
                    .putExtra("com.garlevio.android.voicestorm.UserId", userId)
                    .putExtra("com.garlevio.android.voicestorm.Title", title)
                    .putExtra("com.garlevio.android.voicestorm.NotificationContentType", contentType);
        }

        public int getNotificationId() {
            // Folds the long id into a positive int: zero becomes 1, -5 becomes 5, and
            // Long.MIN_VALUE becomes 1 because its absolute value stays negative. The cast keeps
            // only the low 32 bits, e.g. 4294967297 becomes 1.
            return (int) Math.max(Math.abs(notificationId), 1);
        }

        /**
         * Tries handlers in fixed order and stops at the first true. handleUnknownNotification
         * accepts any payload with a title and sId, so it must stay last. A match among the first
         * four forces isConversation to false. When none matches, null is returned and nothing is
         * shown.
         */
        public Notification buildNotification() {
            boolean isConversation;
            if (!handleUsageLapseNotification() &&
                    !handleArticleNotification() &&
                    !handleMentionNotification() &&
                    !handleActivityNotification()) {
                isConversation = handleConversationNotification();
                if (!isConversation &&
                        !handlePostAutoNotification() &&
                        !handleLiveStreamNotification() &&
                        !handleNavigationNotification() &&
                        !handleMilestoneNotification() &&
                        !handleAwardNotification() &&
                        !handleUnknownNotification()) {
                    return null;
                }
            } else {
                isConversation = false;
            }
            // Chat messages are not shown while the app is in the foreground
            if (isConversation) {
                if (VoiceStormApp.getInstance().isForeground()) {
                    // A foreground chat push is suppressed. If the relay is down for a logged-in
                    // user, messaging reconnects and the gap is reported.
                    if (!RelayManager.getInstance().isRunning() && SessionManager.getInstance().isLoggedIn()) {
                        MessagingManager.getInstance().reconnect();
                        RelayManager.getInstance().report("Chat Push Notification Received. But Relay is not running.");
                    }
                    return null;
                }
            }
            int notificationId = getNotificationId();
            // With the id as request code, different ids keep separate PendingIntents, and
            // FLAG_UPDATE_CURRENT makes a repeated id take this message's extras. FLAG_IMMUTABLE
            // declares the mutability that Android 12 and later require.
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(),
                    notificationId, launchIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(
                    getApplicationContext(), "com.swkaleidoscope.notificationChannelId")
                    .setAutoCancel(true)
                    .setSmallIcon(R.drawable.ic_notification_share)
                    .setLargeIcon(loadLargeIcon())
                    .setContentTitle(getString(titleResId))
                    .setContentText(title)
                    .setContentIntent(pendingIntent)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(title))
                    .setGroup(Integer.toString(notificationId));
            return builder.build();
        }

        private Bitmap loadLargeIcon() {
            if (largeIcon == null) {
                largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_notification_large);
            }
            return largeIcon;
        }

        /**
         * Each handler checks the type; on a match it sets titleResId and the launch extras and
         * returns true, and a false return leaves the intent untouched.
         */
        private boolean handleUsageLapseNotification() {
            if ("UsageLapseReminder".equalsIgnoreCase(type)) {
                launchIntent.putExtra("com.garlevio.android.voicestorm.ActivityType", "NOTIFICATION");
                titleResId = R.string.app_name;
                Log.d("DsApiPushNotification", "isUsageLapseReminderNotification: " + data);
                return true;
            }
            return false;
        }

        private boolean handleArticleNotification() {
            if ("Article".equalsIgnoreCase(type)) {
                titleResId = R.string.app_name;
                launchIntent.putExtra("com.garlevio.android.voicestorm.PostId", articleId);
                launchIntent.putExtra("com.garlevio.android.voicestorm.ActivityType", "NOTIFICATION");
                return true;
            }
            return false;
        }

        /**
         * Needs a non-null articleId and an articleCommentId above zero. A missing comment id
         * makes parseLong(null) throw, which is logged and leaves -1. The push then falls through
         * to later handlers and, given a title and sId, ends as Unknown.
         */
        private boolean handleMentionNotification() {
            if ("Mention".equalsIgnoreCase(type) && articleId != null) {
                long commentId = -1;
                try {
                    commentId = Long.parseLong(data.get("articleCommentId"));
                } catch (Exception ex) {
                    Log.w(TAG, ex.toString());
                }
                if (commentId > 0) {
                    titleResId = R.string.app_name;
                    launchIntent.putExtra("com.garlevio.android.voicestorm.PostId", articleId);
                    launchIntent.putExtra("com.garlevio.android.voicestorm.ParentCommentId", commentId);
                    launchIntent.putExtra("com.garlevio.android.voicestorm.ActivityType", "NOTIFICATION");
                    return true;
                }
            }
            return false;
        }

        /**
         * Only two activityType values are accepted, and any other returns false so later handlers
         * are tried. The share case reads articleId straight from the payload rather than the
         * cleaned field.
         */
        private boolean handleActivityNotification() {
            if ("Activity".equalsIgnoreCase(type)) {
                String activityType = data.get("activityType");
                if ("ActivityShareArticle".equalsIgnoreCase(activityType)) {
                    String sharePostId = data.get("articleId");
                    if (sharePostId != null) {
                        titleResId = R.string.notification_title_share_post;
                        launchIntent.putExtra("com.garlevio.android.voicestorm.PostId", sharePostId);
                        launchIntent.putExtra("com.garlevio.android.voicestorm.ActivityType", "NOTIFICATION");
                    } else {
                        return false;
                    }
                } else if ("ActivitySubmitArticle".equalsIgnoreCase(activityType)) {
                    titleResId = R.string.notification_title_submit_post;
                    launchIntent.putExtra("com.garlevio.android.voicestorm.ActivityType", "NOTIFICATION");
                } else {
                    return false;
                }
                return true;
            }
            return false;
        }

        /**
         * conversationId may be null if the payload lacks it; a match here is what lets
         * buildNotification suppress the notification in the foreground.
         */
        private boolean handleConversationNotification() {
            if (isConversationType(type)) {
                String conversationId = data.get("conversationId");
                launchIntent.putExtra("com.garlevio.android.voicestorm.OpenConversation", true);
                launchIntent.putExtra("com.garlevio.android.voicestorm.ConversationId", conversationId);
                launchIntent.putExtra("com.garlevio.android.voicestorm.ActivityType", "MESSAGING");
                titleResId = R.string.app_name;
                return true;
            }
            return false;
        }

        private boolean handlePostAutoNotification() {
            if ("PostAutoNotification".equalsIgnoreCase(type)) {
                launchIntent.putExtra("com.garlevio.android.voicestorm.PostId", articleId);
                launchIntent.putExtra("com.garlevio.android.voicestorm.ActivityType", "NOTIFICATION");
                titleResId = R.string.notification_title_new_post;
                return true;
            }
            return false;
        }

        private boolean handleLiveStreamNotification() {
            // Requires the cleaned articleId to be present, then reads the raw payload value again
            // for the extra.
            if (isLiveStreamType(type) && articleId != null) {
                String streamingPostId = data.get("articleId");
                if (streamingPostId != null) {
                    titleResId = R.string.app_name;
                    launchIntent.putExtra("com.garlevio.android.voicestorm.PostId", streamingPostId);
                    launchIntent.putExtra("com.garlevio.android.voicestorm.ActivityType", "LIVESTREAM");
                    return true;
                }
            }
            return false;
        }

        /**
         * Accepts every Navigation push, even without destinationId, so it is always shown. A
         * Category destination must be numeric, or parseLong throws out of buildNotification and
         * the message is dropped.
         */
        private boolean handleNavigationNotification() {
            if (isNavigationType(type)) {
                String destinationId = data.get("destinationId");
                String destinationType = data.get("destinationType");
                String message = data.get("message");
                titleResId = R.string.app_name;
                if (destinationId != null) {
                    if ("Post".equalsIgnoreCase(destinationType)) {
                        launchIntent.putExtra("com.garlevio.android.voicestorm.PostId", destinationId);
                        launchIntent.putExtra("com.garlevio.android.voicestorm.ActivityType", "POSTDETAILS");
                    } else if ("Page".equalsIgnoreCase(destinationType)) {
                        launchIntent.putExtra("com.garlevio.android.voicestorm.CustomPageId", destinationId);
                        launchIntent.putExtra("com.garlevio.android.voicestorm.ActivityType", "CUSTOMPAGE");
                    } else if ("Category".equalsIgnoreCase(destinationType)) {
                        launchIntent.putExtra("com.garlevio.android.voicestorm.CategoryId", Long.parseLong(destinationId));
                        launchIntent.putExtra("com.garlevio.android.voicestorm.ActivityType", "FEED");
                    }
                }
                return true;
            }
            return false;
        }

        private boolean handleMilestoneNotification() {
            // Both milestone types open with the cleaned article id, which may be null.
            if ("BirthdayMilestone".equalsIgnoreCase(type) || "WorkAnniversaryMilestone".equalsIgnoreCase(type)) {
                titleResId = R.string.app_name;
                launchIntent.putExtra("com.garlevio.android.voicestorm.PostId", articleId);
                launchIntent.putExtra("com.garlevio.android.voicestorm.ActivityType", "NOTIFICATION");
                return true;
            }
            return false;
        }

        private boolean handleAwardNotification() {
            if (DsApiFcmListenerService.isAwardType(type)) {
                titleResId = R.string.app_name;
                launchIntent.putExtra("com.garlevio.android.voicestorm.ActivityType", "AWARD");
                return true;
            }
            return false;
        }

        /**
         * Fallback for unrecognised types with both title and sId. It rewrites the stored type and
         * the NotificationType extra to Unknown, so intent readers never see the raw type.
         */
        private boolean handleUnknownNotification() {
            if (title != null && sphereId != null) {
                launchIntent.putExtra("com.garlevio.android.voicestorm.NotificationType", "Unknown");
                type = "Unknown";
                launchIntent.putExtra("com.garlevio.android.voicestorm.ActivityType", "NOTIFICATION");
                titleResId = R.string.app_name;
                return true;
            }
            return false;
        }

        /**
         * Returns 1 when appNotifyId is missing or not a long, since parseLong rejects null and
         * non-numeric text alike.
         */
        private long parseNotificationId() {
            try {
                return Long.parseLong(data.get("appNotifyId"));
            } catch (Exception ex) {
                Log.w(TAG, ex.toString());
            }
            return 1;
        }
    }

    /**
     * Stateless singleton, Serializable so it can be placed in the Bundle sent to the compliance
     * screen.
     */
    public static class RefreshUserStateTask implements Runnable, Serializable {
        private static final RefreshUserStateTask instance = new RefreshUserStateTask();

        public static RefreshUserStateTask getInstance() {
            return instance;
        }

        @Override
        public void run() {
            // Work waits until the app component reports ready. It then fetches notifications in
            // the New state and the user state into PostRepository, and only afterwards marks the
            // repository initialized.
            VoiceStormApp.getInstance().getAppComponent().addReadyCallback(new OnReadyCallback() {
                @Override
                public void onReady() {
                    PostRepository.setNotifications(ApiClient.getNotifications(null, Collections.singletonList(DsApiEnums.UserNotificationState.New)), 0);
                    PostRepository.setUserState(ApiClient.getUserState(Collections.singletonList(DsApiEnums.UserNotificationState.New)));
                    PostRepository.setInitialized(true);
                }
            });
        }
    }

}
