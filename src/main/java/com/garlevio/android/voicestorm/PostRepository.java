package com.garlevio.android.voicestorm;

import android.content.ComponentCallbacks2;

import android.graphics.Color;
import android.os.Looper;
import android.os.Bundle;

import com.garlevio.dsapi.v1.DsApiError;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiAuthGetSphere;
import com.garlevio.dsapi.v1.type.DsApiCommunityTheme;
import com.garlevio.dsapi.v1.type.DsApiCursors;
import com.garlevio.dsapi.v1.type.DsApiCustomLink;
import com.garlevio.dsapi.v1.type.DsApiCustomLinks;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiUserNotification;
import com.garlevio.dsapi.v1.type.DsApiUserNotifications;
import com.garlevio.dsapi.v1.type.DsApiUserNotificationsPrioritySummary;
import com.garlevio.dsapi.v1.type.DsApiUserNotificationsSummary;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import api.AppSession;
import util.StringUtils;

/**
 * The app's in-memory store of what it fetched from the community, shared by its screens.
 */
public final class PostRepository {
    private static DsApiAuthGetSphere sphere;
    private static boolean active;

    private PostRepository() {
    }

    /**
     * Keeps the community (sphere) the member looked up; a different one than before clears
     * what was cached for the old one.
     */
    public static void storeSphere(DsApiAuthGetSphere newSphere) {
        if (sphere != null && newSphere != null && sphere.sphereId != newSphere.sphereId) {
            clear();
        }
        sphere = newSphere;
    }

    public static void clear() {
        sphere = null;
        customPageRoles = null;
        customLinks = null;
        notifications.clear();
        notificationCursors = null;
        unreadNotificationCount = 0;
    }

