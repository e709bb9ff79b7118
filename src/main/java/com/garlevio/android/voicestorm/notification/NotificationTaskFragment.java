package com.garlevio.android.voicestorm.notification;

import android.app.Activity;
import android.content.Context;

import com.garlevio.android.voicestorm.ApiTask;
import com.garlevio.android.voicestorm.PostRepository;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.dsapi.v1.DsApiError;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiSuccess;
import com.garlevio.dsapi.v1.type.DsApiUserNotification;
import com.garlevio.dsapi.v1.type.DsApiUserNotificationPreferences;
import com.garlevio.dsapi.v1.type.DsApiUserNotifications;
import com.garlevio.dsapi.v1.type.DsApiUserNotificationsSummary;

import java.util.Collections;

import api.ApiClient;
import app.jobs.FetchNotificationsJob;

/**
 * The notification calls: fetching the list (a job on the app's job queue) and the unread count,
 * and marking a notification read. Results reach the screens through PostRepository.
 */
public final class NotificationTaskFragment {
    private static final String GROUP_ID = "notifications";

    private NotificationTaskFragment() {
    }

    /** Fetches the first page of notifications for the list with that id, and the unread count. */
    public static void fetchNotifications(Context context, int feedId) {
        VoiceStormApp.getInstance().getAppComponent().addJob(
                new FetchNotificationsJob(context, feedId, null, null, null, GROUP_ID));
        fetchUnreadCount();
    }

    /** Fetches the count of unread notifications, which the tab's badge shows. */
    public static void fetchUnreadCount() {
        VoiceStormApp.getInstance().getAppComponent().execute(new ApiTask<DsApiUserNotificationsSummary>() {
            @Override
            public DsApiResponse<DsApiUserNotificationsSummary> request() {
                return ApiClient.getUserState(Collections.singletonList(DsApiEnums.UserNotificationState.New));
            }

            @Override
            protected void onSuccess() {
                PostRepository.setUserState(response);
            }
        });
    }

    /** The member's notification preferences, as fetched (the response tells success or error). */
    public static class PreferencesResult {
        public final DsApiResponse<DsApiUserNotificationPreferences> response;

        PreferencesResult(DsApiResponse<DsApiUserNotificationPreferences> response) {
            this.response = response;
        }
    }

    public static PreferencesResult toPreferencesResult(DsApiResponse<DsApiUserNotificationPreferences> response) {
        return new PreferencesResult(response);
    }

    /**
     * Fetches one notification by its id for a screen that shows it: the store keeps it and its
     * listeners hear of it; a failure reaches them under actionCode.
     */
    public static void fetchFor(Activity activity, long notificationId, int actionCode) {
        VoiceStormApp.getInstance().getAppComponent().execute(new ApiTask<DsApiUserNotification>(activity) {
            @Override
            public DsApiResponse<DsApiUserNotification> request() {
                DsApiResponse<DsApiUserNotifications> page = ApiClient.getNotifications(null, null);
                if (page.result == null || page.result.notifications == null) {
                    return new DsApiResponse<>(page.error, page.exception);
                }
                for (DsApiUserNotification notification : page.result.notifications) {
                    if (notification.notificationIds != null && notification.notificationIds.contains(notificationId)) {
                        return new DsApiResponse<>(notification);
                    }
                }
                return new DsApiResponse<>(new DsApiError("not_found",
                        Collections.singletonList("Notification " + notificationId + " not found."), null), null);
            }

            @Override
            protected void onSuccess() {
                PostRepository.putNotification(response.result);
            }

            @Override
            protected void onFailure() {
                PostRepository.postNotificationsError(response.error, actionCode, null);
            }
        });
    }

    /** Marks the broadcast read on the platform; the callback gets the response. */
    public static void markBroadcastRead(Activity activity, com.garlevio.dsapi.v1.type.DsApiBroadcastInfo broadcast,
                                         com.garlevio.android.voicestorm.activity.Callback callback) {
        VoiceStormApp.getInstance().getAppComponent().execute(new ApiTask<DsApiSuccess>(activity) {
            @Override
            public DsApiResponse<DsApiSuccess> request() {
                return ApiClient.markBroadcastRead(broadcast.id);
            }

            @Override
            protected void onFinished(boolean success) {
                if (success) {
                    PostRepository.setBroadcastRead(broadcast.id);
                }
                callback.invoke(activity, response);
            }
        });
    }

    /** Confirms on the platform that the member read the broadcast; the callback gets the response. */
    public static void acknowledgeBroadcast(Activity activity, long broadcastId,
                                            com.garlevio.android.voicestorm.activity.Callback callback) {
        VoiceStormApp.getInstance().getAppComponent().execute(new ApiTask<DsApiSuccess>(activity) {
            @Override
            public DsApiResponse<DsApiSuccess> request() {
                return ApiClient.acknowledgeBroadcast(broadcastId);
            }

            @Override
            protected void onFinished(boolean success) {
                callback.invoke(activity, response);
            }
        });
    }

    /** The notification behind a screen was read there: it is marked read, once. */
    public static void trackNotificationRead(Context context, DsApiUserNotification notification,
                                             DsApiEnums.NotificationActionSource source, int position) {
        if (notification != null && notification.groupedReadDate == null) {
            markRead(notification);
        }
    }

    /** The notification behind a screen was acknowledged there: so it shows from now on. */
    public static void trackNotificationAcknowledged(Context context, DsApiUserNotification notification, int position) {
        if (notification != null) {
            notification.readConfirmationDate = new java.util.Date();
            notification.groupedAcknowledgementDate = notification.readConfirmationDate;
        }
    }

    /** Marks the notification read on the platform, then here. */
    public static void markRead(DsApiUserNotification notification) {
        VoiceStormApp.getInstance().getAppComponent().execute(new ApiTask<DsApiSuccess>() {
            @Override
            public DsApiResponse<DsApiSuccess> request() {
                return ApiClient.markNotificationRead(notification.notificationIds);
            }

            @Override
            protected void onSuccess() {
                PostRepository.markNotificationRead(notification, null);
                // a count fetched while the mark was on its way may land after it: count again
                fetchUnreadCount();
            }
        });
    }
}
