package api;

import com.garlevio.dsapi.v1.DsApiError;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.*;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import android.text.TextUtils;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Map;

import debug.DebugViewModel;
import requests.PostRequests;

/**
 * The platform's REST API. Every call is one HTTP request through {@link #execute}: JSON in and
 * out by Gson, the answer decoded into the DsApi types, HTTP and network failures turned into a
 * {@link DsApiError} (with the exception that carried them). The auth service (community
 * look-up, sign-in) and the community's own API are both found through the saved environment
 * (debug.DebugViewModel): no address is written here.
 */
public final class ApiClient {
    private static final ApiRequest.Service C = ApiRequest.Service.COMMUNITY;
    static final Gson GSON = new GsonBuilder()
            .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX")
            .create();
    private static final int TIMEOUT_MS = 20_000;

    private ApiClient() {}

    // ---- the one helper -------------------------------------------------------------------

    /** Sends the request and decodes its answer; never throws. */
    public static <T> DsApiResponse<T> execute(ApiRequest<T> request) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(urlOf(request)).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod(request.method);
            connection.setRequestProperty("Accept", "application/json");
            String token = SessionManager.getInstance().getToken();
            if (token != null && !token.isEmpty()) {
                connection.setRequestProperty("Authorization", "Bearer " + token);
            }
            if (request.body != null) {
                boolean raw = request.body instanceof byte[];
                byte[] bytes = raw ? (byte[]) request.body : GSON.toJson(request.body).getBytes(StandardCharsets.UTF_8);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", raw ? request.contentType : "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(bytes);
                }
            }
            int status = connection.getResponseCode();
            boolean ok = status >= 200 && status < 300;
            String body = read(ok ? connection.getInputStream() : connection.getErrorStream());
            if (ok) {
                T result = GSON.fromJson(body.isEmpty() ? "{}" : body, request.resultType);
                return new DsApiResponse<>(result);
            }
            return new DsApiResponse<>(errorOf(status, body), new IOException("HTTP " + status + " for " + request));
        } catch (IOException | JsonParseException | IllegalStateException e) {
            String code = e instanceof IOException ? "network_error"
                    : e instanceof JsonParseException ? "invalid_response" : "no_community";
            DsApiError error = new DsApiError(code, Collections.singletonList(String.valueOf(e.getMessage())), null);
            return new DsApiResponse<>(error, e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String urlOf(ApiRequest<?> request) {
        DebugViewModel.Environment env = new DebugViewModel().getUsersEnvironmentSettings();
        String base;
        if (request.service == ApiRequest.Service.AUTH) {
            base = env.getAuthServiceUrl();
        } else {
            String host = AppSession.getInstance().getHostName();
            if (host == null) {
                throw new IllegalStateException("No community chosen yet: no host for " + request);
            }
            base = String.format(env.getBaseUrlFormat(), host);
        }
        StringBuilder url = new StringBuilder(base).append(request.path);
        char sep = '?';
        for (Map.Entry<String, String> p : request.query.entrySet()) {
            url.append(sep).append(encode(p.getKey())).append('=').append(encode(p.getValue()));
            sep = '&';
        }
        return url.toString();
    }

    private static DsApiError errorOf(int status, String body) {
        DsApiError error = null;
        try {
            error = GSON.fromJson(body, DsApiError.class);
        } catch (JsonParseException ignored) {
            // not the platform's error body: described by the status below
        }
        if (error == null) {
            error = new DsApiError();
        }
        if (error.code == null) {
            error.code = "http_" + status;
        }
        if (error.messages == null) {
            error.messages = Collections.singletonList("HTTP " + status);
        }
        return error;
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) return "";
        try (InputStream stream = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = stream.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toString("UTF-8");
        }
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    // ---- request builders ------------------------------------------------------------------

    static <T> ApiRequest<T> get(ApiRequest.Service service, String path, Type type, Object... params) {
        return new ApiRequest<>("GET", service, path, query(params), null, type);
    }

    static <T> ApiRequest<T> send(String method, ApiRequest.Service service, String path, Object body, Type type, Object... params) {
        return new ApiRequest<>(method, service, path, query(params), body, type);
    }

    /** name, value, name, value...; null values are left out. */
    private static Map<String, String> query(Object... params) {
        Map<String, String> query = new LinkedHashMap<>();
        for (int i = 0; i + 1 < params.length; i += 2) {
            if (params[i + 1] != null) {
                query.put(String.valueOf(params[i]), String.valueOf(params[i + 1]));
            }
        }
        return query;
    }

    static Map<String, Object> body(Object... pairs) {
        Map<String, Object> body = new LinkedHashMap<>();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            if (pairs[i + 1] != null) {
                body.put(String.valueOf(pairs[i]), pairs[i + 1]);
            }
        }
        return body;
    }

    static Type typeOf(Class<?> type) {
        return TypeToken.get(type).getType();
    }

    // ---- the calls -------------------------------------------------------------------------

    /** The community, with the parts named in includes (comma-separated CommunityIncludesEnum). */
    public static DsApiResponse<DsApiCommunity> getCommunity(String includes) {
        return execute(get(ApiRequest.Service.COMMUNITY, "/community", DsApiCommunity.class, "includes", includes));
    }

    /** Signs in to the chosen community with an e-mail (or user name) and password. */
    public static DsApiResponse<DsApiLogin> login(String email, String password) {
        return execute(send("POST", ApiRequest.Service.AUTH,
                "/spheres/" + AppSession.getInstance().getSphereId() + "/login",
                body("identifier", email, "password", password), DsApiLogin.class));
    }

    // ---- posts ------------------------------------------------------------------------------

    /** A page of a category's posts (all categories when categoryId is null), by offset and limit. */
    public static DsApiResponse<DsApiPostStream> postStream(Long categoryId, int userAttributes, boolean unreadOnly,
                                                            int offset, int limit, boolean includeSocial) {
        return execute(PostRequests.getPostStream(UserAttributes.from(userAttributes), unreadOnly, offset, limit)
                .params().param("categoryId", categoryId).param("includeSocial", includeSocial).build());
    }

    public static DsApiResponse<DsApiTrendingPosts> trendingPosts(DsApiEnums.TrendingTypeEnum type, int offset, int limit,
                                                                  int userAttributes) {
        return execute(get(C, "/posts/trending", DsApiTrendingPosts.class, "type", type, "offset", offset,
                "limit", limit, "userAttributes", userAttributes));
    }

    /** A page of recommended posts; after is the cursor the previous page gave as next (null first). */
    public static DsApiResponse<DsApiRecommendedPosts> recommendedPosts(int limit, String after, int userAttributes) {
        return execute(get(C, "/posts/recommended", DsApiRecommendedPosts.class, "limit", limit, "after", after,
                "userAttributes", userAttributes));
    }

    public static DsApiResponse<DsApiPost> getPost(String postId, int userAttributes, String source) {
        return execute(get(C, "/posts/" + postId, DsApiPost.class, "userAttributes", userAttributes, "source", source));
    }

    public static DsApiResponse<DsApiPosts> getPosts(List<String> postIds, int userAttributes, String source) {
        return execute(PostRequests.getPosts(postIds, UserAttributes.from(userAttributes)).params().param("source", source).build());
    }

    /** A custom page with its sections (modules). */
    public static DsApiResponse<DsApiCustomPageSections> getCustomPage(String pageId) {
        return execute(get(C, "/custom-pages/" + pageId, DsApiCustomPageSections.class));
    }

    public static DsApiResponse<DsApiDocument> getDocument(String documentId, String source) {
        return execute(get(C, "/documents/" + documentId, DsApiDocument.class, "source", source));
    }

    public static DsApiResponse<DsApiNewsletter> getNewsletter(String newsletterId, Long broadcastId) {
        return execute(get(C, "/newsletters/" + newsletterId, DsApiNewsletter.class, "broadcastId", broadcastId));
    }

    /** All the community's categories, as the member sees them. */
    public static DsApiResponse<DsApiCategories> getCategories() {
        return execute(get(C, "/categories", DsApiCategories.class));
    }

    /** The categories with the given ids, as the member sees them. */
    public static DsApiResponse<DsApiCategories> categoriesById(long userId, List<Long> categoryIds) {
        return execute(get(C, "/categories", DsApiCategories.class, "userId", userId,
                "ids", TextUtils.join(",", categoryIds)));
    }

    public static DsApiResponse<DsApiCategories> categoryDetails(long userId, long categoryId) {
        return execute(get(C, "/categories", DsApiCategories.class, "userId", userId, "ids", categoryId));
    }

    /** Bookmarks the target for the member (a post: targetApplicationId is its id). */
    public static DsApiResponse<DsApiSuccess> addBookmark(long userId, DsApiEnums.BookmarkTypeEnum type, String targetApplicationId,
                                                          DsApiEnums.UserActivitySourceEnum source,
                                                          DsApiEnums.UserActivityReasonEnum reason, String extraData) {
        return execute(send("POST", C, "/users/" + userId + "/bookmarks", body("targetApplicationId", targetApplicationId,
                "type", type, "source", source, "reason", reason, "extraData", extraData), DsApiSuccess.class));
    }

    public static DsApiResponse<DsApiSuccess> removeBookmark(long userId, String targetApplicationId) {
        return execute(send("DELETE", C, "/users/" + userId + "/bookmarks/" + targetApplicationId, null, DsApiSuccess.class));
    }

    /** The member's saved items, newest saved first. */
    public static DsApiResponse<DsApiUserBookmarks> getBookmarks(long userId) {
        return execute(get(C, "/users/" + userId + "/bookmarks", DsApiUserBookmarks.class));
    }

    /** A page of the posts whose title or text holds the query, newest first. */
    public static DsApiResponse<DsApiSearch> searchPosts(String query, int offset, int limit, int userAttributes) {
        return execute(get(C, "/search/posts", DsApiSearch.class, "q", query, "offset", offset, "limit", limit,
                "userAttributes", userAttributes));
    }

    /** The categories the member follows (forced ones included), with the community's category settings. */
    public static DsApiResponse<DsApiCategories> userCategories(long userId) {
        return execute(get(C, "/users/" + userId + "/categories", DsApiCategories.class));
    }

    /** Follows (or stops following) a category; answers the member's categories after the change. */
    public static DsApiResponse<DsApiCategories> setCategorySubscription(long userId, long categoryId, boolean subscribed) {
        return execute(send(subscribed ? "POST" : "DELETE", C, "/users/" + userId + "/categories/" + categoryId, null,
                DsApiCategories.class));
    }

    // ---- discussions -------------------------------------------------------------------------

    /** A page of a post's comments (replies to parentCommentId when given), after or before a cursor. */
    public static DsApiResponse<DsApiDiscussionComments> getComments(String postId, Long parentCommentId, Long afterId,
                                                                     Long beforeId, int limit) {
        return execute(get(C, "/posts/" + postId + "/comments", DsApiDiscussionComments.class,
                "parentCommentId", parentCommentId, "afterId", afterId, "beforeId", beforeId, "limit", limit));
    }

    /** One comment with its parent. */
    public static DsApiResponse<DsApiDiscussionIndividualComment> getComment(String postId, DsApiEnums.UserActivitySourceEnum source,
                                                                             DsApiEnums.UserActivityReasonEnum reason, String extraData,
                                                                             long commentId, String notificationId) {
        return execute(get(C, "/posts/" + postId + "/comments/" + commentId, DsApiDiscussionIndividualComment.class,
                "source", source, "reason", reason, "extraData", extraData, "notificationId", notificationId));
    }

    public static DsApiResponse<DsApiDiscussionComment> postComment(String postId, DsApiEnums.UserActivitySourceEnum source,
                                                                    DsApiEnums.UserActivityReasonEnum reason, String extraData,
                                                                    String commentText, String commentTextWithEntities,
                                                                    Long parentCommentId, String notificationId) {
        return execute(send("POST", C, "/posts/" + postId + "/comments", body("commentText", commentText,
                "commentTextWithEntities", commentTextWithEntities, "parentCommentId", parentCommentId,
                "source", source, "reason", reason, "extraData", extraData, "notificationId", notificationId),
                DsApiDiscussionComment.class));
    }

    public static DsApiResponse<DsApiDiscussionComment> editComment(String postId, DsApiEnums.UserActivitySourceEnum source,
                                                                    DsApiEnums.UserActivityReasonEnum reason, String extraData,
                                                                    long commentId, String commentText,
                                                                    String commentTextWithEntities, String notificationId) {
        return execute(send("PUT", C, "/posts/" + postId + "/comments/" + commentId, body("commentText", commentText,
                "commentTextWithEntities", commentTextWithEntities, "source", source, "reason", reason,
                "extraData", extraData, "notificationId", notificationId), DsApiDiscussionComment.class));
    }

    public static DsApiResponse<DsApiSuccess> deleteComment(String postId, DsApiEnums.UserActivitySourceEnum source,
                                                            DsApiEnums.UserActivityReasonEnum reason, String extraData,
                                                            long commentId, String notificationId) {
        return execute(send("DELETE", C, "/posts/" + postId + "/comments/" + commentId, null, DsApiSuccess.class,
                "source", source, "reason", reason));
    }

    public static DsApiResponse<DsApiSuccess> likeComment(String postId, DsApiEnums.UserActivitySourceEnum source,
                                                          DsApiEnums.UserActivityReasonEnum reason, String extraData,
                                                          long commentId, String notificationId) {
        return execute(send("POST", C, "/posts/" + postId + "/comments/" + commentId + "/like",
                body("source", source, "reason", reason, "extraData", extraData), DsApiSuccess.class));
    }

    public static DsApiResponse<DsApiSuccess> unlikeComment(String postId, DsApiEnums.UserActivitySourceEnum source,
                                                            DsApiEnums.UserActivityReasonEnum reason, String extraData,
                                                            long commentId, String notificationId) {
        return execute(send("DELETE", C, "/posts/" + postId + "/comments/" + commentId + "/like", null,
                DsApiSuccess.class, "source", source, "reason", reason));
    }

    /** Reports a comment to the community's managers. */
    public static DsApiResponse<DsApiSuccess> flagComment(String commentId, DsApiEnums.UserActivitySourceEnum source,
                                                          DsApiEnums.UserActivityReasonEnum reason, String extraData,
                                                          String notificationId) {
        return execute(send("POST", C, "/comments/" + commentId + "/flag",
                body("source", source, "reason", reason, "extraData", extraData), DsApiSuccess.class));
    }

    public static DsApiResponse<DsApiSuccess> unflagComment(String commentId, DsApiEnums.UserActivitySourceEnum source,
                                                            DsApiEnums.UserActivityReasonEnum reason, String extraData,
                                                            String notificationId) {
        return execute(send("DELETE", C, "/comments/" + commentId + "/flag", null, DsApiSuccess.class,
                "source", source, "reason", reason));
    }

    /** The member likes a post (liked true) or takes the like back. */
    public static DsApiResponse<DsApiSuccess> likePost(String postId, boolean liked, DsApiEnums.UserActivitySourceEnum source,
                                                       DsApiEnums.UserActivityReasonEnum reason) {
        return execute(send(liked ? "POST" : "DELETE", C, "/posts/" + postId + "/like",
                liked ? body("source", source, "reason", reason) : null, DsApiSuccess.class));
    }

    /** A page of the members who liked a post. */
    public static DsApiResponse<DsApiContinuableUserOverview> getPostLikes(String postId, int limit, Long beforeId, Long afterId) {
        return execute(get(C, "/posts/" + postId + "/likes", DsApiContinuableUserOverview.class,
                "limit", limit, "beforeId", beforeId, "afterId", afterId));
    }

    /** A page of the members who liked a comment. */
    public static DsApiResponse<DsApiContinuableUserOverview> getCommentLikes(String postId, long commentId, int limit,
                                                                              Long beforeId, Long afterId) {
        return execute(get(C, "/posts/" + postId + "/comments/" + commentId + "/likes", DsApiContinuableUserOverview.class,
                "limit", limit, "beforeId", beforeId, "afterId", afterId));
    }

    /** A page of the members who shared a post; cursor is the previous page's next (null first). */
    public static DsApiResponse<DsApiPostUsersShared> getPostUsersShared(String postId, Integer cursor, int limit) {
        return execute(get(C, "/posts/" + postId + "/shares", DsApiPostUsersShared.class, "cursor", cursor, "limit", limit));
    }

    // ---- sharing ------------------------------------------------------------------------------

    /** Shares a post to the member's channels, now or at the given dates. */
    public static DsApiResponse<DsApiPostComment> postPostShare(String postId, DsApiEnums.UserActivitySourceEnum source,
                                                                DsApiEnums.UserActivityReasonEnum reason, String pin,
                                                                DsApiEnums.FeedCommentVisibilityStatusEnum visibility,
                                                                String extraData, String notificationId,
                                                                DsApiEnums.ScheduleTypeEnum scheduleType, List<Date> shareDates,
                                                                List<Long> channelIds, String commentText, String trackingId) {
        return execute(send("POST", C, "/posts/" + postId + "/shares", body("source", source, "reason", reason,
                "pin", pin, "visibility", visibility, "extraData", extraData, "notificationId", notificationId,
                "scheduleType", scheduleType, "shareDates", shareDates, "channelIds", channelIds,
                "commentText", commentText, "trackingId", trackingId), DsApiPostComment.class));
    }

    /** Likes, comments on or re-shares a social post on the member's channels. */
    public static DsApiResponse<DsApiSuccess> postPostReaction(String postId, DsApiEnums.UserActivitySourceEnum source,
                                                               DsApiEnums.UserActivityReasonEnum reason, String pin,
                                                               DsApiEnums.ProviderReactionTypeEnum reactionType,
                                                               List<Long> channelIds, String commentText, String extraData) {
        return execute(send("POST", C, "/posts/" + postId + "/reactions", body("source", source, "reason", reason,
                "pin", pin, "reactionType", reactionType, "channelIds", channelIds, "commentText", commentText,
                "extraData", extraData), DsApiSuccess.class));
    }

    /** Moves a scheduled share to new dates. */
    public static DsApiResponse<DsApiScheduledShare> putScheduledShare(long shareId, List<Date> shareDates) {
        return execute(send("PUT", C, "/shares/" + shareId, body("shareDates", shareDates), DsApiScheduledShare.class));
    }

    public static DsApiResponse<DsApiSuccess> postUserDefaultSharingChannels(long userId, List<Long> channelIds) {
        return execute(send("POST", C, "/users/" + userId + "/default-channels", body("channelIds", channelIds),
                DsApiSuccess.class));
    }

    /** A page of the member's past shares, newest first. */
    public static DsApiResponse<DsApiPostComments> getUserShares(long userId, int offset, int limit) {
        return execute(get(C, "/users/" + userId + "/shares", DsApiPostComments.class, "status", "Shared",
                "offset", offset, "limit", limit));
    }

    /** The member's shares waiting for their time, each with its post. */
    public static DsApiResponse<DsApiScheduledShares> getScheduledShares(long userId) {
        return execute(get(C, "/users/" + userId + "/scheduled-shares", DsApiScheduledShares.class));
    }

    /** Cancels a scheduled share. */
    public static DsApiResponse<DsApiSuccess> deleteScheduledShare(long shareId) {
        return execute(send("DELETE", C, "/shares/" + shareId, null, DsApiSuccess.class));
    }

    /** A short link to a post for sharing by e-mail, copy and paste, the share sheet or a network. */
    public static DsApiResponse<DsApiShortenUrl> shortenUrl(String postId, DsApiEnums.UserActivitySourceEnum source,
                                                            DsApiEnums.UserActivityReasonEnum reason, String extraData,
                                                            boolean email, boolean cutAndPaste, DsApiEnums.ShortUrlTypeEnum type,
                                                            List<Long> channelIds, String text, String notificationId) {
        return execute(send("POST", C, "/posts/" + postId + "/short-url", body("source", source, "reason", reason,
                "extraData", extraData, "email", email, "cutAndPaste", cutAndPaste, "type", type,
                "channelIds", channelIds, "text", text, "notificationId", notificationId), DsApiShortenUrl.class));
    }

    /** A short link to the community's app downloads (or registration) for invitations. */
    public static DsApiResponse<DsApiShortenUrl> shortenInviteLink(DsApiEnums.InviteLinkTypeEnum type) {
        return execute(get(C, "/invitations/link", DsApiShortenUrl.class, "type", type));
    }

    /** Invites colleagues by e-mail. */
    public static DsApiResponse<DsApiSuccess> buildInviteBody(List<String> emails) {
        return execute(send("POST", C, "/invitations", body("emails", emails), DsApiSuccess.class));
    }

    // ---- notifications and broadcasts ------------------------------------------------------------

    /** A page of the member's notifications of the given priority (any when null) and states. */
    public static DsApiResponse<DsApiUserNotifications> getNotifications(DsApiEnums.UserNotificationPriorityEnum priority,
                                                                         List<DsApiEnums.UserNotificationState> states,
                                                                         Long afterId, Long beforeId, int limit) {
        return execute(get(C, "/notifications", DsApiUserNotifications.class, "priority", priority,
                "states", states == null ? null : TextUtils.join(",", states), "afterId", afterId,
                "beforeId", beforeId, "limit", limit));
    }

    public static DsApiResponse<DsApiUserNotifications> getNotifications(DsApiEnums.UserNotificationPriorityEnum priority,
                                                                         List<DsApiEnums.UserNotificationState> states) {
        return getNotifications(priority, states, null, null, 50);
    }

    /** The member's notifications counted by priority (for the given states, all when null). */
    public static DsApiResponse<DsApiUserNotificationsSummary> getUserState(List<DsApiEnums.UserNotificationState> states) {
        return execute(get(C, "/notifications/summary", DsApiUserNotificationsSummary.class,
                "states", states == null ? null : TextUtils.join(",", states)));
    }

    public static DsApiResponse<DsApiUserNotificationPreferences> getUserNotificationsPreferences(long userId) {
        return execute(get(C, "/users/" + userId + "/notification-preferences", DsApiUserNotificationPreferences.class));
    }

    /** A broadcast the member received. */
    public static DsApiResponse<DsApiBroadcastInfo> getBroadcast(long broadcastId) {
        return execute(get(C, "/broadcasts/" + broadcastId, DsApiBroadcastInfo.class));
    }

    /** A page of the broadcasts the manager sent. */
    public static DsApiResponse<DsApiBroadcastInfoList> getManagerBroadcasts(Integer page, Integer pageSize) {
        return execute(get(C, "/manage/broadcasts", DsApiBroadcastInfoList.class, "page", page, "pageSize", pageSize));
    }

    public static DsApiResponse<DsApiBroadcastDetails> getManagerBroadcast(long broadcastId) {
        return execute(get(C, "/manage/broadcasts/" + broadcastId, DsApiBroadcastDetails.class));
    }

    public static DsApiResponse<DsApiBroadcastRecipientList> getManagerBroadcastRecipients(long broadcastId, int page, int pageSize,
                                                                                           Boolean declined, Boolean withPosts,
                                                                                           Boolean notDistributed, Boolean read) {
        return execute(get(C, "/manage/broadcasts/" + broadcastId + "/recipients", DsApiBroadcastRecipientList.class,
                "page", page, "pageSize", pageSize, "declined", declined, "withPosts", withPosts,
                "notDistributed", notDistributed, "read", read));
    }

    /** Sends (or schedules, or saves) a broadcast from a manager. */
    public static DsApiResponse<DsApiBroadcastInfo> postManageBroadcast(String headline, String subject, String message,
                                                                        String pushTitle, String emailSubject, String sharableTitle,
                                                                        List<Long> groupIds, List<Long> userIds, List<Long> divisionIds,
                                                                        Boolean sendPush, Boolean sendInApp, Boolean sendSms,
                                                                        Boolean sharable, Date scheduledDate, Boolean sendEmail,
                                                                        DsApiEnums.UserNotificationPriorityEnum priority,
                                                                        Boolean readConfirmationRequested, List<Long> tagIds,
                                                                        Long broadcastId, DsApiOrganizationalHierarchy organization,
                                                                        Boolean draft, String imageIdentifier, String postId,
                                                                        String extraData) {
        return execute(send("POST", C, "/manage/broadcasts", body("headline", headline, "subject", subject,
                "customMessage", message, "pushTitle", pushTitle, "emailSubject", emailSubject,
                "sharableTitle", sharableTitle, "groupIds", groupIds, "userIds", userIds, "divisionIds", divisionIds,
                "sendPush", sendPush, "sendInApp", sendInApp, "sendSms", sendSms, "sharable", sharable,
                "scheduledDate", scheduledDate, "sendEmail", sendEmail, "priority", priority,
                "readConfirmationRequested", readConfirmationRequested, "tagIds", tagIds, "broadcastId", broadcastId,
                "organization", organization, "draft", draft, "imageIdentifier", imageIdentifier, "postId", postId,
                "extraData", extraData), DsApiBroadcastInfo.class));
    }

    public static DsApiResponse<DsApiUploadBroadcastImage> uploadBroadcastImage(byte[] image, String contentType) {
        return execute(new ApiRequest<>("POST", C, "/manage/broadcasts/images", null, image,
                DsApiUploadBroadcastImage.class, contentType));
    }

    public static DsApiResponse<DsApiDivisions> getDivisions() {
        return execute(get(C, "/divisions", DsApiDivisions.class));
    }

    public static DsApiResponse<DsApiUserPermissionsInfo> getUserPermissions(long userId) {
        return execute(get(C, "/users/" + userId + "/permissions", DsApiUserPermissionsInfo.class));
    }

    /** How many report to a manager directly, in all, and in the organisation. */
    public static DsApiResponse<DsApiUserOrgReportCounts> getOrgReportCounts(long userId) {
        return execute(get(C, "/users/" + userId + "/report-counts", DsApiUserOrgReportCounts.class));
    }

    /** Members (and groups and tags) whose names start with the query. */
    public static DsApiResponse<DsApiTypeAhead> getTypeAhead(List<Long> includeIds, String query, DsApiEnums.SearchRequestType type,
                                                             int limit, boolean users, boolean groups, boolean tags,
                                                             boolean managersOnly, boolean activeOnly, int imageSize,
                                                             boolean includeSelf) {
        return execute(get(C, "/typeahead", DsApiTypeAhead.class, "includeIds",
                includeIds == null ? null : TextUtils.join(",", includeIds), "q", query, "type", type, "limit", limit,
                "users", users, "groups", groups, "tags", tags, "managersOnly", managersOnly, "activeOnly", activeOnly,
                "imageSize", imageSize, "includeSelf", includeSelf));
    }

    /** Members matching a mention being typed. */
    public static DsApiResponse<DsApiTypeAhead> postTypeAhead(String query, DsApiEnums.SearchRequestType type, int limit,
                                                              boolean users, boolean activeOnly, boolean groups,
                                                              String postId, boolean tags, int imageSize, boolean includeSelf) {
        return execute(send("POST", C, "/typeahead", body("q", query, "type", type, "limit", limit, "users", users,
                "activeOnly", activeOnly, "groups", groups, "postId", postId, "tags", tags, "imageSize", imageSize,
                "includeSelf", includeSelf), DsApiTypeAhead.class));
    }

    // ---- the member ---------------------------------------------------------------------------

    /** The signed-in member (detail: how much of the profile, 0 the least). */
    public static DsApiResponse<DsApiUser> getUser(int detail) {
        return execute(get(C, "/users/me", DsApiUser.class, "detail", detail));
    }

    /** Another member's profile as members see it (name, title, picture, points, divisions). */
    public static DsApiResponse<DsApiUser> getUserById(long userId) {
        return execute(get(C, "/users/" + userId, DsApiUser.class));
    }

    /** How the community takes post submissions (category requirement, tags). */
    public static DsApiResponse<DsApiSubmitSettings> getSubmitSettings() {
        return execute(get(C, "/submissions/settings", DsApiSubmitSettings.class));
    }

    /** Submits a post for the community's managers to approve. */
    public static DsApiResponse<DsApiSuccess> submitPost(String title, String description, List<Long> categoryIds,
                                                        List<String> tags, int imageCount) {
        return execute(send("POST", C, "/submissions", body("title", title, "description", description,
                "categoryIds", categoryIds, "tags", tags, "imageCount", imageCount), DsApiSuccess.class));
    }

    /** The posts the member submitted that the community's managers approved, newest first. */
    public static DsApiResponse<DsApiPosts> getApprovedPosts(long sphereId) {
        return execute(get(C, "/submissions/approved", DsApiPosts.class, "sphereId", sphereId));
    }

    /** Saves the member's profile fields (a null field stays as it is); answers the profile as saved. */
    public static DsApiResponse<DsApiProfile> updateProfile(long userId, String title, String timeZoneId, List<Long> divisionIds) {
        return updateProfile(userId, title, timeZoneId, divisionIds, null);
    }

    /** As above, with the answers to the community's profile questions (questionId with answer or targetIds). */
    public static DsApiResponse<DsApiProfile> updateProfile(long userId, String title, String timeZoneId, List<Long> divisionIds,
                                                           List<DsApiProfileQuestion> answers) {
        return execute(send("PUT", C, "/users/" + userId + "/profile",
                body("title", title, "timeZoneId", timeZoneId, "divisionIds", divisionIds, "answers", answers), DsApiProfile.class));
    }

    /** Replaces the member's profile picture with the image (JPEG or PNG bytes). */
    public static DsApiResponse<DsApiSuccess> uploadProfileImage(long userId, byte[] image, String contentType) {
        return execute(new ApiRequest<>("POST", C, "/users/" + userId + "/image", null, image,
                DsApiSuccess.class, contentType));
    }

    /** Ends the member's session on the platform. */
    public static DsApiResponse<DsApiSuccess> signOut() {
        return execute(send("POST", C, "/logout", body("token", SessionManager.getInstance().getToken()), DsApiSuccess.class));
    }

    /** Registers this device's push token for the member, so pushes reach it. */
    public static DsApiResponse<DsApiSuccess> registerPushToken(String token) {
        return execute(send("POST", C, "/push-tokens", body("token", token, "platform", "Android"), DsApiSuccess.class));
    }

    /** Releases this device's push token: no more pushes for the member reach it. */
    public static DsApiResponse<DsApiSuccess> releasePushToken(String token) {
        return execute(send("DELETE", C, "/push-tokens/" + token, null, DsApiSuccess.class));
    }

    /** The member's conversations, each with its count of unread messages. */
    public static DsApiResponse<List<DsApiConversationSummary>> getConversationSummaries() {
        return execute(get(C, "/conversations", new TypeToken<List<DsApiConversationSummary>>() {}.getType()));
    }

    /** The conversations the member has archived. */
    public static DsApiResponse<List<DsApiConversationSummary>> getArchivedConversationSummaries() {
        return execute(get(C, "/conversations", new TypeToken<List<DsApiConversationSummary>>() {}.getType(), "archived", true));
    }

    /** Archives the conversation for the member, or brings it back to the regular list. */
    public static DsApiResponse<DsApiSuccess> archiveConversation(String conversationId, boolean archived) {
        return execute(send(archived ? "POST" : "DELETE", C, "/conversations/" + conversationId + "/archive", null, DsApiSuccess.class));
    }

    /** Marks every message of the conversation read for the member. */
    public static DsApiResponse<DsApiSuccess> markConversationRead(String conversationId) {
        return execute(send("POST", C, "/conversations/" + conversationId + "/read", null, DsApiSuccess.class));
    }

    /** A page of the conversation's messages, newest first, with its participants. */
    public static DsApiResponse<DsApiConversation> getConversation(String conversationId, int offset, int limit) {
        return execute(get(C, "/conversations/" + conversationId, DsApiConversation.class, "offset", offset, "limit", limit));
    }

    /**
     * The member's conversation of the type with these members (with the community managers for
     * ManagerToMember), begun when there is none yet; a first page of its messages.
     */
    public static DsApiResponse<DsApiConversation> openConversation(DsApiEnums.ConversationTypeEnum type, List<Long> recipientIds,
                                                                    int limit) {
        return execute(send("POST", C, "/conversations", body("conversationType", type, "recipientIds", recipientIds),
                DsApiConversation.class, "limit", limit));
    }

    /** Sends a message (text, a post, or both) to the conversation; answers the message. */
    public static DsApiResponse<DsApiConversationMessage> postConversationMessage(String conversationId, String text, String postId) {
        return execute(send("POST", C, "/conversations/" + conversationId + "/messages", body("text", text, "postId", postId),
                DsApiConversationMessage.class));
    }

    /**
     * The member's answers to a post's poll, or (postId null) to a survey on no post, such as a
     * broadcast's; answers the survey with the member's answers.
     */
    public static DsApiResponse<DsApiSurveyWithAnswers> answerSurvey(String postId, long surveyId, List<DsApiSubmittedAnswer> answers) {
        String path = postId == null ? "/surveys/" + surveyId + "/answers" : "/posts/" + postId + "/survey/answers";
        return execute(send("POST", C, path, body("surveyId", surveyId, "answers", answers),
                DsApiSurveyWithAnswers.class));
    }

    /** The counts of a post's poll: how many chose each option, in the options' order. */
    public static DsApiResponse<DsApiSurveyResults> surveyResults(String postId) {
        return execute(get(C, "/posts/" + postId + "/survey/results", DsApiSurveyResults.class));
    }

    /** A survey with the member's answers so far. */
    public static DsApiResponse<DsApiSurveyWithAnswers> getSurveyWithAnswers(long surveyId) {
        return execute(get(C, "/surveys/" + surveyId, DsApiSurveyWithAnswers.class));
    }

    /** Marks the broadcast read by the member. */
    public static DsApiResponse<DsApiSuccess> markBroadcastRead(long broadcastId) {
        return execute(send("POST", C, "/broadcasts/" + broadcastId + "/read", body(), DsApiSuccess.class));
    }

    /** The member confirms having read the broadcast (when the sender asked for it). */
    public static DsApiResponse<DsApiSuccess> acknowledgeBroadcast(long broadcastId) {
        return execute(send("POST", C, "/broadcasts/" + broadcastId + "/acknowledge", body(), DsApiSuccess.class));
    }

    /** Marks the notification (all its grouped ids) read. */
    public static DsApiResponse<DsApiSuccess> markNotificationRead(List<Long> notificationIds) {
        return execute(send("PUT", C, "/notifications/state", body("notificationIds", notificationIds, "state",
                DsApiEnums.UserNotificationState.Read), DsApiSuccess.class));
    }

    /** The leaderboards a member is ranked on, with their rank and points on each. */
    public static DsApiResponse<DsApiUserLeaderboards> getUserLeaderboards(long userId) {
        return execute(get(C, "/users/" + userId + "/leaderboards", DsApiUserLeaderboards.class));
    }

    /** The community's leaderboards, by id. */
    public static DsApiResponse<DsApiLeaderboardList> getLeaderboards() {
        return execute(get(C, "/leaderboards", DsApiLeaderboardList.class));
    }

    /** A page of a leaderboard's ranks, best first. */
    public static DsApiResponse<DsApiLeaderboardRanking> getLeaderboardRankings(long leaderboardId, int offset, int limit) {
        return execute(get(C, "/leaderboards/" + leaderboardId + "/rankings", DsApiLeaderboardRanking.class,
                "offset", offset, "limit", limit));
    }

    /**
     * A page of the user directory: all members (query null), those whose name starts with the
     * query (StartsWith) or contains it (type null or Contains).
     */
    public static DsApiResponse<DsApiDirectoryUsers> getDirectoryUsers(String query, DsApiEnums.UserDirectorySearchType type,
                                                                       int page, int limit) {
        return execute(get(C, "/users/directory", DsApiDirectoryUsers.class, "q", query, "type", type,
                "page", page, "limit", limit));
    }

    /** Removes the member's e-mail address; answers the member as changed. */
    public static DsApiResponse<DsApiUser> deleteEmail(long userId) {
        return execute(send("DELETE", C, "/users/" + userId + "/email", null, DsApiUser.class));
    }

    /** Sets the member's e-mail address (unverified) and sends it a verification PIN. */
    public static DsApiResponse<DsApiSuccess> sendVerifyEmail(long userId, String email) {
        return execute(send("POST", C, "/users/" + userId + "/email", body("email", email), DsApiSuccess.class));
    }

    public static DsApiResponse<DsApiSuccess> verifyEmail(long userId, String pin, Boolean resend) {
        return execute(send("POST", C, "/users/" + userId + "/email/verify", body("pin", pin, "resend", resend),
                DsApiSuccess.class));
    }

    /** Records that the member accepted (or declined) the community's terms of use. */
    public static DsApiResponse<DsApiSuccess> postLoginCompliance(boolean accepted) {
        return execute(send("POST", C, "/users/me/compliance", body("accepted", accepted), DsApiSuccess.class));
    }
}
