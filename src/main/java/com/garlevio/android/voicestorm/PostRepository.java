package com.garlevio.android.voicestorm;

import android.content.ComponentCallbacks2;

import android.graphics.Color;
import android.os.Looper;
import android.os.Bundle;
import android.text.TextUtils;
import androidx.core.util.Pair;

import com.garlevio.dsapi.v1.DsApiError;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiAuthGetSphere;
import com.garlevio.dsapi.v1.type.DsApiCategory;
import com.garlevio.dsapi.v1.type.DsApiCommunityTheme;
import com.garlevio.dsapi.v1.type.DsApiCursors;
import com.garlevio.dsapi.v1.type.DsApiDiscussionComment;
import com.garlevio.dsapi.v1.type.DsApiDiscussionComments;
import com.garlevio.dsapi.v1.type.DsApiCustomLink;
import com.garlevio.dsapi.v1.type.DsApiCustomLinks;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiNewsletter;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiSurveyResults;
import com.garlevio.dsapi.v1.type.DsApiUserNotification;
import com.garlevio.dsapi.v1.type.DsApiUserNotifications;
import com.garlevio.dsapi.v1.type.DsApiUserNotificationsPrioritySummary;
import com.garlevio.dsapi.v1.type.DsApiUserNotificationsSummary;
import com.garlevio.dsapi.v1.type.DsApiUserOverview;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import api.AppSession;
import cache.FeedCache;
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
        publicNewsFeedPosts = null;
        notifications.clear();
        newsletters.clear();
        notificationCursors = null;
        unreadNotificationCount = 0;
        posts.clear();
        fetchedNotifications.clear();
        preferences = null;
        comments.clear();
        commentCursors.clear();
        users.clear();
        subscribedCategories = null;
        clearPosts();
        searchResults.clear();
        broadcastInfos.clear();
        readBroadcasts.clear();
        broadcastDetails.clear();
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

    /** The feed shows no quick links: the community has none. */
    public static boolean areQuickLinksDisabled() {
        return getQuickLinks() == null;
    }

    /**
     * The card ShowCardActivity shows. Null: the build fetches no Adaptive Card (the platform
     * stand-in has no cards module), so the screen shows its empty view.
     */
    public static io.adaptivecards.objectmodel.AdaptiveCard getShowCard() {
        return null;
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

    // ---- public news feed (guests) -----------------------------------------------------------

    private static List<DsApiPost> publicNewsFeedPosts;

    public static void setPublicNewsFeedPosts(List<DsApiPost> posts) {
        publicNewsFeedPosts = posts;
    }

    /** The public feed's posts, or null when not loaded. */
    public static List<DsApiPost> getPublicNewsFeedPosts() {
        return publicNewsFeedPosts;
    }

    /** The public feed's post with the id, or null. */
    public static DsApiPost getPublicNewsFeedPost(String postId) {
        if (publicNewsFeedPosts != null) {
            for (DsApiPost post : publicNewsFeedPosts) {
                if (post.postId != null && post.postId.equals(postId)) {
                    return post;
                }
            }
        }
        return null;
    }

    // ---- newsletters ------------------------------------------------------------------------

    private static final Map<String, DsApiNewsletter> newsletters = new HashMap<>();

    public static DsApiNewsletter findNewsletter(String newsletterId) {
        return newsletterId == null ? null : newsletters.get(newsletterId);
    }

    public static void cacheNewsletter(DsApiNewsletter newsletter) {
        if (newsletter != null && newsletter.id != null) {
            newsletters.put(newsletter.id, newsletter);
        }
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
            for (Listener listener : new ArrayList<>(feedListeners)) {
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
        for (Listener listener : new ArrayList<>(feedListeners)) {
            listener.onTaskResult(response, feedId, tag);
        }
    }

    private static boolean initialized;

    /** The member's state (notifications and their counts) was loaded since the app started. */
    public static void setInitialized(boolean isInitialized) {
        initialized = isInitialized;
    }

    /** The member's notification counts (asked for the unread ones): the badge follows them. */
    public static void setUserState(DsApiResponse<DsApiUserNotificationsSummary> response) {
        if (response == null || response.result == null || response.error != null) {
            return;
        }
        notificationSummaries.summary = response.result;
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

    // ---- the feed: categories, their posts, search ------------------------------------------

    /** What the feed hears about the posts it shows; each overrides what it uses. */
    public interface Listener {
        /** A pushed update arrived (type 7: the feed should refresh). */
        default void onNotificationEvent(PendingUpdate data, int type) {}

        /** The post changed (pushType 0: its like). */
        default void onPostEvent(DsApiPost post, int pushType, Object... arg) {}

        /** The member's bookmark of the post changed. */
        default void onPostBookmarked(DsApiPost post) {}

        default void onLiveStreamStateChanged(DsApiPost post, DsApiEnums.LiveStreamStateEnum newState) {}

        default void onPostUnknownAction(DsApiPost post) {}

        default void onQuickPollResults(DsApiPost post, DsApiSurveyResults results) {}

        default void onIgnoredUpdate() {}

        default void onIgnoredEvent() {}

        /** A post should be opened. */
        default void onPostOpenById(String id) {}

        /** A call finished with an error: a notifications fetch (its feed id) or a post's call (arg: the post). */
        default void onTaskResult(DsApiResponse result, int request, Object arg) {}

        /** A page of notifications arrived for the list with that id. */
        default void onNotificationsReceived(List<DsApiUserNotification> notifications, DsApiCursors cursors, int requestId) {}

        default void onNotificationSettingsLoaded(Map<String, String> settings, int requestId) {}

        default void onNotificationUpdated(DsApiUserNotification notification, int requestId, Bundle extras) {}
    }

    /** An update that arrived while the feed was not showing, applied when it shows again. */
    public static class PendingUpdate {
        public final Object payload;

        public PendingUpdate(Object payload) {
            this.payload = payload;
        }
    }

    /** How long a category's first page is shown again without asking the platform. */
    private static final long CATEGORY_POSTS_MAX_AGE_MS = 5 * 60 * 1000;
    private static final List<Listener> feedListeners = new ArrayList<>();
    private static List<DsApiCategory> subscribedCategories;
    private static long landingCategoryId;
    private static long selectedCategoryId;
    private static boolean categorySubscriptionEnabled;
    private static boolean categoriesChanged;
    private static String streamRefName;
    private static boolean forceRefresh;
    private static String searchQuery;
    private static final List<DsApiPost> searchResults = new ArrayList<>();
    private static PendingUpdate pendingUpdate = new PendingUpdate(null);
    private static boolean notificationFetchPending;

    public static void addListener(Listener listener) {
        if (!feedListeners.contains(listener)) {
            feedListeners.add(listener);
        }
    }

    public static void removeListener(Listener listener) {
        feedListeners.remove(listener);
    }

    /** The categories the member follows, the landing one (the community's default or the one asked for) first chosen. */
    public static void setSubscribedCategories(List<DsApiCategory> categories, long landingCategory) {
        subscribedCategories = categories == null ? null : new ArrayList<>(categories);
        landingCategoryId = landingCategory;
        categoriesChanged = false;
    }

    public static List<DsApiCategory> getSubscribedCategories() {
        return subscribedCategories;
    }

    /** A landing category the member does not follow is shown with theirs. */
    public static void addLandingCategory(DsApiCategory category, long landingCategory) {
        if (subscribedCategories == null) {
            subscribedCategories = new ArrayList<>();
        }
        if (getCategoryPosition(category.id) < 0) {
            subscribedCategories.add(category);
        }
        landingCategoryId = landingCategory;
    }

    public static void setCategorySubscriptionEnabled(boolean enabled) {
        categorySubscriptionEnabled = enabled;
    }

    /** The member may follow and leave categories. */
    public static boolean canManageSubscriptions() {
        return categorySubscriptionEnabled;
    }

    /** The member's categories changed (a subscription): they are fetched again. */
    public static void setCategoriesChanged(boolean changed) {
        categoriesChanged = changed;
    }

    public static boolean needsCategoryRefresh() {
        return subscribedCategories == null || categoriesChanged;
    }

    /** Selects the category the feed shows; true when it is another one than before (its posts are then fetched). */
    public static boolean setSelectedCategoryId(long categoryId) {
        if (selectedCategoryId == categoryId) {
            return false;
        }
        selectedCategoryId = categoryId;
        FeedCache.INSTANCE.clear();
        return true;
    }

    /** The device's contacts with an e-mail address, as last imported for inviting. */
    private static List<com.garlevio.android.voicestorm.contacts.Contact> cachedContacts = new ArrayList<>();

    public static List<com.garlevio.android.voicestorm.contacts.Contact> getCachedContacts() {
        return cachedContacts;
    }

    public static void setCachedContacts(List<com.garlevio.android.voicestorm.contacts.Contact> contacts) {
        cachedContacts = contacts;
    }

    public static long getSelectedCategoryId() {
        return selectedCategoryId;
    }

    public static String getSelectedCategoryName() {
        int position = getCategoryPosition(selectedCategoryId);
        return position < 0 ? null : subscribedCategories.get(position).name;
    }

    public static int getSelectedCategoryPosition() {
        return Math.max(0, getCategoryPosition(selectedCategoryId));
    }

    /** The category's place among the member's categories, or -1. */
    public static int getCategoryPosition(long categoryId) {
        if (subscribedCategories != null) {
            for (int i = 0; i < subscribedCategories.size(); i++) {
                if (subscribedCategories.get(i).id == categoryId) {
                    return i;
                }
            }
        }
        return -1;
    }

    public static int getCategoryCount() {
        return subscribedCategories == null ? 0 : subscribedCategories.size();
    }

    /** The member follows nothing but the landing category. */
    public static boolean hasOnlyDefaultCategory() {
        return getCategoryCount() == 1 && subscribedCategories.get(0).id == landingCategoryId;
    }

    /** Names the stream the feed shows (null: the member's categories); true when that changed. */
    public static boolean setStreamRefName(String name) {
        if (TextUtils.equals(streamRefName, name)) {
            return false;
        }
        streamRefName = name;
        return true;
    }

    /** The title of what the feed shows: the named stream, else the selected category. */
    public static String getStreamTitle() {
        return streamRefName != null ? streamRefName : getSelectedCategoryName();
    }

    /** The first page of the selected category. */
    public static void setCategoryPosts(List<DsApiPost> list) {
        FeedCache.INSTANCE.put(list);
        forceRefresh = false;
    }

    public static List<DsApiPost> getCategoryPosts() {
        return FeedCache.INSTANCE.getPosts();
    }

    /** The selected category's posts are missing, old, or a refresh was asked for. */
    public static boolean isCategoryPostsStale() {
        return forceRefresh || FeedCache.INSTANCE.getPosts().isEmpty()
                || System.currentTimeMillis() - FeedCache.INSTANCE.getFetchTime() > CATEGORY_POSTS_MAX_AGE_MS;
    }

    public static void setForceRefresh(boolean force) {
        forceRefresh = force;
    }

    /** A further page of the selected category; answers the posts not shown yet. */
    public static List<DsApiPost> appendPosts(List<DsApiPost> page) {
        List<DsApiPost> added = newPosts(FeedCache.INSTANCE.getPosts(), page);
        FeedCache.INSTANCE.append(added);
        return added;
    }

    /** Forgets the feed's posts and which category they were of: the next selection fetches anew. */
    public static void clearPosts() {
        selectedCategoryId = 0;
        FeedCache.INSTANCE.clear();
    }

    private static List<DsApiPost> newPosts(List<DsApiPost> shown, List<DsApiPost> page) {
        List<DsApiPost> added = new ArrayList<>();
        for (DsApiPost post : page) {
            boolean known = false;
            for (DsApiPost other : shown) {
                known |= TextUtils.equals(other.postId, post.postId);
            }
            if (!known) {
                added.add(post);
            }
        }
        return added;
    }

    public static void setSearchQuery(String query) {
        searchQuery = query;
    }

    public static String getSearchQuery() {
        return searchQuery;
    }

    /** The first page of results of the search. */
    public static void setSearchResults(List<DsApiPost> results) {
        searchResults.clear();
        searchResults.addAll(results);
    }

    public static List<DsApiPost> getSearchResults() {
        return new ArrayList<>(searchResults);
    }

    /**
     * Where the search query occurs in a post of the results: in its title and in its description,
     * keyed by MatchTypeEnum's names; null when there is no search or no such post.
     */
    public static Map<String, com.garlevio.dsapi.v1.type.DsApiMatchRegion> getSearchMatches(String postId) {
        if (TextUtils.isEmpty(searchQuery)) {
            return null;
        }
        DsApiPost post = null;
        for (DsApiPost result : searchResults) {
            if (TextUtils.equals(result.postId, postId)) {
                post = result;
            }
        }
        if (post == null) {
            return null;
        }
        Map<String, com.garlevio.dsapi.v1.type.DsApiMatchRegion> matches = new HashMap<>();
        addMatches(matches, DsApiEnums.MatchTypeEnum.PostTitle, PostUtils.getTitleText(post));
        addMatches(matches, DsApiEnums.MatchTypeEnum.PostDescription, PostUtils.getBodyText(post));
        return matches;
    }

    private static void addMatches(Map<String, com.garlevio.dsapi.v1.type.DsApiMatchRegion> matches, DsApiEnums.MatchTypeEnum type, String text) {
        String haystack = text.toLowerCase();
        String needle = searchQuery.trim().toLowerCase();
        List<com.garlevio.dsapi.v1.type.DsApiMatchRange> ranges = new ArrayList<>();
        for (int at = needle.isEmpty() ? -1 : haystack.indexOf(needle); at >= 0; at = haystack.indexOf(needle, at + needle.length())) {
            ranges.add(new com.garlevio.dsapi.v1.type.DsApiMatchRange(at, needle.length()));
        }
        if (!ranges.isEmpty()) {
            matches.put(type.toString(), new com.garlevio.dsapi.v1.type.DsApiMatchRegion(type.name(), ranges));
        }
    }

    private static final Map<String, DsApiSurveyResults> surveyResults = new HashMap<>();

    /** Keeps the results a survey of a post came back with (after the member's vote). */
    public static void setSurveyResults(long surveyId, String postId, DsApiSurveyResults results) {
        surveyResults.put(surveyId + "/" + postId, results);
    }

    /** The member voted in the post's quick poll: its results are kept, and the feed shows them. */
    public static void setQuickPollResults(DsApiPost post, DsApiSurveyResults results) {
        setSurveyResults(post.survey.id, post.postId, results);
        for (Listener listener : new ArrayList<>(feedListeners)) {
            listener.onQuickPollResults(post, results);
        }
    }

    /** The results of a post's survey, as last fetched; null when none were. */
    public static DsApiSurveyResults getSurveyResults(long surveyId, String postId) {
        return surveyResults.get(surveyId + "/" + postId);
    }

    /** Forgets the results kept for a survey, on every post that carries it. */
    public static void clearSurvey(long surveyId) {
        surveyResults.keySet().removeIf(key -> key.startsWith(surveyId + "/"));
    }

    private static final androidx.lifecycle.MutableLiveData<DsApiPost> answeredPost = new androidx.lifecycle.MutableLiveData<>();

    /** The post whose survey the member last answered, with the survey as the platform returned it. */
    public static androidx.lifecycle.LiveData<DsApiPost> postLiveData() {
        return answeredPost;
    }

    /** Sends the member's answers to a post's survey; the post then carries the survey with its answers. */
    public static void submitAnswers(long surveyId, long userId, String postId, List<com.garlevio.dsapi.v1.type.DsApiSubmittedAnswer> answers) {
        VoiceStormApp.getInstance().getAppComponent().execute(new ApiTask<com.garlevio.dsapi.v1.type.DsApiSurveyWithAnswers>() {
            @Override
            public DsApiResponse<com.garlevio.dsapi.v1.type.DsApiSurveyWithAnswers> request() {
                return api.ApiClient.answerSurvey(postId, surveyId, answers);
            }

            @Override
            protected void onSuccess() {
                DsApiPost post = getPost(postId);
                if (post != null) {
                    post.survey = getResponse().result;
                    answeredPost.setValue(post);
                    getPostObservable(postId).notifyPostUpdated(post, 0);
                }
            }
        });
    }

    /** A further page of results; answers those not shown yet (and keeps them, as posts). */
    public static List<DsApiPost> appendSearchResults(List<DsApiPost> page) {
        List<DsApiPost> added = newPosts(searchResults, page);
        searchResults.addAll(added);
        cachePosts(added);
        return added;
    }

    /** The member's bookmark of the post changed on the platform: here too, and the feed hears of it. */
    public static void setBookmarked(String postId, boolean bookmarked) {
        DsApiPost post = getPost(postId);
        if (post != null) {
            post.isBookmarkedByUser = bookmarked;
            for (Listener listener : new ArrayList<>(feedListeners)) {
                listener.onPostBookmarked(post);
            }
        }
    }

    public static PendingUpdate getPendingUpdate() {
        return pendingUpdate;
    }

    /** Applies an update kept for the feed (a changed post) and forgets it. */
    public static void applyPendingUpdate(Object payload) {
        pendingUpdate = new PendingUpdate(null);
        if (payload instanceof DsApiPost) {
            DsApiPost post = (DsApiPost) payload;
            putPost(post);
            for (Listener listener : new ArrayList<>(feedListeners)) {
                listener.onPostEvent(post, 0);
            }
        }
    }

    public static boolean isNotificationFetchPending() {
        return notificationFetchPending;
    }

    public static void setNotificationFetchPending(boolean pending) {
        notificationFetchPending = pending;
    }

    // ---- posts and their discussions ---------------------------------------------------------

    /** A list of observers that can be asked whether one is registered. */
    public static class Observers<T> extends android.database.Observable<T> {
        public boolean hasObserver(T observer) {
            synchronized (mObservers) {
                return mObservers.contains(observer);
            }
        }

        public void unregisterIfRegistered(T observer) {
            synchronized (mObservers) {
                mObservers.remove(observer);
            }
        }

        /** A copy, so observers may unregister while they are told. */
        protected List<T> observers() {
            synchronized (mObservers) {
                return new ArrayList<>(mObservers);
            }
        }
    }

    /** What the screens showing a post hear about it; each overrides what it uses. */
    public interface BroadcastListener {
        /** updateType: 0 likes, 1 shares, 2 comments. */
        default void onPostUpdated(DsApiPost post, int updateType, Object... args) {}

        /** requestCode 0: the member's like of the post changed. */
        default void onPostLoaded(DsApiPost post, int requestCode, Object... extras) {}

        /** A call about the post failed. */
        default void onResponse(DsApiResponse response, int requestCode, Object requestState) {}

        default void onPostDeleted(DsApiPost post) {}

        default void onSurveyResults(DsApiPost post, DsApiSurveyResults results) {}

        default void onLiveStreamStateChanged(DsApiPost post, DsApiEnums.LiveStreamStateEnum state) {}

        /** The post's screens should fetch it again. */
        default void onRefreshRequested() {}
    }

    /** What a comment row hears about its own comment and its replies. */
    public interface CommentItemListener {
        /** All replies are loaded. */
        void hidePreviousReplies();

        /** Older replies remain to be loaded. */
        void onPreviousRepliesShown();

        void onCommentUpdated();

        void onCommentRemoved();
    }

    /** Observers of one post, or of one comment (its row). */
    public static class PostObservable extends Observers<Object> {
        void notifyPostUpdated(DsApiPost post, int updateType) {
            for (Object o : observers()) {
                if (o instanceof BroadcastListener) ((BroadcastListener) o).onPostUpdated(post, updateType);
            }
        }

        void notifyPostLoaded(DsApiPost post, int requestCode) {
            for (Object o : observers()) {
                if (o instanceof BroadcastListener) ((BroadcastListener) o).onPostLoaded(post, requestCode);
            }
        }

        void notifyResponse(DsApiResponse response, int requestCode, Object requestState) {
            for (Object o : observers()) {
                if (o instanceof BroadcastListener) ((BroadcastListener) o).onResponse(response, requestCode, requestState);
            }
        }

        void notifyReplies(boolean moreBefore) {
            for (Object o : observers()) {
                if (o instanceof CommentItemListener) {
                    if (moreBefore) ((CommentItemListener) o).onPreviousRepliesShown();
                    else ((CommentItemListener) o).hidePreviousReplies();
                }
            }
        }

        void notifyComment(boolean removed) {
            for (Object o : observers()) {
                if (o instanceof CommentItemListener) {
                    if (removed) ((CommentItemListener) o).onCommentRemoved();
                    else ((CommentItemListener) o).onCommentUpdated();
                }
            }
        }
    }

    /** What the views of one comment thread (a post's comments, or a comment's replies) hear. */
    public interface CommentsListener {
        /** A page arrived and was put at position. */
        default void onCommentsLoaded(String postId, Long parentCommentId, int position, List<DsApiDiscussionComment> comments) {}

        /** The list changed as a whole. */
        default void onCommentsChanged() {}

        default void onCommentAdded(DsApiDiscussionComment comment, int position) {}

        /** action: "LIKE", "ADDED_REPLY", or null for any other change. */
        default void onCommentChanged(DsApiDiscussionComment comment, int position, String action) {}

        default void onCommentRemoved(DsApiDiscussionComment comment, int totalComments) {}

        /** A comment call failed; requestId is the id its job was given. */
        default void onCommentRequestError(DsApiResponse response, int requestId) {}

        /** The comment at position should be shown. */
        default void scrollToComment(DsApiDiscussionComment comment, int position) {}

        default void onCommentReplied(DsApiDiscussionComment comment, int position, String commentText) {}

        /** A fetch of the thread finished. */
        default void onLoadingFinished() {}
    }

    public static class CommentsObservable extends Observers<CommentsListener> {
    }

    /** What a post's discussion screen hears about any of its threads. */
    public interface CommentObserver {
        void onCommentsUpdated();

        void onCommentPosted();

        void onCommentDeleted();

        /** A fetch of one of the post's threads finished. */
        void onPostRefreshed();
    }

    private static final Map<String, DsApiPost> posts = new HashMap<>();
    private static final Map<String, PostObservable> postObservables = new HashMap<>();
    private static final Map<String, CommentsObservable> commentsObservables = new HashMap<>();
    private static final Map<String, Observers<CommentObserver>> discussionObservables = new HashMap<>();
    /** A thread's comments, newest first (the lists show them bottom-up). */
    private static final Map<String, List<DsApiDiscussionComment>> comments = new HashMap<>();
    private static final Map<String, DsApiCursors> commentCursors = new HashMap<>();
    private static final Map<Long, DsApiUserOverview> users = new HashMap<>();

    private static String threadKey(String postId, long parentCommentId) {
        return postId + "/" + Math.max(0, parentCommentId);
    }

    public static DsApiPost getPost(String postId) {
        return postId == null ? null : posts.get(postId);
    }

    public static void putPost(DsApiPost post) {
        if (post != null && post.postId != null) {
            posts.put(post.postId, post);
        }
    }

    public static void cachePosts(List<DsApiPost> list) {
        if (list != null) {
            for (DsApiPost post : list) {
                putPost(post);
            }
        }
    }

    public static PostObservable getPostObservable(String postId) {
        PostObservable observable = postObservables.get(postId);
        if (observable == null) {
            observable = new PostObservable();
            postObservables.put(postId, observable);
        }
        return observable;
    }

    /** The member's like of a post changed on the platform: its count follows, its screens hear of it. */
    public static void updatePostLike(String postId, boolean liked) {
        DsApiPost post = getPost(postId);
        if (post == null) {
            return;
        }
        if (post.isLikedByUser != liked) {
            post.isLikedByUser = liked;
            if (post.statistics != null) {
                post.statistics.likeCount = Math.max(0, post.statistics.likeCount + (liked ? 1 : -1));
            }
        }
        getPostObservable(postId).notifyPostLoaded(post, 0);
        getPostObservable(postId).notifyPostUpdated(post, 0);
        for (Listener listener : new ArrayList<>(feedListeners)) {
            listener.onPostEvent(post, 0);
        }
    }

    /**
     * The member shared the post: it shows as shared, its screens hear of it, and its share count
     * and the member's own share info then follow what the platform has.
     */
    public static void markPostShared(String postId) {
        DsApiPost post = getPost(postId);
        if (post == null) {
            return;
        }
        post.isSharedByUser = true;
        for (Listener listener : new ArrayList<>(feedListeners)) {
            listener.onPostEvent(post, 0);
        }
        VoiceStormApp.getInstance().getAppComponent().execute(new ApiTask<DsApiPost>() {
            @Override
            public DsApiResponse<DsApiPost> request() {
                return api.ApiClient.getPost(postId, 465, null);
            }

            @Override
            protected void onSuccess() {
                DsApiPost shared = getPost(postId);
                DsApiPost fetched = getResponse().result;
                if (shared != null && fetched != null) {
                    shared.statistics = fetched.statistics;
                    shared.userShareInfo = fetched.userShareInfo;
                    getPostObservable(postId).notifyPostUpdated(shared, 1);
                    for (Listener listener : new ArrayList<>(feedListeners)) {
                        listener.onPostEvent(shared, 0);
                    }
                }
            }
        });
    }

    /** The post changed here (shared, scheduled): its open screens show it again. */
    public static void markPostChanged(String postId) {
        DsApiPost post = getPost(postId);
        if (post != null) {
            getPostObservable(postId).notifyPostUpdated(post, 0);
        }
    }

    private static boolean scheduledPostsDirty;
    private static boolean sharesChanged;

    /** The member's scheduled shares changed: the scheduled list is fetched again. */
    public static void setScheduledPostsDirty(boolean dirty) {
        scheduledPostsDirty = dirty;
    }

    /** A share of the member's was moved or sent: the shares lists are fetched again. */
    public static void setSharesChanged(boolean changed) {
        sharesChanged = changed;
    }

    /** A call about a post failed: its screens hear of it under the call's id. */
    public static void postPostError(int requestCode, String postId, DsApiError error) {
        getPostObservable(postId).notifyResponse(new DsApiResponse<>(error, (Throwable) null), requestCode, null);
        for (Listener listener : new ArrayList<>(feedListeners)) {
            listener.onTaskResult(new DsApiResponse<>(error, (Throwable) null), requestCode, getPost(postId));
        }
    }

    /** The observers of one comment's row. */
    public static PostObservable getCommentObservable(String postId, long commentId) {
        return getPostObservable(postId + "#" + commentId);
    }

    /** The observers of a thread: a post's comments (parentCommentId 0) or a comment's replies. */
    public static CommentsObservable getCommentsObservable(String postId, long parentCommentId) {
        String key = threadKey(postId, parentCommentId);
        CommentsObservable observable = commentsObservables.get(key);
        if (observable == null) {
            observable = new CommentsObservable();
            commentsObservables.put(key, observable);
        }
        return observable;
    }

    /** The observers of a post's whole discussion. */
    public static Observers<CommentObserver> getCommentsObservable(String postId) {
        Observers<CommentObserver> observable = discussionObservables.get(postId);
        if (observable == null) {
            observable = new Observers<>();
            discussionObservables.put(postId, observable);
        }
        return observable;
    }

    /** A thread's observers, made ready before its views attach. */
    public static CommentsObservable createCommentsObservable(String postId, long parentCommentId) {
        return getCommentsObservable(postId, parentCommentId);
    }

    /** The thread's comments as stored (newest first); empty when none were fetched. */
    public static List<DsApiDiscussionComment> getComments(String postId, long parentCommentId) {
        List<DsApiDiscussionComment> list = comments.get(threadKey(postId, parentCommentId));
        if (list == null) {
            list = new ArrayList<>();
            comments.put(threadKey(postId, parentCommentId), list);
        }
        return list;
    }

    public static DsApiCursors getCommentCursors(String postId, long parentCommentId) {
        DsApiCursors cursors = commentCursors.get(threadKey(postId, parentCommentId));
        return cursors != null ? cursors : new DsApiCursors();
    }

    /** Forgets a thread's comments before it is fetched again. */
    public static void clearCachedComments(String postId, long parentCommentId) {
        comments.remove(threadKey(postId, parentCommentId));
        commentCursors.remove(threadKey(postId, parentCommentId));
        getCommentsObservable(postId, parentCommentId).observers().forEach(CommentsListener::onCommentsChanged);
    }

    /** The first page of a thread: replaces what was stored. */
    public static void setComments(String postId, long parentCommentId, DsApiDiscussionComments page, DsApiCursors cursors) {
        List<DsApiDiscussionComment> list = getComments(postId, parentCommentId);
        list.clear();
        commentsLoaded(postId, parentCommentId, 0, page.comments, cursors, true);
    }

    /** Newer comments than those stored. */
    public static void addCommentsAfter(String postId, long parentCommentId, List<DsApiDiscussionComment> page, DsApiCursors cursors) {
        commentsLoaded(postId, parentCommentId, 0, page, cursors, false);
    }

    /** Older comments than those stored. */
    public static void addCommentsBefore(String postId, long parentCommentId, List<DsApiDiscussionComment> page, DsApiCursors cursors) {
        commentsLoaded(postId, parentCommentId, getComments(postId, parentCommentId).size(), page, cursors, false);
    }

    private static void commentsLoaded(String postId, long parentCommentId, int position, List<DsApiDiscussionComment> page,
                                       DsApiCursors cursors, boolean first) {
        List<DsApiDiscussionComment> newestFirst = new ArrayList<>();
        if (page != null) {
            for (DsApiDiscussionComment comment : page) {
                newestFirst.add(0, comment);
            }
        }
        getComments(postId, parentCommentId).addAll(position, newestFirst);
        String key = threadKey(postId, parentCommentId);
        DsApiCursors stored = commentCursors.get(key);
        if (stored == null || first) {
            commentCursors.put(key, cursors != null ? cursors : new DsApiCursors());
        } else if (cursors != null) {
            // Paging one way moves only that way's cursor.
            if (position == 0) stored.afterId = cursors.afterId;
            else stored.beforeId = cursors.beforeId;
        }
        for (CommentsListener listener : getCommentsObservable(postId, parentCommentId).observers()) {
            if (first) listener.onCommentsChanged();
            else listener.onCommentsLoaded(postId, parentCommentId, position, newestFirst);
            listener.onLoadingFinished();
        }
        if (parentCommentId > 0) {
            getCommentObservable(postId, parentCommentId).notifyReplies(getCommentCursors(postId, parentCommentId).beforeId != null);
        }
        for (CommentObserver observer : getCommentsObservable(postId).observers()) {
            observer.onCommentsUpdated();
            observer.onPostRefreshed();
        }
    }

    /** Where the comment stands in its thread, with the stored comment; null when not stored. */
    public static Pair<Integer, DsApiDiscussionComment> findComment(String postId, long parentCommentId, long commentId) {
        List<DsApiDiscussionComment> list = getComments(postId, parentCommentId);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).commentId == commentId) {
                return new Pair<>(i, list.get(i));
            }
        }
        return null;
    }

    public static DsApiDiscussionComment getCachedComment(String postId, long parentCommentId, long commentId) {
        Pair<Integer, DsApiDiscussionComment> found = findComment(postId, parentCommentId, commentId);
        return found == null ? null : found.second;
    }

    /** A new comment (from the platform) joins its thread as the newest; a reply counts on its parent. */
    public static void addComment(String postId, long parentCommentId, DsApiDiscussionComment comment, boolean oldest) {
        if (comment == null) {
            return;
        }
        List<DsApiDiscussionComment> list = getComments(postId, parentCommentId);
        int position = oldest ? list.size() : 0;
        list.add(position, comment);
        for (CommentsListener listener : getCommentsObservable(postId, parentCommentId).observers()) {
            listener.onCommentAdded(comment, position);
            listener.scrollToComment(comment, position);
        }
        if (parentCommentId > 0) {
            for (String key : comments.keySet()) {
                if (!key.startsWith(postId + "/")) continue;
                long threadParent = Long.parseLong(key.substring(postId.length() + 1));
                Pair<Integer, DsApiDiscussionComment> parent = findComment(postId, threadParent, parentCommentId);
                if (parent != null) {
                    parent.second.numberOfReplies++;
                    for (CommentsListener listener : getCommentsObservable(postId, threadParent).observers()) {
                        listener.onCommentChanged(parent.second, parent.first, "ADDED_REPLY");
                    }
                }
            }
        }
        DsApiPost post = getPost(postId);
        if (post != null && post.statistics != null) {
            post.statistics.commentCount++;
            getPostObservable(postId).notifyPostUpdated(post, 2);
        }
        for (CommentObserver observer : getCommentsObservable(postId).observers()) {
            observer.onCommentPosted();
        }
    }

    /** The platform's copy of a comment replaces the stored one. */
    public static void replaceComment(String postId, DsApiDiscussionComment comment) {
        if (comment == null) {
            return;
        }
        Pair<Integer, DsApiDiscussionComment> found = findComment(postId, comment.parentCommentId, comment.commentId);
        if (found != null) {
            getComments(postId, comment.parentCommentId).set(found.first, comment);
            refreshComment(new Pair<>(found.first, comment));
        }
    }

    /** Tells the thread that the stored comment changed (a deleted one is removed from view as such). */
    public static void refreshComment(Pair<Integer, DsApiDiscussionComment> found) {
        if (found == null) {
            return;
        }
        DsApiDiscussionComment comment = found.second;
        boolean removed = comment.getVisibilityStatus() != DsApiEnums.CommentVisibilityStatus.Visible;
        List<DsApiDiscussionComment> thread = getComments(comment.postId, comment.parentCommentId);
        for (CommentsListener listener : getCommentsObservable(comment.postId, comment.parentCommentId).observers()) {
            listener.onCommentChanged(comment, found.first, null);
            if (removed) listener.onCommentRemoved(comment, thread.size());
        }
        getCommentObservable(comment.postId, comment.commentId).notifyComment(removed);
        if (removed) {
            for (CommentObserver observer : getCommentsObservable(comment.postId).observers()) {
                observer.onCommentDeleted();
            }
        }
    }

    /** The member's like of a comment changed on the platform. */
    public static void updateCommentLike(String postId, long commentId, long parentCommentId, boolean liked) {
        Pair<Integer, DsApiDiscussionComment> found = findComment(postId, parentCommentId, commentId);
        if (found == null || found.second.isLikedByUser == liked) {
            return;
        }
        found.second.isLikedByUser = liked;
        found.second.numberOfLikes = Math.max(0, found.second.numberOfLikes + (liked ? 1 : -1));
        for (CommentsListener listener : getCommentsObservable(postId, parentCommentId).observers()) {
            listener.onCommentChanged(found.second, found.first, "LIKE");
        }
    }

    /** The member's flag of a comment changed on the platform. */
    public static void updateFlag(String commentId, boolean flagged) {
        for (Map.Entry<String, List<DsApiDiscussionComment>> thread : comments.entrySet()) {
            List<DsApiDiscussionComment> list = thread.getValue();
            for (int i = 0; i < list.size(); i++) {
                DsApiDiscussionComment comment = list.get(i);
                if (String.valueOf(comment.commentId).equals(commentId)) {
                    comment.isFlaggedByUser = flagged;
                    refreshComment(new Pair<>(i, comment));
                    return;
                }
            }
        }
    }

    /** A comment call failed: the thread's views hear of it under the job's id. */
    public static void postCommentError(int requestId, String postId, long parentCommentId, DsApiError error) {
        DsApiResponse<Object> response = new DsApiResponse<>(error, (Throwable) null);
        for (CommentsListener listener : getCommentsObservable(postId, parentCommentId).observers()) {
            listener.onCommentRequestError(response, requestId);
        }
    }

    /** A flag call failed: every thread showing the comment hears of it. */
    public static void postFlagError(int requestId, String commentId, DsApiError error) {
        DsApiResponse<Object> response = new DsApiResponse<>(error, (Throwable) null);
        for (Map.Entry<String, List<DsApiDiscussionComment>> thread : comments.entrySet()) {
            for (DsApiDiscussionComment comment : thread.getValue()) {
                if (String.valueOf(comment.commentId).equals(commentId)) {
                    for (CommentsListener listener : getCommentsObservable(comment.postId, comment.parentCommentId).observers()) {
                        listener.onCommentRequestError(response, requestId);
                    }
                    return;
                }
            }
        }
    }

    // ---- members seen in lists ----------------------------------------------------------------

    /** Keeps the member's overview for later binding and gives its id. */
    public static long toUserId(DsApiUserOverview user) {
        users.put(user.userId, user);
        return user.userId;
    }

    public static List<Long> toUserIds(List<DsApiUserOverview> list) {
        List<Long> ids = new ArrayList<>();
        if (list != null) {
            for (DsApiUserOverview user : list) {
                ids.add(toUserId(user));
            }
        }
        return ids;
    }

    public static DsApiUserOverview getUserOverview(long userId) {
        return users.get(userId);
    }

    // ---- notifications shown one by one (urgent broadcasts) ------------------------------------

    /** The member's notification counts by priority, as last fetched. */
    public static class NotificationSummaries {
        public DsApiUserNotificationsSummary summary = new DsApiUserNotificationsSummary();
    }

    private static final NotificationSummaries notificationSummaries = new NotificationSummaries();
    private static final List<DsApiUserNotification> fetchedNotifications = new ArrayList<>();
    private static com.garlevio.dsapi.v1.type.DsApiUserNotificationPreferences preferences;

    public static NotificationSummaries getNotificationSummaries() {
        return notificationSummaries;
    }

    public static void setNotificationSummaries(NotificationSummaries summaries) {
        notificationSummaries.summary = summaries.summary;
        int count = 0;
        if (summaries.summary != null && summaries.summary.notifications != null) {
            for (DsApiUserNotificationsPrioritySummary summary : summaries.summary.notifications) {
                count += summary.ids == null ? 0 : summary.ids.size();
            }
        }
        setUnreadNotificationCount(count);
    }

    /** The first id a (grouped) notification carries; null when it has none. */
    public static Long getNotificationId(DsApiUserNotification notification) {
        return notification.notificationIds == null || notification.notificationIds.isEmpty() ? null : notification.notificationIds.get(0);
    }

    /** The notification with that id, from the list or fetched alone; null when not here. */
    public static DsApiUserNotification getNotification(Long notificationId) {
        if (notificationId == null) {
            return null;
        }
        List<DsApiUserNotification> known = new ArrayList<>(fetchedNotifications);
        known.addAll(notifications);
        for (DsApiUserNotification notification : known) {
            if (notification.notificationIds != null && notification.notificationIds.contains(notificationId)) {
                return notification;
            }
        }
        return null;
    }

    /** A notification fetched alone: kept, and its screens hear of it (action 2: loaded). */
    public static void putNotification(DsApiUserNotification notification) {
        fetchedNotifications.remove(notification);
        fetchedNotifications.add(notification);
        for (NotificationListener listener : new ArrayList<>(notificationListeners)) {
            listener.onNotificationAction(notification, 2, null);
        }
    }

    /** The member's notification preferences are not fetched yet. */
    public static boolean needsPreferences() {
        return preferences == null;
    }

    public static com.garlevio.dsapi.v1.type.DsApiUserNotificationPreferences getPreferences() {
        return preferences;
    }

    public static void setPreferences(com.garlevio.android.voicestorm.notification.NotificationTaskFragment.PreferencesResult result) {
        preferences = result.response.result;
    }

    // ---- broadcasts as the member got them, and those marked read on the platform ----
    private static final Map<Long, com.garlevio.dsapi.v1.type.DsApiBroadcastInfo> broadcastInfos = new HashMap<>();
    private static final java.util.Set<Long> readBroadcasts = new java.util.HashSet<>();
    private static boolean broadcastsStale;

    public static com.garlevio.dsapi.v1.type.DsApiBroadcastInfo getBroadcastInfo(Long broadcastId) {
        return broadcastInfos.get(broadcastId);
    }

    /** A fetched broadcast; the cache is fresh again. */
    public static void putBroadcastInfo(com.garlevio.dsapi.v1.type.DsApiBroadcastInfo info) {
        broadcastInfos.put(info.id, info);
        broadcastsStale = false;
    }

    /** The cached broadcasts must be fetched again before they are shown. */
    public static boolean isBroadcastsStale() {
        return broadcastsStale;
    }

    public static void setBroadcastsStale(boolean stale) {
        broadcastsStale = stale;
    }

    public static boolean isBroadcastRead(long broadcastId) {
        return readBroadcasts.contains(broadcastId);
    }

    public static void setBroadcastRead(long broadcastId) {
        readBroadcasts.add(broadcastId);
    }

    // ---- a manager's broadcasts as their reports show them ----
    private static final Map<Long, com.garlevio.dsapi.v1.type.DsApiBroadcastDetails> broadcastDetails = new HashMap<>();

    public static void storeBroadcastDetails(com.garlevio.dsapi.v1.type.DsApiBroadcastDetails details) {
        broadcastDetails.put(details.id, details);
    }

    public static com.garlevio.dsapi.v1.type.DsApiBroadcastDetails getBroadcastDetails(long broadcastId) {
        return broadcastDetails.get(broadcastId);
    }

    /** The report must be fetched: it is not here yet. */
    public static boolean needsRefresh(long broadcastId) {
        return !broadcastDetails.containsKey(broadcastId);
    }

    // ---- broadcast composing: members, groups and tags picked lately; the divisions offered ----
    private static final Map<String, com.garlevio.dsapi.v1.type.DsApiTypeAheadResult> recentResults = new HashMap<>();
    private static final Map<Long, com.garlevio.dsapi.v1.type.DsApiDivision> divisions = new HashMap<>();

    public static void addRecentResult(com.garlevio.dsapi.v1.type.DsApiTypeAheadResult result) {
        recentResults.put(String.valueOf(result.id), result);
    }

    public static com.garlevio.dsapi.v1.type.DsApiTypeAheadResult getRecentResult(String id) {
        return recentResults.get(id);
    }

    /** The picked members of these ids that are known. */
    public static List<com.garlevio.dsapi.v1.type.DsApiTypeAheadResult> getUsers(List<Long> ids) {
        List<com.garlevio.dsapi.v1.type.DsApiTypeAheadResult> found = new ArrayList<>();
        for (Long id : ids) {
            if (recentResults.containsKey(String.valueOf(id))) {
                found.add(recentResults.get(String.valueOf(id)));
            }
        }
        return found;
    }

    /** Sorts the divisions offered by name; they are kept so their ids can be named later. */
    public static void sortDivisions(List<com.garlevio.dsapi.v1.type.DsApiDivision> list) {
        java.util.Collections.sort(list, (a, b) -> String.valueOf(a.name).compareToIgnoreCase(String.valueOf(b.name)));
        for (com.garlevio.dsapi.v1.type.DsApiDivision division : list) {
            divisions.put(division.divisionId, division);
        }
    }

    /** The known divisions of these ids, in their order. */
    public static List<com.garlevio.dsapi.v1.type.DsApiDivision> getDivisions(List<Long> ids) {
        List<com.garlevio.dsapi.v1.type.DsApiDivision> found = new ArrayList<>();
        for (Long id : ids) {
            if (divisions.containsKey(id)) {
                found.add(divisions.get(id));
            }
        }
        return found;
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