    /**
     * A community whose primary colour is light gets a white toolbar.
     */
    public static boolean useLightToolbar() {
        DsApiCommunityTheme theme = AppSession.getInstance().getTheme();
        try {
            return theme != null && theme.primaryColor != null && StringUtils.isLightColor(Color.parseColor(theme.primaryColor));
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    // ---- custom pages and links -------------------------------------------------------------

    private static Map<String, String> customPageRoles;
    private static List<DsApiCustomLink> customLinks;

    /** Which custom page serves which dedicated area (area name to page id). */
    public static void setCustomPageRoles(Map<String, String> roles) {
        customPageRoles = roles;
    }

    /** The page that serves the area, or null when none does or the roles are not loaded yet. */
    public static String getCustomPageForArea(DsApiEnums.DedicatedAreaEnum area) {
        return customPageRoles == null ? null : customPageRoles.get(area.name());
    }

    /** The Home tab shows when the community has a page for the mobile home area. */
    public static boolean isHomeTabEnabled() {
        return getCustomPageForArea(DsApiEnums.DedicatedAreaEnum.MobileHomeTab) != null;
    }

    public static void setCustomLinks(DsApiCustomLinks links) {
        customLinks = links == null ? null : links.links;
    }

    /** The links of the drawer's menu, or null when not loaded. */
    public static List<DsApiCustomLink> getCustomLinks() {
        return linksOfType(DsApiEnums.CustomLinkTypeEnum.MobileMenu);
    }

    /** The quick links, or null when not loaded or there are none. */
    public static List<DsApiCustomLink> getQuickLinks() {
        List<DsApiCustomLink> links = linksOfType(DsApiEnums.CustomLinkTypeEnum.QuickLinks);
        return links == null || links.isEmpty() ? null : links;
    }

    private static List<DsApiCustomLink> linksOfType(DsApiEnums.CustomLinkTypeEnum type) {
        if (customLinks == null) {
            return null;
        }
        List<DsApiCustomLink> links = new ArrayList<>();
        for (DsApiCustomLink link : customLinks) {
            if (link.getType() == type) {
                links.add(link);
            }
        }
        return links;
    }

    // ---- notifications ----------------------------------------------------------------------

    /** What the notification list and its badge learn about the member's notifications. */
    public interface NotificationListener {
        /** The count of unread notifications changed; postId is 0 when no post is involved. */
        void onNotificationUpdated(NotificationUpdate notificationUpdate, int postId);

        /** An action on a notification (marked read) finished. */
        void onNotificationAction(DsApiUserNotification notification, int actionResult, Bundle data);

        /** A page of notifications arrived for the list with the given id. */
        void onNotificationsReceived(List<DsApiUserNotification> notifications, DsApiCursors cursors, int max);

        /** A notification call failed (the response carries the error). */
        void onTaskResult(DsApiResponse response, int postId, Object tag);
    }

    /** The unread notification count after a change. */
    public static class NotificationUpdate {
        public final int count;

        public NotificationUpdate(int count) {
            this.count = count;
        }
    }

    private static final List<NotificationListener> notificationListeners = new ArrayList<>();
    private static final List<DsApiUserNotification> notifications = new ArrayList<>();
    private static DsApiCursors notificationCursors;
    private static int unreadNotificationCount;

    public static void registerListener(NotificationListener listener) {
        if (!notificationListeners.contains(listener)) {
            notificationListeners.add(listener);
        }
    }

    public static void unregisterListener(NotificationListener listener) {
        notificationListeners.remove(listener);
    }

    /** The first page of notifications: replaces the list. */
    public static void setNotifications(DsApiResponse<DsApiUserNotifications> response, int feedId) {
        onMain(() -> {
            notifications.clear();
            addNotifications(response, feedId);
        });
    }

    /** The list and its listeners live on the main thread: answers from other threads are posted there. */
    private static void onMain(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            ApiTask.mainThreadHandler.post(action);
        }
    }

    /** A further page of notifications: appended to the list. */
    public static void addNotifications(DsApiResponse<DsApiUserNotifications> response, int feedId) {
        if (response == null || response.result == null) {
            return;
        }
        onMain(() -> {
            if (response.result.notifications != null) {
                notifications.addAll(response.result.notifications);
            }
            notificationCursors = response.result.cursors;
            for (NotificationListener listener : new ArrayList<>(notificationListeners)) {
                listener.onNotificationsReceived(getNotifications(), notificationCursors, feedId);
            }
        });
    }

    public static List<DsApiUserNotification> getNotifications() {
        return new ArrayList<>(notifications);
    }

    public static void postNotificationsError(DsApiError error, int feedId, Object tag) {
        DsApiResponse<Object> response = new DsApiResponse<>(error, (Throwable) null);
        for (NotificationListener listener : new ArrayList<>(notificationListeners)) {
            listener.onTaskResult(response, feedId, tag);
        }
    }

    /** The member's notification counts (asked for the unread ones): the badge follows them. */
    public static void setUserState(DsApiResponse<DsApiUserNotificationsSummary> response) {
        if (response == null || response.result == null || response.error != null) {
            return;
        }
        int count = 0;
        if (response.result.notifications != null) {
            for (DsApiUserNotificationsPrioritySummary summary : response.result.notifications) {
                count += summary.ids == null ? 0 : summary.ids.size();
            }
        }
        final int unread = count;
        onMain(() -> setUnreadNotificationCount(unread));
    }

    public static int getUnreadNotificationCount() {
        return unreadNotificationCount;
    }

    private static void setUnreadNotificationCount(int count) {
        unreadNotificationCount = count;
        for (NotificationListener listener : new ArrayList<>(notificationListeners)) {
            listener.onNotificationUpdated(new NotificationUpdate(count), 0);
        }
    }

    /** A notification was marked read on the platform: it is read here too, and one fewer is unread. */
    public static void markNotificationRead(DsApiUserNotification notification, Bundle data) {
        boolean wasUnread = notification.groupedReadDate == null;
        notification.groupedReadDate = new Date();
        if (wasUnread && unreadNotificationCount > 0) {
            setUnreadNotificationCount(unreadNotificationCount - 1);
        }
        for (NotificationListener listener : new ArrayList<>(notificationListeners)) {
            listener.onNotificationAction(notification, 1, data);
        }
    }

    public static void setActive(boolean isActive) {
        active = isActive;
    }

    /**
     * Under memory pressure the cache is let go; it is fetched again when needed.
     */
    public static void trimMemory(int level) {
        if (level >= ComponentCallbacks2.TRIM_MEMORY_MODERATE) {
            clear();
        }
    }
}
