package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.UUID;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.PlatformStandIn.Call;
import standin.PlatformStandIn.Failure;

/**
 * The stand-in platform's data (seeded from platform-data.json) and its endpoints, which read
 * and change it. Part of the platform stand-in: see PlatformStandIn.
 */
final class PlatformStore {
    private final JsonObject data;
    private final Map<String, Long> sessions = new HashMap<>();
    private final Map<Pattern, Function<Call, JsonElement>> endpoints = new LinkedHashMap<>();
    private final Random random = new Random();
    private long nextId = 100_000;

    PlatformStore(JsonObject data) {
        this.data = data;
        authRoutes();
        postRoutes();
        discussionRoutes();
        sharingRoutes();
        notificationRoutes();
        memberRoutes();
        profileRoutes();
    }

    // ---- plumbing ---------------------------------------------------------------------------

    synchronized JsonElement route(Call call) {
        String key = call.method + " " + call.route;
        for (Map.Entry<Pattern, Function<Call, JsonElement>> e : endpoints.entrySet()) {
            Matcher m = e.getKey().matcher(key);
            if (m.matches()) {
                for (int i = 1; i <= m.groupCount(); i++) call.args.add(m.group(i));
                return e.getValue().apply(call);
            }
        }
        throw new Failure(404, "not_found", "No endpoint " + key + ".", null);
    }

    private void on(String pattern, Function<Call, JsonElement> endpoint) {
        endpoints.put(Pattern.compile(pattern), endpoint);
    }

    JsonObject sphere() {
        return data.getAsJsonObject("sphere");
    }

    JsonObject androidApp() {
        return data.getAsJsonObject("community").getAsJsonObject("info").getAsJsonObject("mobileApps").getAsJsonObject("android");
    }

    String hostName() {
        return sphere().get("hostName").getAsString();
    }

    String baseDomain() {
        return sphere().get("baseDomain").getAsString();
    }

    private JsonArray list(String name) {
        if (!data.has(name)) data.add(name, new JsonArray());
        return data.getAsJsonArray(name);
    }

    private JsonObject obj(String name) {
        if (!data.has(name)) data.add(name, new JsonObject());
        return data.getAsJsonObject(name);
    }

    private static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : array) out.add(e.getAsJsonObject());
        return out;
    }

    private static JsonObject find(JsonArray items, String key, String id) {
        for (JsonElement e : items) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && o.get(key).getAsString().equals(id)) return o;
        }
        return null;
    }

    private static JsonObject need(JsonObject found, String what) {
        if (found == null) throw new Failure(404, "not_found", what + " not found.", null);
        return found;
    }

    private long newId() {
        return ++nextId;
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    private static JsonArray array(List<? extends JsonElement> items) {
        JsonArray out = new JsonArray();
        items.forEach(out::add);
        return out;
    }

    private static boolean contains(JsonObject o, String listName, long id) {
        if (!o.has(listName)) return false;
        for (JsonElement e : o.getAsJsonArray(listName)) if (e.getAsLong() == id) return true;
        return false;
    }

    /** Adds or removes id in o's list; answers whether the list changed. */
    private static boolean toggle(JsonObject o, String listName, long id, boolean add) {
        if (!o.has(listName)) o.add(listName, new JsonArray());
        JsonArray items = o.getAsJsonArray(listName);
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getAsLong() == id) {
                if (add) return false;
                items.remove(i);
                return true;
            }
        }
        if (!add) return false;
        items.add(id);
        return true;
    }

    private static int count(JsonObject o, String listName) {
        return o.has(listName) ? o.getAsJsonArray(listName).size() : 0;
    }

    private static JsonObject ok() {
        return new JsonObject();
    }

    private static long longOf(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsLong() : 0L;
    }

    // ---- conversations ----------------------------------------------------------------------

    /** The member's conversation by id: only its participants see it. */
    private JsonObject conversationOf(JsonObject member, String conversationId) {
        JsonObject conversation = find(list("conversations"), "conversationId", conversationId);
        if (conversation == null || !contains(conversation, "participantIds", member.get("id").getAsLong())) {
            throw new Failure(404, "not_found", "Conversation " + conversationId + " not found.", null);
        }
        return conversation;
    }

    /** Nobody can write to a member whose account is suspended. */
    private boolean isReadOnly(JsonObject conversation, long me) {
        for (JsonElement id : conversation.getAsJsonArray("participantIds")) {
            JsonObject other = member(id.getAsLong());
            if (id.getAsLong() != me && other != null && other.has("suspended") && other.get("suspended").getAsBoolean()) return true;
        }
        return false;
    }

    private JsonObject messageView(JsonObject message, int index, JsonObject member) {
        JsonObject view = new JsonObject();
        view.addProperty("messageId", message.has("messageId") ? message.get("messageId").getAsLong() : index + 1);
        view.add("senderId", message.get("senderId"));
        if (message.has("text")) view.add("text", message.get("text"));
        if (message.has("createdDate")) view.add("createdDate", message.get("createdDate"));
        if (message.has("postId")) view.add("post", postView(post(message.get("postId").getAsString()), member));
        return view;
    }

    /** The conversation as the member sees it: the others in it, and a page of messages, newest first. */
    private JsonObject conversationView(JsonObject conversation, JsonObject member, int offset, int limit) {
        long me = member.get("id").getAsLong();
        JsonObject view = new JsonObject();
        view.add("conversationId", conversation.get("conversationId"));
        view.add("conversationType", conversation.get("conversationType"));
        JsonArray participants = new JsonArray();
        for (JsonElement id : conversation.getAsJsonArray("participantIds")) {
            if (id.getAsLong() != me) participants.add(overview(member(id.getAsLong())));
        }
        view.add("participants", participants);
        JsonArray messages = conversation.has("messages") ? conversation.getAsJsonArray("messages") : new JsonArray();
        JsonArray page = new JsonArray();
        for (int i = messages.size() - 1 - offset; i >= 0 && page.size() < limit; i--) {
            page.add(messageView(messages.get(i).getAsJsonObject(), i, member));
        }
        view.add("messages", page);
        view.addProperty("readOnly", isReadOnly(conversation, me));
        return view;
    }

    // ---- members ----------------------------------------------------------------------------

    synchronized JsonObject userByToken(String token) {
        Long id = sessions.get(token);
        return id == null ? null : member(id);
    }

    private JsonObject member(long id) {
        return find(list("members"), "id", Long.toString(id));
    }

    /** A member as others see them. */
    private static JsonObject overview(JsonObject member) {
        JsonObject o = new JsonObject();
        o.addProperty("userId", member.get("id").getAsLong());
        o.addProperty("displayName", member.get("displayName").getAsString());
        o.addProperty("isActive", !member.has("suspended") || !member.get("suspended").getAsBoolean());
        return o;
    }

    /** A member's own record: all but the password and the pending PIN. */
    private JsonObject self(JsonObject member) {
        JsonObject copy = member.deepCopy();
        copy.addProperty("sphereId", sphere().get("sphereId").getAsLong());
        JsonObject permissions = new JsonObject();
        permissions.addProperty("editBroadcast", isManager(member));
        permissions.addProperty("communitySettings", isManager(member));
        copy.add("permissions", permissions);
        JsonObject privileges = new JsonObject();
        privileges.addProperty("canSharePosts", true);
        privileges.addProperty("canSubmitPosts", isManager(member));
        copy.add("privileges", privileges);
        copy.remove("password");
        copy.remove("pendingPin");
        copy.remove("profileAnswers");
        copy.add("profileQuestions", profileQuestionsOf(member));
        return copy;
    }

    private static boolean isManager(JsonObject member) {
        return member.has("isManager") && member.get("isManager").getAsBoolean();
    }

    /** The member may act on userId's record: it is their own, or they manage the community. */
    private static void mayActFor(JsonObject member, long userId) {
        if (member.get("id").getAsLong() != userId && !isManager(member)) {
            throw new Failure(403, "forbidden", "Not allowed for another member.", null);
        }
    }

    private static JsonObject managerOnly(Call c) {
        JsonObject member = c.member();
        if (!isManager(member)) throw new Failure(403, "forbidden", "Managers only.", "not_a_manager");
        return member;
    }

    // ---- auth service -----------------------------------------------------------------------

    private void authRoutes() {
        on("GET /spheres", c -> {
            JsonObject sphere = sphere();
            String code = c.q("code"), search = c.q("search");
            if (code != null && code.equalsIgnoreCase(sphere.get("code").getAsString())) return sphere;
            if (search != null && !search.isEmpty() && matches(sphere, search)) return sphere;
            throw new Failure(404, "not_found", "No community matches.", search != null ? "search_term_not_found" : "community_not_found");
        });
        on("GET /spheres/(\\d+)", c -> {
            checkSphere(c.id(0));
            return sphere();
        });
        on("POST /spheres/(\\d+)/login", c -> {
            checkSphere(c.id(0));
            String identifier = c.s("identifier") == null ? "" : c.s("identifier");
            String password = c.s("password") == null ? "" : c.s("password");
            for (JsonObject m : objects(list("members"))) {
                boolean named = m.has("email") && !m.get("email").isJsonNull() && identifier.equalsIgnoreCase(m.get("email").getAsString());
                if (named && password.equals(m.get("password").getAsString())) {
                    if (m.has("suspended") && m.get("suspended").getAsBoolean()) {
                        throw new Failure(401, "unauthorized", "This account is suspended.", "user_suspended");
                    }
                    if (m.has("registrationIncomplete") && m.get("registrationIncomplete").getAsBoolean()) {
                        throw new Failure(403, "forbidden", "Finish creating your account first.", "registration_incomplete");
                    }
                    String token = UUID.randomUUID().toString();
                    sessions.put(token, m.get("id").getAsLong());
                    JsonObject login = new JsonObject();
                    login.addProperty("token", token);
                    login.addProperty("refreshToken", UUID.randomUUID().toString());
                    login.addProperty("deviceId", "standin-device");
                    login.addProperty("userId", m.get("id").getAsLong());
                    return login;
                }
            }
            throw new Failure(401, "unauthorized", "The e-mail or password is incorrect.", "invalid_credentials");
        });
        // Password recovery: a member's address gets the reset mail (kept in "recoveryMails"); any
        // other address is answered the same, so the answer tells nobody which addresses exist.
        // Registration (from the platform's web registration page): a new member, signed in.
        on("POST /spheres/(\\d+)/register", c -> {
            checkSphere(c.id(0));
            String name = c.s("displayName"), email = c.s("email"), password = c.s("password");
            if (name == null || name.trim().isEmpty() || email == null || !email.contains("@") || password == null || password.length() < 6) {
                throw new Failure(400, "invalid_registration", "Enter your name, your e-mail and a password of 6 characters or more.", "invalid_registration");
            }
            JsonObject m = find(list("members"), "email", email);
            if (m != null && !(m.has("registrationIncomplete") && m.get("registrationIncomplete").getAsBoolean())) {
                throw new Failure(409, "already_registered", "An account with that e-mail exists already.", "already_registered");
            }
            if (m != null) {
                // an invited member finishes the account the community made for them
                m.remove("registrationIncomplete");
            } else {
                m = new JsonObject();
                list("members").add(m);
            }
            if (!m.has("id")) m.addProperty("id", newId());
            m.addProperty("displayName", name.trim());
            m.addProperty("email", email);
            m.addProperty("password", password);
            m.addProperty("isManager", false);
            m.addProperty("primaryLanguage", "en");
            String token = UUID.randomUUID().toString();
            sessions.put(token, m.get("id").getAsLong());
            JsonObject login = new JsonObject();
            login.addProperty("token", token);
            login.addProperty("userId", m.get("id").getAsLong());
            return login;
        });
        on("POST /spheres/(\\d+)/password-recovery", c -> {
            checkSphere(c.id(0));
            String email = c.s("email") == null ? "" : c.s("email");
            for (JsonObject m : objects(list("members"))) {
                if (m.has("email") && !m.get("email").isJsonNull() && email.equalsIgnoreCase(m.get("email").getAsString())) {
                    list("recoveryMails").add(m.get("email").getAsString());
                }
            }
            return ok();
        });
    }

    synchronized void removeMember(String email) {
        JsonArray members = list("members");
        for (int i = members.size() - 1; i >= 0; i--) {
            JsonObject m = members.get(i).getAsJsonObject();
            if (m.has("email") && !m.get("email").isJsonNull() && email.equalsIgnoreCase(m.get("email").getAsString())) {
                sessions.values().removeIf(id -> id == m.get("id").getAsLong());
                members.remove(i);
            }
        }
    }

    /** The community made an account for someone, who signs in with the given password to finish it. */
    synchronized void invite(String email, String displayName, String password) {
        JsonObject m = find(list("members"), "email", email);
        if (m == null) {
            m = new JsonObject();
            m.addProperty("id", newId());
            m.addProperty("email", email);
            list("members").add(m);
        }
        m.addProperty("displayName", displayName);
        m.addProperty("password", password);
        m.addProperty("isManager", false);
        m.addProperty("registrationIncomplete", true);
    }

    synchronized void requireTerms(String email, boolean required) {
        for (JsonObject m : objects(list("members"))) {
            if (m.has("email") && !m.get("email").isJsonNull() && email.equalsIgnoreCase(m.get("email").getAsString())) {
                m.addProperty("termsRequired", required);
                m.remove("complianceAccepted");
            }
        }
    }

    /** The member's reading and acknowledging of the broadcast are undone: its notification is new again. */
    synchronized void unacknowledge(long broadcastId, long memberId) {
        JsonObject b = broadcast(String.valueOf(broadcastId));
        toggle(b, "readBy", memberId, false);
        toggle(b, "acknowledgedBy", memberId, false);
        if (b.has("acknowledgedDates")) b.getAsJsonObject("acknowledgedDates").remove(String.valueOf(memberId));
        for (JsonObject n : objects(list("notifications"))) {
            if (longOf(n, "recipientId") == memberId && n.has("broadcast") && longOf(n.getAsJsonObject("broadcast"), "broadcastId") == broadcastId) {
                n.addProperty("state", "New");
                n.remove("readConfirmationDate");
            }
        }
    }

    synchronized void unanswer(String postId, long memberId) {
        JsonObject survey = post(postId).getAsJsonObject("survey");
        if (survey.has("answersBy") && survey.getAsJsonObject("answersBy").remove(String.valueOf(memberId)) != null) {
            survey.addProperty("totalCompleted", survey.get("totalCompleted").getAsInt() - 1);
        }
    }

    synchronized List<String> recoveryMails() {
        List<String> out = new ArrayList<>();
        for (JsonElement e : list("recoveryMails")) out.add(e.getAsString());
        return out;
    }

    synchronized List<String> invitations() {
        List<String> out = new ArrayList<>();
        for (JsonObject invitation : objects(list("invitations"))) out.add(invitation.get("email").getAsString());
        return out;
    }

    private void checkSphere(long sphereId) {
        if (sphereId != sphere().get("sphereId").getAsLong()) {
            throw new Failure(404, "not_found", "No community " + sphereId + ".", "community_not_found");
        }
    }

    private static boolean matches(JsonObject sphere, String search) {
        String s = search.toLowerCase(Locale.ROOT).trim();
        if (s.contains("@")) s = s.substring(s.indexOf('@') + 1);
        return s.equals(sphere.get("code").getAsString().toLowerCase(Locale.ROOT))
                || sphere.get("name").getAsString().toLowerCase(Locale.ROOT).contains(s)
                || sphere.get("hostName").getAsString().equalsIgnoreCase(s)
                || (sphere.has("emailDomain") && s.equals(sphere.get("emailDomain").getAsString().toLowerCase(Locale.ROOT)));
    }

    // ---- community and posts ----------------------------------------------------------------

    private JsonObject post(String postId) {
        return need(find(list("posts"), "postId", postId), "Post " + postId);
    }

    /** A post as the member sees it: their likes, bookmarks and shares filled in. */
    private JsonObject postView(JsonObject post, JsonObject member) {
        JsonObject view = post.deepCopy();
        view.remove("likedBy");
        view.remove("bookmarkedBy");
        view.remove("sharedBy");
        if (!view.has("author")) {
            // the platform always sends the byline, empty when the post names no author
            view.add("author", new JsonObject());
        }
        if (!view.has("shareCommentRules")) {
            // the networks' limits for a share's text (X (Twitter): 280 characters)
            JsonArray rules = new JsonArray();
            for (String[] rule : new String[][]{{"Twitter", "280"}, {"LinkedIn", "3000"}}) {
                JsonObject r = new JsonObject();
                r.addProperty("provider", rule[0]);
                r.addProperty("shareMaxCharacterLimit", Integer.parseInt(rule[1]));
                rules.add(r);
            }
            view.add("shareCommentRules", rules);
        }
        if (member != null) {
            long id = member.get("id").getAsLong();
            view.addProperty("isLikedByUser", contains(post, "likedBy", id));
            view.addProperty("isBookmarkedByUser", contains(post, "bookmarkedBy", id));
            view.addProperty("isSharedByUser", contains(post, "sharedBy", id));
            boolean commented = objects(list("comments")).stream().anyMatch(cm ->
                    cm.get("postId").getAsString().equals(post.get("postId").getAsString())
                            && cm.getAsJsonObject("creatorInfo").get("userId").getAsLong() == id);
            view.addProperty("isCommentedByUser", commented);
            // A member may like any post, and comment where the post's discussion is open.
            view.addProperty("userLikeable", true);
            view.addProperty("userCommentable", post.get("internalDiscussionsEnabled").getAsBoolean());
            JsonObject info = new JsonObject();
            long shares = objects(list("shares")).stream().filter(s -> longOf(s, "userId") == id
                    && s.get("postId").getAsString().equals(post.get("postId").getAsString())).count();
            info.addProperty("shareCount", shares);
            // when the member last shared it (the post's sharers list says so)
            objects(list("shares")).stream().filter(s -> longOf(s, "userId") == id
                    && s.get("postId").getAsString().equals(post.get("postId").getAsString()))
                    .map(s -> s.get("shareDate").getAsString()).max(String::compareTo)
                    .ifPresent(date -> info.addProperty("mostRecentShareDate", date));
            view.add("userShareInfo", info);
            // a poll's answers are the member's own
            if (view.has("survey") && view.get("survey").isJsonObject()) {
                JsonObject survey = view.getAsJsonObject("survey");
                JsonObject answersBy = survey.has("answersBy") ? survey.getAsJsonObject("answersBy") : new JsonObject();
                survey.add("answers", answersBy.has(String.valueOf(id)) ? answersBy.get(String.valueOf(id)) : new JsonArray());
                survey.remove("answersBy");
            }
        }
        return view;
    }

    private JsonArray postViews(List<JsonObject> posts, JsonObject member) {
        JsonArray out = new JsonArray();
        for (JsonObject p : posts) out.add(postView(p, member));
        return out;
    }

    private static List<JsonObject> slice(List<JsonObject> items, int offset, int limit) {
        int from = Math.max(0, Math.min(offset, items.size()));
        int to = Math.min(items.size(), from + Math.max(0, limit));
        return new ArrayList<>(items.subList(from, to));
    }

    // ---- the public feed (no token): the posts the data marks public --------------------------

    private static boolean isPublic(JsonObject post) {
        return post.has("public") && post.get("public").getAsBoolean();
    }

    /** The public posts, pinned first, newest first, as anyone sees them. */
    private JsonObject guestPostStream(Call c) {
        List<JsonObject> posts = new ArrayList<>();
        for (JsonObject p : objects(list("posts"))) {
            if (isPublic(p)) posts.add(p);
        }
        posts.sort(Comparator.comparing((JsonObject p) -> !(p.has("pinned") && p.get("pinned").getAsBoolean()))
                .thenComparing(p -> p.get("publishDate").getAsString(), Comparator.reverseOrder()));
        int offset = c.qInt("offset", 0), limit = c.qInt("limit", 20);
        JsonObject page = new JsonObject();
        page.add("posts", postViews(slice(posts, offset, limit), null));
        page.addProperty("offset", offset);
        page.addProperty("limit", limit);
        page.addProperty("total", posts.size());
        return page;
    }

    /** Those of the asked posts that are public. */
    private JsonObject guestPosts(Call c) {
        List<JsonObject> posts = new ArrayList<>();
        for (String id : (c.q("ids") == null ? "" : c.q("ids")).split(",")) {
            JsonObject p = find(list("posts"), "postId", id.trim());
            if (p != null && isPublic(p)) posts.add(p);
        }
        JsonObject answer = new JsonObject();
        answer.add("posts", postViews(posts, null));
        return answer;
    }

    /** A custom page as anyone sees it: its modules show only public posts, and no documents. */
    private JsonObject guestCustomPage(String pageId) {
        JsonObject page = need(find(list("customPageContents"), "id", pageId), "Custom page " + pageId).deepCopy();
        for (JsonObject section : objects(page.getAsJsonArray("sections"))) {
            if (section.has("postIds")) {
                List<JsonObject> posts = new ArrayList<>();
                for (JsonElement id : section.remove("postIds").getAsJsonArray()) {
                    JsonObject p = post(id.getAsString());
                    if (isPublic(p)) posts.add(p);
                }
                section.add("posts", postViews(posts, null));
            }
            if (section.has("documentIds")) {
                section.remove("documentIds");
                section.add("documents", new JsonArray());
            }
        }
        return page;
    }

    private static long stat(JsonObject post, String name) {
        return post.getAsJsonObject("statistics").get(name).getAsLong();
    }

    private void postRoutes() {
        on("GET /community", c -> {
            JsonObject community = data.getAsJsonObject("community");
            String includes = c.q("includes");
            List<String> named = includes == null || includes.isEmpty() ? null
                    : Arrays.asList(includes.toLowerCase(Locale.ROOT).split(","));
            List<String> optional = Arrays.asList("info", "settings", "theme", "registration", "languages");
            JsonObject answer = new JsonObject();
            for (Map.Entry<String, JsonElement> part : community.entrySet()) {
                String name = part.getKey().toLowerCase(Locale.ROOT);
                if (named == null || named.contains(name) || !optional.contains(name)) answer.add(part.getKey(), part.getValue());
            }
            if (c.user != null) answer.add("currentUser", self(c.user));
            return answer;
        });
        on("GET /community/about", c -> data.getAsJsonObject("community").getAsJsonObject("about"));
        on("GET /community/legal", c -> data.getAsJsonObject("community").getAsJsonObject("legal"));
        on("GET /custom-pages", c -> obj("customPages"));
        on("GET /custom-links", c -> obj("customLinks"));
        on("GET /custom-pages/([^/]+)", c -> {
            if (c.user == null) return guestCustomPage(c.arg(0));
            JsonObject member = c.member();
            JsonObject page = need(find(list("customPageContents"), "id", c.arg(0)), "Custom page " + c.arg(0)).deepCopy();
            for (JsonObject section : objects(page.getAsJsonArray("sections"))) {
                if (section.has("postIds")) {
                    List<JsonObject> posts = new ArrayList<>();
                    for (JsonElement id : section.remove("postIds").getAsJsonArray()) posts.add(post(id.getAsString()));
                    section.add("posts", postViews(posts, member));
                }
                if (section.has("documentIds")) {
                    JsonArray documents = new JsonArray();
                    for (JsonElement id : section.remove("documentIds").getAsJsonArray()) {
                        JsonObject document = need(find(list("documents"), "id", id.getAsString()), "Document " + id).deepCopy();
                        document.remove("url");
                        documents.add(document);
                    }
                    section.add("documents", documents);
                }
            }
            return page;
        });
        on("GET /posts/stream", c -> {
            if (c.user == null) return guestPostStream(c);
            JsonObject member = c.member();
            Long categoryId = c.qLong("categoryId");
            boolean unreadOnly = Boolean.parseBoolean(c.q("unreadOnly"));
            long me = member.get("id").getAsLong();
            List<JsonObject> posts = new ArrayList<>();
            for (JsonObject p : objects(list("posts"))) {
                if (categoryId != null && longOf(p, "categoryId") != categoryId) continue;
                if (unreadOnly && contains(p, "readBy", me)) continue;
                posts.add(p);
            }
            posts.sort(Comparator.comparing((JsonObject p) -> !(p.has("pinned") && p.get("pinned").getAsBoolean()))
                    .thenComparing(p -> p.get("publishDate").getAsString(), Comparator.reverseOrder()));
            int offset = c.qInt("offset", 0), limit = c.qInt("limit", 20);
            JsonObject page = new JsonObject();
            page.add("posts", postViews(slice(posts, offset, limit), member));
            page.addProperty("offset", offset);
            page.addProperty("limit", limit);
            page.addProperty("total", posts.size());
            return page;
        });
        on("GET /posts/trending", c -> {
            JsonObject member = c.member();
            String type = c.q("type") == null ? "MostShared" : c.q("type");
            String stat = type.equals("MostLiked") ? "likeCount" : type.equals("MostCommented") ? "commentCount"
                    : type.equals("MostViewed") ? "viewedCount" : "shareCount";
            List<JsonObject> posts = objects(list("posts"));
            posts.sort(Comparator.comparing((JsonObject p) -> stat(p, stat), Comparator.reverseOrder())
                    .thenComparing(p -> p.get("publishDate").getAsString(), Comparator.reverseOrder()));
            int offset = c.qInt("offset", 0);
            JsonObject page = new JsonObject();
            page.add("posts", postViews(slice(posts, offset, c.qInt("limit", 20)), member));
            page.addProperty("offset", offset);
            page.addProperty("total", posts.size());
            return page;
        });
        on("GET /posts/recommended", c -> {
            JsonObject member = c.member();
            long me = member.get("id").getAsLong();
            List<JsonObject> posts = new ArrayList<>();
            for (JsonObject p : objects(list("posts"))) {
                if (p.get("sharable").getAsBoolean() && !contains(p, "sharedBy", me)) posts.add(p);
            }
            posts.sort(Comparator.comparing((JsonObject p) -> p.get("publishDate").getAsString(), Comparator.reverseOrder()));
            int offset = c.q("after") == null || c.q("after").isEmpty() ? 0 : Integer.parseInt(c.q("after"));
            int limit = c.qInt("limit", 20);
            JsonObject page = new JsonObject();
            page.add("posts", postViews(slice(posts, offset, limit), member));
            if (offset + limit < posts.size()) page.addProperty("next", Integer.toString(offset + limit));
            return page;
        });
        on("GET /posts", c -> {
            if (c.user == null) return guestPosts(c);
            JsonObject member = c.member();
            List<JsonObject> posts = new ArrayList<>();
            for (String id : (c.q("ids") == null ? "" : c.q("ids")).split(",")) {
                JsonObject p = find(list("posts"), "postId", id.trim());
                if (p != null) posts.add(p);
            }
            JsonObject answer = new JsonObject();
            answer.add("posts", postViews(posts, member));
            return answer;
        });
        on("GET /posts/([^/]+)", c -> {
            JsonObject member = c.member();
            JsonObject post = post(c.arg(0));
            toggle(post, "readBy", member.get("id").getAsLong(), true);
            post.getAsJsonObject("statistics").addProperty("viewedCount", stat(post, "viewedCount") + 1);
            return postView(post, member);
        });
        on("GET /documents/([^/]+)", c -> {
            c.member();
            return need(find(list("documents"), "id", c.arg(0)), "Document " + c.arg(0));
        });
        on("GET /newsletters/([^/]+)", c -> {
            c.member();
            return need(find(list("newsletters"), "id", c.arg(0)), "Newsletter " + c.arg(0));
        });
        on("GET /categories", c -> {
            JsonObject member = c.member();
            List<String> ids = c.q("ids") == null ? null : Arrays.asList(c.q("ids").split(","));
            JsonArray categories = new JsonArray();
            for (JsonObject cat : objects(list("categories"))) {
                if (ids == null || ids.contains(cat.get("id").getAsString())) categories.add(categoryView(cat, member));
            }
            JsonObject answer = obj("categorySettings").deepCopy();
            answer.add("categories", categories);
            return answer;
        });
        on("POST /users/(\\d+)/bookmarks", c -> {
            JsonObject member = c.member();
            toggle(post(c.s("targetApplicationId")), "bookmarkedBy", member.get("id").getAsLong(), true);
            keepBookmark(member, c.s("targetApplicationId"), true);
            return ok();
        });
        on("DELETE /users/(\\d+)/bookmarks/([^/]+)", c -> {
            JsonObject member = c.member();
            toggle(post(c.arg(1)), "bookmarkedBy", member.get("id").getAsLong(), false);
            keepBookmark(member, c.arg(1), false);
            return ok();
        });
        on("GET /users/(\\d+)/bookmarks", c -> bookmarksOf(c.member()));
        on("GET /search/posts", c -> {
            JsonObject member = c.member();
            String q = c.q("q") == null ? "" : c.q("q").trim().toLowerCase(Locale.ROOT);
            List<JsonObject> hits = new ArrayList<>();
            for (JsonObject p : objects(list("posts"))) {
                String text = (p.get("title").getAsString() + " " + p.get("description").getAsString()).toLowerCase(Locale.ROOT);
                if (!q.isEmpty() && text.contains(q)) hits.add(p);
            }
            hits.sort(Comparator.comparing((JsonObject p) -> p.get("publishDate").getAsString(), Comparator.reverseOrder()));
            JsonObject page = new JsonObject();
            page.add("results", postViews(slice(hits, c.qInt("offset", 0), c.qInt("limit", 25)), member));
            return page;
        });
        on("GET /users/(\\d+)/categories", c -> memberCategories(c.member()));
        on("(POST|DELETE) /users/(\\d+)/categories/(\\d+)", c -> {
            JsonObject member = c.member();
            JsonObject category = need(find(list("categories"), "id", c.arg(2)), "Category " + c.arg(2));
            if (!category.get("isForced").getAsBoolean()) {
                toggle(category, "subscribedBy", member.get("id").getAsLong(), c.arg(0).equals("POST"));
            }
            return memberCategories(member);
        });
    }

    /** The member's bookmark of the post as a dated row (added once, or removed), for the saved items list. */
    private void keepBookmark(JsonObject member, String postId, boolean add) {
        long me = member.get("id").getAsLong();
        JsonArray rows = list("bookmarks");
        for (int i = 0; i < rows.size(); i++) {
            JsonObject row = rows.get(i).getAsJsonObject();
            if (longOf(row, "userId") == me && row.get("postId").getAsString().equals(postId)) {
                if (!add) rows.remove(i);
                return;
            }
        }
        if (!add) return;
        JsonObject row = new JsonObject();
        row.addProperty("bookmarkId", newId());
        row.addProperty("userId", me);
        row.addProperty("postId", postId);
        row.addProperty("bookmarkDate", now());
        rows.add(row);
    }

    /** The member's saved posts, newest saved first (DsApiUserBookmarks). */
    private JsonObject bookmarksOf(JsonObject member) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : objects(list("bookmarks"))) {
            if (longOf(row, "userId") == member.get("id").getAsLong()) rows.add(row);
        }
        rows.sort(Comparator.comparing((JsonObject row) -> longOf(row, "bookmarkId"), Comparator.reverseOrder()));
        JsonArray bookmarks = new JsonArray();
        for (JsonObject row : rows) {
            JsonObject saved = new JsonObject();
            saved.addProperty("bookmarkId", longOf(row, "bookmarkId"));
            saved.add("post", postView(post(row.get("postId").getAsString()), member));
            JsonObject bookmark = new JsonObject();
            bookmark.addProperty("bookmarkId", longOf(row, "bookmarkId"));
            bookmark.addProperty("bookmarkDate", row.get("bookmarkDate").getAsString());
            bookmark.addProperty("type", "Post");
            bookmark.add("post", saved);
            bookmarks.add(bookmark);
        }
        JsonObject answer = new JsonObject();
        answer.add("bookmarks", bookmarks);
        return answer;
    }

    /** The categories the member follows (forced ones always), with the community's category settings. */
    private JsonObject memberCategories(JsonObject member) {
        long me = member.get("id").getAsLong();
        JsonArray categories = new JsonArray();
        for (JsonObject cat : objects(list("categories"))) {
            if (cat.get("isForced").getAsBoolean() || contains(cat, "subscribedBy", me)) categories.add(categoryView(cat, member));
        }
        JsonObject answer = obj("categorySettings").deepCopy();
        answer.add("categories", categories);
        return answer;
    }

    /** A category as the member sees it: whether they follow it (forced ones always). */
    private static JsonObject categoryView(JsonObject category, JsonObject member) {
        JsonObject view = category.deepCopy();
        view.remove("subscribedBy");
        view.addProperty("isSubscribed", category.get("isForced").getAsBoolean()
                || contains(category, "subscribedBy", member.get("id").getAsLong()));
        return view;
    }

    // ---- discussions ------------------------------------------------------------------------

    private JsonObject comment(String postId, String commentId) {
        JsonObject comment = find(list("comments"), "commentId", commentId);
        if (comment == null || (postId != null && !comment.get("postId").getAsString().equals(postId))) {
            throw new Failure(404, "not_found", "Comment " + commentId + " not found.", null);
        }
        return comment;
    }

    private static JsonObject commentView(JsonObject comment, JsonObject member) {
        JsonObject view = comment.deepCopy();
        view.remove("likedBy");
        view.remove("flaggedBy");
        long id = member == null ? -1 : member.get("id").getAsLong();
        view.addProperty("isLikedByUser", contains(comment, "likedBy", id));
        view.addProperty("isFlaggedByUser", contains(comment, "flaggedBy", id));
        return view;
    }

    /**
     * A page of items ordered by key: after afterId, or before beforeId (the last ones before
     * it), or from the start; cursors name where more can be had.
     */
    private static JsonObject cursorPage(List<JsonObject> items, Function<JsonObject, Long> key,
                                         Long afterId, Long beforeId, int limit, String listName,
                                         Function<JsonObject, JsonElement> view) {
        items.sort(Comparator.comparing(key));
        List<JsonObject> page;
        if (beforeId != null) {
            List<JsonObject> before = new ArrayList<>();
            for (JsonObject o : items) if (key.apply(o) < beforeId) before.add(o);
            page = slice(before, before.size() - limit, limit);
        } else {
            List<JsonObject> after = new ArrayList<>();
            for (JsonObject o : items) if (afterId == null || key.apply(o) > afterId) after.add(o);
            page = slice(after, 0, limit);
        }
        JsonObject answer = new JsonObject();
        JsonArray out = new JsonArray();
        for (JsonObject o : page) out.add(view.apply(o));
        answer.add(listName, out);
        JsonObject cursors = new JsonObject();
        if (!page.isEmpty()) {
            long first = key.apply(page.get(0)), last = key.apply(page.get(page.size() - 1));
            if (items.stream().anyMatch(o -> key.apply(o) > last)) cursors.addProperty("afterId", last);
            if (items.stream().anyMatch(o -> key.apply(o) < first)) cursors.addProperty("beforeId", first);
        }
        answer.add("cursors", cursors);
        return answer;
    }

    private void recount(JsonObject post) {
        String postId = post.get("postId").getAsString();
        long n = objects(list("comments")).stream().filter(cm -> cm.get("postId").getAsString().equals(postId)).count();
        post.getAsJsonObject("statistics").addProperty("commentCount", n);
    }

    private void discussionRoutes() {
        on("GET /posts/([^/]+)/comments", c -> {
            JsonObject member = c.member();
            String postId = post(c.arg(0)).get("postId").getAsString();
            long parent = c.qLong("parentCommentId") == null ? 0 : c.qLong("parentCommentId");
            List<JsonObject> comments = new ArrayList<>();
            for (JsonObject cm : objects(list("comments"))) {
                if (cm.get("postId").getAsString().equals(postId) && longOf(cm, "parentCommentId") == parent) comments.add(cm);
            }
            // The app pages back from the newest: without a cursor the newest page, its beforeId the page before
            Long beforeId = c.qLong("afterId") == null && c.qLong("beforeId") == null ? Long.MAX_VALUE : c.qLong("beforeId");
            return cursorPage(comments, cm -> cm.get("commentId").getAsLong(), c.qLong("afterId"), beforeId,
                    c.qInt("limit", 10), "comments", cm -> commentView(cm, member));
        });
        on("GET /posts/([^/]+)/comments/(\\d+)", c -> {
            JsonObject member = c.member();
            JsonObject comment = comment(c.arg(0), c.arg(1));
            JsonObject answer = new JsonObject();
            answer.add("comment", commentView(comment, member));
            long parent = longOf(comment, "parentCommentId");
            if (parent > 0) answer.add("parentComment", commentView(comment(null, Long.toString(parent)), member));
            return answer;
        });
        on("POST /posts/([^/]+)/comments", c -> {
            JsonObject member = c.member();
            JsonObject post = post(c.arg(0));
            if (!post.get("internalDiscussionsEnabled").getAsBoolean()) {
                throw new Failure(403, "forbidden", "Comments are closed on this post.", "discussion_disabled");
            }
            String text = c.s("commentText");
            if (text == null || text.trim().isEmpty()) throw new Failure(400, "invalid_request", "A comment needs text.", null);
            long parent = c.l("parentCommentId") == null ? 0 : c.l("parentCommentId");
            if (parent > 0) {
                JsonObject parentComment = comment(c.arg(0), Long.toString(parent));
                parentComment.addProperty("numberOfReplies", longOf(parentComment, "numberOfReplies") + 1);
            }
            JsonObject comment = new JsonObject();
            comment.addProperty("commentId", newId());
            comment.addProperty("postId", post.get("postId").getAsString());
            comment.addProperty("parentCommentId", parent);
            comment.addProperty("commentText", text);
            comment.addProperty("commentTextWithEntities", c.s("commentTextWithEntities"));
            comment.addProperty("createdDate", now());
            comment.add("creatorInfo", overview(member));
            comment.addProperty("numberOfLikes", 0);
            comment.addProperty("numberOfReplies", 0);
            comment.addProperty("visibilityStatus", "Visible");
            list("comments").add(comment);
            recount(post);
            return commentView(comment, member);
        });
        on("PUT /posts/([^/]+)/comments/(\\d+)", c -> {
            JsonObject member = c.member();
            JsonObject comment = comment(c.arg(0), c.arg(1));
            if (comment.getAsJsonObject("creatorInfo").get("userId").getAsLong() != member.get("id").getAsLong()) {
                throw new Failure(403, "forbidden", "Only the author may edit a comment.", null);
            }
            comment.addProperty("commentText", c.s("commentText"));
            comment.addProperty("commentTextWithEntities", c.s("commentTextWithEntities"));
            comment.addProperty("modifiedDate", now());
            return commentView(comment, member);
        });
        on("DELETE /posts/([^/]+)/comments/(\\d+)", c -> {
            JsonObject member = c.member();
            JsonObject comment = comment(c.arg(0), c.arg(1));
            if (comment.getAsJsonObject("creatorInfo").get("userId").getAsLong() != member.get("id").getAsLong()
                    && !isManager(member)) {
                throw new Failure(403, "forbidden", "Only the author or a manager may delete a comment.", null);
            }
            // A deleted comment stays in its thread, marked deleted (its text gone), as the app shows it.
            comment.addProperty("visibilityStatus", "MemberDeleted");
            comment.addProperty("commentText", "");
            comment.remove("commentTextWithEntities");
            return ok();
        });
        for (String method : new String[]{"POST", "DELETE"}) {
            on(method + " /posts/([^/]+)/like", c -> {
                JsonObject member = c.member();
                JsonObject post = post(c.arg(0));
                toggle(post, "likedBy", member.get("id").getAsLong(), c.method.equals("POST"));
                post.getAsJsonObject("statistics").addProperty("likeCount", count(post, "likedBy"));
                return ok();
            });
        }
        for (String method : new String[]{"POST", "DELETE"}) {
            on(method + " /posts/([^/]+)/comments/(\\d+)/like", c -> {
                JsonObject member = c.member();
                JsonObject comment = comment(c.arg(0), c.arg(1));
                toggle(comment, "likedBy", member.get("id").getAsLong(), c.method.equals("POST"));
                comment.addProperty("numberOfLikes", count(comment, "likedBy"));
                return ok();
            });
            on(method + " /comments/(\\d+)/flag", c -> {
                JsonObject member = c.member();
                toggle(comment(null, c.arg(0)), "flaggedBy", member.get("id").getAsLong(), c.method.equals("POST"));
                return ok();
            });
        }
        on("GET /posts/([^/]+)/likes", c -> {
            c.member();
            return userPage(post(c.arg(0)), "likedBy", c);
        });
        on("GET /posts/([^/]+)/comments/(\\d+)/likes", c -> {
            c.member();
            return userPage(comment(c.arg(0), c.arg(1)), "likedBy", c);
        });
    }

    private JsonObject userPage(JsonObject target, String listName, Call c) {
        List<JsonObject> users = new ArrayList<>();
        if (target.has(listName)) {
            for (JsonElement e : target.getAsJsonArray(listName)) {
                JsonObject m = member(e.getAsLong());
                if (m != null) users.add(m);
            }
        }
        return cursorPage(users, m -> m.get("id").getAsLong(), c.qLong("afterId"), c.qLong("beforeId"),
                c.qInt("limit", 10), "users", PlatformStore::overview);
    }

    // ---- sharing ----------------------------------------------------------------------------

    /** Scheduled shares whose time has come are shared (as the platform would by then). */
    private void shareDueShares() {
        for (JsonObject share : objects(list("shares"))) {
            if (!"Scheduled".equals(share.get("status").getAsString())
                    || java.time.OffsetDateTime.parse(share.get("shareDate").getAsString()).toInstant().isAfter(java.time.Instant.now())) {
                continue;
            }
            share.addProperty("status", "Shared");
            markShared(post(share.get("postId").getAsString()), longOf(share, "userId"));
        }
    }

    /** The member has shared the post: among its sharers, and its share count one more. */
    private void markShared(JsonObject post, long userId) {
        toggle(post, "sharedBy", userId, true);
        post.getAsJsonObject("statistics").addProperty("shareCount", stat(post, "shareCount") + 1);
    }

    private void sharingRoutes() {
        on("POST /posts/([^/]+)/shares", c -> {
            JsonObject member = c.member();
            JsonObject post = post(c.arg(0));
            if (!post.get("sharable").getAsBoolean()) {
                throw new Failure(403, "forbidden", "This post can't be shared.", "post_not_sharable");
            }
            String schedule = c.s("scheduleType") == null ? "Now" : c.s("scheduleType");
            JsonObject share = new JsonObject();
            share.addProperty("shareId", newId());
            share.addProperty("postId", post.get("postId").getAsString());
            share.addProperty("userId", member.get("id").getAsLong());
            share.addProperty("scheduleType", schedule);
            share.add("channelIds", c.body.has("channelIds") ? c.body.get("channelIds") : new JsonArray());
            share.addProperty("commentText", c.s("commentText"));
            JsonElement dates = c.body.get("shareDates");
            boolean noDates = dates == null || dates.isJsonNull() || dates.getAsJsonArray().size() == 0;
            // Auto: the platform picks the time (here: an hour on); Manual: the member's date
            boolean now = schedule.equals("Now") || noDates && !schedule.equals("Auto");
            SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            utc.setTimeZone(TimeZone.getTimeZone("UTC"));
            String autoTime = utc.format(new Date(System.currentTimeMillis() + 3_600_000L));
            share.addProperty("shareDate", now ? now() : noDates ? autoTime : dates.getAsJsonArray().get(0).getAsString());
            share.addProperty("status", now ? "Shared" : "Scheduled");
            list("shares").add(share);
            if (now) {
                markShared(post, member.get("id").getAsLong());
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("shareId", share.get("shareId").getAsLong());
            answer.addProperty("postId", post.get("postId").getAsString());
            JsonArray shareDates = new JsonArray();
            shareDates.add(share.get("shareDate").getAsString());
            answer.add("shareDate", shareDates);
            answer.addProperty("commentText", c.s("commentText"));
            return answer;
        });
        on("GET /posts/([^/]+)/shares", c -> {
            c.member();
            JsonObject post = post(c.arg(0));
            List<JsonObject> users = new ArrayList<>();
            if (post.has("sharedBy")) for (JsonElement e : post.getAsJsonArray("sharedBy")) users.add(overview(member(e.getAsLong())));
            int offset = c.q("cursor") == null || c.q("cursor").isEmpty() ? 0 : Integer.parseInt(c.q("cursor"));
            int limit = c.qInt("limit", 10);
            JsonObject answer = new JsonObject();
            answer.add("users", array(slice(users, offset, limit)));
            answer.addProperty("next", offset + limit < users.size() ? offset + limit : 0);
            answer.addProperty("total", users.size());
            return answer;
        });
        on("POST /posts/([^/]+)/survey/answers", c -> {
            // the member's answers to the post's poll: kept per member, counted once a member
            JsonObject member = c.member();
            JsonObject post = post(c.arg(0));
            JsonObject survey = need(post.has("survey") && post.get("survey").isJsonObject() ? post.getAsJsonObject("survey") : null,
                    "Survey of post " + c.arg(0));
            if (!survey.has("answersBy")) survey.add("answersBy", new JsonObject());
            JsonObject answersBy = survey.getAsJsonObject("answersBy");
            String me = member.get("id").getAsString();
            if (!answersBy.has(me)) {
                survey.addProperty("totalCompleted", (survey.has("totalCompleted") ? survey.get("totalCompleted").getAsInt() : 0) + 1);
            }
            answersBy.add(me, c.body.getAsJsonArray("answers"));
            return postView(post, member).getAsJsonObject("survey");
        });
        on("GET /posts/([^/]+)/survey/results", c -> {
            // the poll's counts: for each question, how many members chose each option (in the options' order)
            c.member();
            JsonObject post = post(c.arg(0));
            JsonObject survey = need(post.has("survey") && post.get("survey").isJsonObject() ? post.getAsJsonObject("survey") : null,
                    "Survey of post " + c.arg(0));
            JsonObject answersBy = survey.has("answersBy") ? survey.getAsJsonObject("answersBy") : new JsonObject();
            JsonArray questions = new JsonArray();
            for (JsonObject q : objects(survey.getAsJsonArray("questions"))) {
                JsonArray counts = new JsonArray();
                for (JsonObject o : objects(q.getAsJsonArray("options"))) {
                    int count = 0;
                    for (String member : answersBy.keySet()) {
                        for (JsonObject a : objects(answersBy.getAsJsonArray(member))) {
                            if (longOf(a, "questionId") == longOf(q, "id") && longOf(a, "optionId") == longOf(o, "optionId")) count++;
                        }
                    }
                    JsonObject answer = new JsonObject();
                    answer.addProperty("optionId", longOf(o, "optionId"));
                    answer.addProperty("text", o.get("text").getAsString());
                    answer.addProperty("count", count);
                    counts.add(answer);
                }
                JsonObject question = new JsonObject();
                question.addProperty("questionId", longOf(q, "id"));
                question.add("answers", counts);
                questions.add(question);
            }
            JsonObject results = new JsonObject();
            results.add("questions", questions);
            return results;
        });
        on("POST /posts/([^/]+)/reactions", c -> {
            JsonObject member = c.member();
            JsonObject reaction = c.body.deepCopy();
            reaction.addProperty("postId", post(c.arg(0)).get("postId").getAsString());
            reaction.addProperty("userId", member.get("id").getAsLong());
            list("reactions").add(reaction);
            return ok();
        });
        on("PUT /shares/(\\d+)", c -> {
            JsonObject member = c.member();
            JsonObject share = need(find(list("shares"), "shareId", c.arg(0)), "Share " + c.arg(0));
            if (longOf(share, "userId") != member.get("id").getAsLong()) throw new Failure(403, "forbidden", "Not your share.", null);
            JsonElement dates = c.body.get("shareDates");
            if (dates == null || !dates.isJsonArray() || dates.getAsJsonArray().size() == 0) {
                throw new Failure(400, "invalid_request", "A scheduled share needs a date.", null);
            }
            share.addProperty("shareDate", dates.getAsJsonArray().get(0).getAsString());
            JsonObject answer = new JsonObject();
            answer.addProperty("id", share.get("shareId").getAsLong());
            answer.addProperty("postId", share.get("postId").getAsString());
            answer.addProperty("nextShareDate", share.get("shareDate").getAsString());
            return answer;
        });
        on("GET /users/(\\d+)/shares", c -> {
            mayActFor(c.member(), c.id(0));
            shareDueShares();
            String status = c.q("status") == null ? "Shared" : c.q("status");
            List<JsonObject> mine = new ArrayList<>();
            for (JsonElement e : list("shares")) {
                JsonObject share = e.getAsJsonObject();
                if (longOf(share, "userId") == c.id(0) && status.equals(share.get("status").getAsString())) {
                    JsonObject item = new JsonObject();
                    item.addProperty("shareId", share.get("shareId").getAsLong());
                    item.addProperty("postId", share.get("postId").getAsString());
                    JsonArray dates = new JsonArray();
                    dates.add(share.get("shareDate").getAsString());
                    item.add("shareDate", dates);
                    item.add("commentText", share.get("commentText"));
                    mine.add(0, item);
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("comments", array(slice(mine, c.qInt("offset", 0), c.qInt("limit", 20))));
            return answer;
        });
        on("GET /users/(\\d+)/scheduled-shares", c -> {
            mayActFor(c.member(), c.id(0));
            shareDueShares();
            List<JsonObject> scheduled = new ArrayList<>();
            for (JsonElement e : list("shares")) {
                JsonObject share = e.getAsJsonObject();
                if (longOf(share, "userId") == c.id(0) && "Scheduled".equals(share.get("status").getAsString())) {
                    JsonObject item = new JsonObject();
                    item.addProperty("id", share.get("shareId").getAsLong());
                    item.addProperty("postId", share.get("postId").getAsString());
                    item.addProperty("nextShareDate", share.get("shareDate").getAsString());
                    item.add("post", postView(post(share.get("postId").getAsString()), c.member()));
                    scheduled.add(item);
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("shares", array(scheduled));
            return answer;
        });
        on("DELETE /shares/(\\d+)", c -> {
            JsonObject member = c.member();
            JsonObject share = need(find(list("shares"), "shareId", c.arg(0)), "Share " + c.arg(0));
            if (longOf(share, "userId") != member.get("id").getAsLong()) throw new Failure(403, "forbidden", "Not your share.", null);
            list("shares").remove(share);
            return ok();
        });
        on("POST /users/(\\d+)/default-channels", c -> {
            JsonObject member = c.member();
            mayActFor(member, c.id(0));
            member(c.id(0)).add("defaultChannelIds", c.body.has("channelIds") ? c.body.get("channelIds") : JsonNull.INSTANCE);
            return ok();
        });
        on("POST /posts/([^/]+)/short-url", c -> {
            c.member();
            JsonObject post = post(c.arg(0));
            JsonObject answer = new JsonObject();
            String url = shortLink(post.get("permaLink").getAsString());
            answer.addProperty("shortUrl", url);
            if (c.body.has("email") && c.body.get("email").getAsBoolean()) answer.addProperty("emailUrl", url + "?via=email");
            return answer;
        });
        on("GET /invitations/link", c -> {
            c.member();
            JsonObject answer = new JsonObject();
            answer.addProperty("shortUrl", shortLink(data.getAsJsonObject("community").getAsJsonObject("info")
                    .getAsJsonObject("mobileApps").getAsJsonObject("android").get("downloadUrl").getAsString()));
            return answer;
        });
        on("POST /invitations", c -> {
            JsonObject member = c.member();
            JsonElement emails = c.body.get("emails");
            if (emails == null || !emails.isJsonArray() || emails.getAsJsonArray().size() == 0) {
                throw new Failure(400, "invalid_request", "Name at least one e-mail address.", null);
            }
            for (JsonElement e : emails.getAsJsonArray()) {
                if (!e.getAsString().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                    throw new Failure(400, "invalid_request", "Not an e-mail address: " + e.getAsString(), "invalid_email");
                }
                JsonObject invitation = new JsonObject();
                invitation.addProperty("email", e.getAsString());
                invitation.addProperty("invitedBy", member.get("id").getAsLong());
                list("invitations").add(invitation);
            }
            return ok();
        });
    }

    private String shortLink(String target) {
        String code = Long.toString(newId(), 36);
        JsonObject link = new JsonObject();
        link.addProperty("code", code);
        link.addProperty("target", target);
        list("shortLinks").add(link);
        return "https://" + hostName() + "/s/" + code;
    }

    // ---- notifications and broadcasts --------------------------------------------------------

    private List<JsonObject> notificationsOf(JsonObject member) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject n : objects(list("notifications"))) {
            if (longOf(n, "recipientId") == member.get("id").getAsLong()) mine.add(n);
        }
        return mine;
    }

    private static JsonObject notificationView(JsonObject n) {
        JsonObject view = n.deepCopy();
        view.remove("recipientId");
        return view;
    }

    private JsonObject broadcast(String id) {
        return need(find(list("broadcasts"), "id", id), "Broadcast " + id);
    }

    private JsonObject broadcastView(JsonObject b) {
        JsonObject view = b.deepCopy();
        for (String internal : new String[]{"recipientIds", "readBy", "acknowledgedBy", "acknowledgedDates"}) view.remove(internal);
        return view;
    }

    /** A survey as the member sees it: their own answers, and when they completed it. */
    private static JsonObject surveyView(JsonObject survey, JsonObject member) {
        JsonObject view = survey.deepCopy();
        String me = member.get("id").getAsString();
        JsonObject answersBy = survey.has("answersBy") ? survey.getAsJsonObject("answersBy") : new JsonObject();
        view.add("answers", answersBy.has(me) ? answersBy.get(me) : new JsonArray());
        if (survey.has("completedBy") && survey.getAsJsonObject("completedBy").has(me)) {
            view.add("userCompleteDate", survey.getAsJsonObject("completedBy").get(me));
        }
        view.remove("answersBy");
        view.remove("completedBy");
        return view;
    }

    private void notificationRoutes() {
        on("GET /notifications", c -> {
            JsonObject member = c.member();
            String priority = c.q("priority");
            List<String> states = c.q("states") == null ? null : Arrays.asList(c.q("states").split(","));
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject n : notificationsOf(member)) {
                if (priority != null && !priority.equals(n.get("priority").getAsString())) continue;
                if (states != null && !states.contains(n.get("state").getAsString())) continue;
                mine.add(n);
            }
            // newest first: without a cursor the newest page, its beforeId the page before
            Long beforeId = c.qLong("afterId") == null && c.qLong("beforeId") == null ? Long.MAX_VALUE : c.qLong("beforeId");
            JsonObject page = cursorPage(mine, n -> n.getAsJsonArray("notificationIds").get(0).getAsLong(),
                    c.qLong("afterId"), beforeId, c.qInt("limit", 50), "notifications",
                    PlatformStore::notificationView);
            JsonArray oldestFirst = page.getAsJsonArray("notifications");
            JsonArray newestFirst = new JsonArray();
            for (int i = oldestFirst.size() - 1; i >= 0; i--) newestFirst.add(oldestFirst.get(i));
            page.add("notifications", newestFirst);
            return page;
        });
        on("GET /notifications/summary", c -> {
            JsonObject member = c.member();
            List<String> states = c.q("states") == null ? null : Arrays.asList(c.q("states").split(","));
            Map<String, JsonArray> byPriority = new LinkedHashMap<>();
            JsonObject totals = new JsonObject();
            for (JsonObject n : notificationsOf(member)) {
                String state = n.get("state").getAsString();
                totals.addProperty(state, (totals.has(state) ? totals.get(state).getAsInt() : 0) + 1);
                if (states != null && !states.contains(state)) continue;
                byPriority.computeIfAbsent(n.get("priority").getAsString(), k -> new JsonArray())
                        .addAll(n.getAsJsonArray("notificationIds"));
            }
            JsonArray summaries = new JsonArray();
            byPriority.forEach((priority, ids) -> {
                JsonObject s = new JsonObject();
                s.addProperty("priority", priority);
                s.add("ids", ids);
                summaries.add(s);
            });
            JsonObject answer = new JsonObject();
            answer.add("notifications", summaries);
            answer.add("totals", totals);
            return answer;
        });
        on("PUT /notifications/state", c -> {
            JsonObject member = c.member();
            String state = c.s("state");
            List<Long> ids = new ArrayList<>();
            for (JsonElement id : c.body.getAsJsonArray("notificationIds")) ids.add(id.getAsLong());
            for (JsonObject n : notificationsOf(member)) {
                for (JsonElement id : n.getAsJsonArray("notificationIds")) {
                    if (ids.contains(id.getAsLong())) {
                        n.addProperty("state", state);
                        if (!n.has("groupedReadDate")) n.addProperty("groupedReadDate", now());
                    }
                }
            }
            return ok();
        });
        on("GET /conversations", c -> {
            long me = c.member().get("id").getAsLong();
            JsonArray mine = new JsonArray();
            boolean archived = "true".equals(c.q("archived"));
            for (JsonObject conversation : objects(list("conversations"))) {
                if (!contains(conversation, "participantIds", me)) continue;
                if (contains(conversation, "archivedBy", me) != archived) continue;
                JsonObject summary = new JsonObject();
                summary.add("conversationId", conversation.get("conversationId"));
                summary.add("conversationType", conversation.get("conversationType"));
                JsonArray participants = new JsonArray();
                for (JsonElement id : conversation.getAsJsonArray("participantIds")) {
                    if (id.getAsLong() != me) participants.add(overview(member(id.getAsLong())));
                }
                summary.add("participants", participants);
                int unread = 0;
                for (JsonObject message : objects(conversation.has("messages") ? conversation.getAsJsonArray("messages") : new JsonArray())) {
                    if (longOf(message, "senderId") != me && !contains(message, "readBy", me)) unread++;
                }
                summary.addProperty("unreadMessageCount", unread);
                mine.add(summary);
            }
            return mine;
        });
        on("(POST|DELETE) /conversations/([^/]+)/archive", c -> {
            toggle(find(list("conversations"), "conversationId", c.arg(1)), "archivedBy", c.member().get("id").getAsLong(), c.arg(0).equals("POST"));
            return ok();
        });
        on("POST /conversations/([^/]+)/read", c -> {
            long me = c.member().get("id").getAsLong();
            JsonObject conversation = find(list("conversations"), "conversationId", c.arg(0));
            for (JsonObject message : objects(conversation.has("messages") ? conversation.getAsJsonArray("messages") : new JsonArray())) {
                toggle(message, "readBy", me, true);
            }
            return ok();
        });
        on("GET /conversations/([^/]+)", c -> {
            JsonObject member = c.member();
            return conversationView(conversationOf(member, c.arg(0)), member, c.qInt("offset", 0), c.qInt("limit", 20));
        });
        on("POST /conversations", c -> {
            JsonObject member = c.member();
            long me = member.get("id").getAsLong();
            String type = c.s("conversationType") == null ? "MemberToMember" : c.s("conversationType");
            List<Long> ids = new ArrayList<>();
            if (type.equals("ManagerToMember")) {
                for (JsonObject m : objects(list("members"))) if (isManager(m)) ids.add(m.get("id").getAsLong());
            } else {
                if (!obj("community").getAsJsonObject("settings").get("enableMemberToMemberMessages").getAsBoolean()) {
                    throw new Failure(403, "forbidden", "Members can't message each other in this community.", null);
                }
                if (c.body.has("recipientIds")) for (JsonElement id : c.body.getAsJsonArray("recipientIds")) ids.add(need(member(id.getAsLong()), "Member " + id).get("id").getAsLong());
                if (ids.isEmpty()) throw new Failure(400, "invalid_request", "Choose at least one member.", null);
            }
            if (!ids.contains(me)) ids.add(me);
            JsonObject found = null;
            for (JsonObject conversation : objects(list("conversations"))) {
                if (!type.equals(conversation.get("conversationType").getAsString()) || !contains(conversation, "participantIds", me)) continue;
                // the member's one conversation with the managers, or the one with exactly these members
                if (type.equals("ManagerToMember") || conversation.getAsJsonArray("participantIds").size() == ids.size()
                        && ids.stream().allMatch(id -> contains(conversation, "participantIds", id))) {
                    found = conversation;
                }
            }
            if (found == null) {
                found = new JsonObject();
                found.addProperty("conversationId", "c-" + newId());
                found.addProperty("conversationType", type);
                JsonArray participants = new JsonArray();
                ids.forEach(participants::add);
                found.add("participantIds", participants);
                found.add("messages", new JsonArray());
                list("conversations").add(found);
            }
            return conversationView(found, member, 0, c.qInt("limit", 20));
        });
        on("POST /conversations/([^/]+)/messages", c -> {
            JsonObject member = c.member();
            long me = member.get("id").getAsLong();
            JsonObject conversation = conversationOf(member, c.arg(0));
            if (isReadOnly(conversation, me)) {
                throw new Failure(403, "forbidden", "This conversation is read-only.", null);
            }
            String text = c.s("text");
            String postId = c.s("postId");
            if ((text == null || text.trim().isEmpty()) && postId == null) {
                throw new Failure(400, "invalid_request", "Write a message or attach a post.", null);
            }
            if (postId != null) post(postId);
            if (!conversation.has("messages")) conversation.add("messages", new JsonArray());
            JsonArray messages = conversation.getAsJsonArray("messages");
            JsonObject message = new JsonObject();
            message.addProperty("messageId", messages.size() + 1);
            message.addProperty("senderId", me);
            message.addProperty("text", text);
            if (postId != null) message.addProperty("postId", postId);
            message.addProperty("createdDate", now());
            JsonArray readBy = new JsonArray();
            readBy.add(me);
            message.add("readBy", readBy);
            messages.add(message);
            conversation.remove("archivedBy");
            return messageView(message, messages.size() - 1, member);
        });
        on("GET /users/(\\d+)/notification-preferences", c -> {
            mayActFor(c.member(), c.id(0));
            JsonObject prefs = obj("notificationPreferences").deepCopy();
            prefs.addProperty("id", c.id(0));
            return prefs;
        });
        on("GET /broadcasts/(\\d+)", c -> {
            JsonObject member = c.member();
            JsonObject b = broadcast(c.arg(0));
            long me = member.get("id").getAsLong();
            if (!contains(b, "recipientIds", me) && !isManager(member)) {
                throw new Failure(404, "not_found", "Broadcast " + c.arg(0) + " not found.", null);
            }
            toggle(b, "readBy", me, true);
            for (JsonObject n : notificationsOf(member)) {
                if (n.has("broadcast") && n.getAsJsonObject("broadcast").get("broadcastId").getAsString().equals(c.arg(0))
                        && n.get("state").getAsString().equals("New")) {
                    n.addProperty("state", "Read");
                }
            }
            JsonObject view = broadcastView(b);
            if (b.has("acknowledgedDates") && b.getAsJsonObject("acknowledgedDates").has(String.valueOf(me))) {
                view.add("readConfirmationDate", b.getAsJsonObject("acknowledgedDates").get(String.valueOf(me)));
            }
            return view;
        });
        on("GET /surveys/(\\d+)", c -> surveyView(need(find(list("surveys"), "id", c.arg(0)), "Survey " + c.arg(0)), c.member()));
        on("POST /surveys/(\\d+)/answers", c -> {
            // the member's answers to a survey on no post (a broadcast's): kept per member, with
            // when they completed it, counted once a member
            JsonObject member = c.member();
            JsonObject survey = need(find(list("surveys"), "id", c.arg(0)), "Survey " + c.arg(0));
            if (!survey.has("answersBy")) survey.add("answersBy", new JsonObject());
            if (!survey.has("completedBy")) survey.add("completedBy", new JsonObject());
            String me = member.get("id").getAsString();
            if (!survey.getAsJsonObject("answersBy").has(me)) {
                survey.addProperty("totalCompleted", (survey.has("totalCompleted") ? survey.get("totalCompleted").getAsInt() : 0) + 1);
            }
            survey.getAsJsonObject("answersBy").add(me, c.body.getAsJsonArray("answers"));
            survey.getAsJsonObject("completedBy").addProperty(me, now());
            return surveyView(survey, member);
        });
        on("POST /broadcasts/(\\d+)/(read|acknowledge)", c -> {
            JsonObject member = c.member();
            JsonObject b = broadcast(c.arg(0));
            long me = member.get("id").getAsLong();
            if (!contains(b, "recipientIds", me)) {
                throw new Failure(404, "not_found", "Broadcast " + c.arg(0) + " not found.", null);
            }
            boolean ack = c.arg(1).equals("acknowledge");
            toggle(b, "readBy", me, true);
            if (ack) {
                toggle(b, "acknowledgedBy", me, true);
                if (!b.has("acknowledgedDates")) b.add("acknowledgedDates", new JsonObject());
                b.getAsJsonObject("acknowledgedDates").addProperty(String.valueOf(me), now());
            }
            for (JsonObject n : notificationsOf(member)) {
                if (n.has("broadcast") && n.getAsJsonObject("broadcast").get("broadcastId").getAsString().equals(c.arg(0))) {
                    n.addProperty("state", ack ? "Acknowledged" : n.get("state").getAsString().equals("New") ? "Read" : n.get("state").getAsString());
                    if (ack) n.addProperty("readConfirmationDate", now());
                }
            }
            return ok();
        });
        on("GET /manage/broadcasts", c -> {
            JsonObject manager = managerOnly(c);
            List<JsonObject> sent = new ArrayList<>();
            for (JsonObject b : objects(list("broadcasts"))) {
                if (b.getAsJsonObject("senderInfo").get("userId").getAsLong() == manager.get("id").getAsLong()) sent.add(b);
            }
            sent.sort(Comparator.comparing((JsonObject b) -> b.get("sentDate").getAsString(), Comparator.reverseOrder()));
            int page = c.qInt("page", 0), size = c.qInt("pageSize", 20);
            JsonObject answer = new JsonObject();
            JsonArray out = new JsonArray();
            for (JsonObject b : slice(sent, page * size, size)) out.add(broadcastView(b));
            answer.add("broadcasts", out);
            answer.addProperty("total", sent.size());
            return answer;
        });
        on("GET /manage/broadcasts/(\\d+)", c -> {
            managerOnly(c);
            JsonObject b = broadcast(c.arg(0));
            JsonObject details = broadcastView(b);
            JsonObject recipients = new JsonObject();
            recipients.addProperty("total", count(b, "recipientIds"));
            recipients.add("userIds", b.get("recipientIds"));
            details.add("recipients", recipients);
            JsonObject stats = new JsonObject();
            stats.addProperty("views", count(b, "readBy"));
            stats.addProperty("readConfirmations", count(b, "acknowledgedBy"));
            long postViews = 0, postShares = 0;
            for (JsonElement id : b.getAsJsonArray("recipientIds")) {
                for (JsonElement p : b.has("posts") ? b.getAsJsonArray("posts") : new JsonArray()) {
                    JsonObject post = find(list("posts"), "postId", p.getAsJsonObject().get("postId").getAsString());
                    if (post == null) continue;
                    if (contains(post, "readBy", id.getAsLong())) postViews++;
                    if (contains(post, "sharedBy", id.getAsLong())) postShares++;
                }
            }
            stats.addProperty("uniquePostViews", postViews);
            stats.addProperty("uniquePostShares", postShares);
            details.add("stats", stats);
            return details;
        });
        on("GET /manage/broadcasts/(\\d+)/recipients", c -> {
            managerOnly(c);
            JsonObject b = broadcast(c.arg(0));
            Boolean read = c.q("read") == null ? null : Boolean.valueOf(c.q("read"));
            List<JsonObject> recipients = new ArrayList<>();
            for (JsonElement e : b.getAsJsonArray("recipientIds")) {
                long id = e.getAsLong();
                boolean hasRead = contains(b, "readBy", id);
                if (read != null && read != hasRead) continue;
                JsonObject r = new JsonObject();
                r.add("user", overview(member(id)));
                if (hasRead) r.addProperty("readDate", b.get("sentDate").getAsString());
                if (contains(b, "acknowledgedBy", id)) r.addProperty("acknowledgedDate", b.get("sentDate").getAsString());
                recipients.add(r);
            }
            int page = c.qInt("page", 0), size = c.qInt("pageSize", 20);
            JsonObject answer = new JsonObject();
            answer.add("recipients", array(slice(recipients, page * size, size)));
            answer.addProperty("total", recipients.size());
            return answer;
        });
        on("POST /manage/broadcasts", c -> {
            JsonObject manager = managerOnly(c);
            String headline = c.s("headline");
            if (headline == null || headline.trim().isEmpty()) throw new Failure(400, "invalid_request", "A broadcast needs a headline.", null);
            JsonArray recipients = recipientsOf(c.body);
            JsonObject b = new JsonObject();
            b.addProperty("id", newId());
            b.addProperty("headline", headline);
            b.addProperty("subject", c.s("subject"));
            b.addProperty("customMessage", c.s("customMessage"));
            b.add("senderInfo", overview(manager));
            b.addProperty("sentDate", now());
            b.addProperty("priority", c.s("priority") == null ? "Normal" : c.s("priority"));
            b.addProperty("readConfirmationRequested", c.body.has("readConfirmationRequested")
                    && c.body.get("readConfirmationRequested").getAsBoolean());
            b.add("recipientIds", recipients);
            b.add("readBy", new JsonArray());
            b.add("acknowledgedBy", new JsonArray());
            if (c.s("imageIdentifier") != null) b.add("images", broadcastImages(c.s("imageIdentifier")));
            list("broadcasts").add(b);
            for (JsonElement r : recipients) {
                JsonObject n = new JsonObject();
                JsonArray ids = new JsonArray();
                ids.add(newId());
                n.add("notificationIds", ids);
                n.addProperty("notificationType", "Broadcast");
                n.addProperty("priority", b.get("priority").getAsString());
                n.addProperty("groupedCreatedDate", b.get("sentDate").getAsString());
                n.addProperty("readConfirmationRequested", b.get("readConfirmationRequested").getAsBoolean());
                JsonObject nb = new JsonObject();
                nb.addProperty("broadcastId", b.get("id").getAsLong());
                nb.addProperty("headline", headline);
                nb.addProperty("customMessage", c.s("customMessage"));
                nb.add("senderInfo", overview(manager));
                n.add("broadcast", nb);
                n.addProperty("recipientId", r.getAsLong());
                n.addProperty("state", "New");
                list("notifications").add(n);
            }
            return broadcastView(b);
        });
        on("POST /manage/broadcasts/images", c -> {
            managerOnly(c);
            if (c.raw == null || c.raw.length == 0) throw new Failure(400, "invalid_request", "No image.", null);
            JsonObject image = new JsonObject();
            image.addProperty("imageIdentifier", "img-" + newId());
            image.addProperty("url", "https://" + hostName() + "/images/" + image.get("imageIdentifier").getAsString());
            image.addProperty("size", c.raw.length);
            list("images").add(image);
            return image;
        });
        on("GET /divisions", c -> {
            c.member();
            JsonObject answer = new JsonObject();
            answer.add("divisions", list("divisions"));
            answer.addProperty("prompt", "Choose the divisions to reach");
            return answer;
        });
    }

    /** A broadcast's renditions of the image uploaded before it (POST /manage/broadcasts/images). */
    private JsonObject broadcastImages(String imageIdentifier) {
        JsonObject uploaded = need(find(list("images"), "imageIdentifier", imageIdentifier), "Image " + imageIdentifier);
        JsonObject large = new JsonObject();
        large.addProperty("url", uploaded.get("url").getAsString());
        JsonObject images = new JsonObject();
        images.add("large", large);
        return images;
    }

    /** The members a broadcast reaches: those named, those in the divisions named; all when none. */
    private JsonArray recipientsOf(JsonObject body) {
        List<Long> users = longs(body.get("userIds")), divisions = longs(body.get("divisionIds"));
        JsonArray out = new JsonArray();
        for (JsonObject m : objects(list("members"))) {
            long id = m.get("id").getAsLong();
            boolean inDivision = false;
            if (m.has("divisions")) {
                for (JsonElement dv : m.getAsJsonArray("divisions")) {
                    if (divisions.contains(dv.getAsJsonObject().get("divisionId").getAsLong())) inDivision = true;
                }
            }
            if (body.has("organization") && body.get("organization").isJsonObject()) {
                // an organizational reach: the manager's direct reports, all reports, or everyone else
                JsonObject org = body.getAsJsonObject("organization");
                long manager = org.get("managerId").getAsLong();
                String type = org.has("searchType") ? org.get("searchType").getAsString() : "FullOrganization";
                if (id != manager && ("FullOrganization".equals(type) || reportsTo(m, manager, "DirectReports".equals(type)))) out.add(id);
                continue;
            }
            if ((users.isEmpty() && divisions.isEmpty()) || users.contains(id) || inDivision) out.add(id);
        }
        return out;
    }

    /** Whether the member reports to the manager: directly, or anywhere up the chain. */
    private boolean reportsTo(JsonObject m, long manager, boolean directOnly) {
        long up = longOf(m, "managerId");
        for (int hops = 0; up > 0 && hops < 50; hops++) {
            if (up == manager) return true;
            if (directOnly) return false;
            JsonObject next = member(up);
            up = next == null || longOf(next, "managerId") == up ? 0 : longOf(next, "managerId");
        }
        return false;
    }

    private static List<Long> longs(JsonElement e) {
        List<Long> out = new ArrayList<>();
        if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) out.add(x.getAsLong());
        return out;
    }

    // ---- the member ---------------------------------------------------------------------------

    private void memberRoutes() {
        on("POST /logout", c -> {
            c.member();
            sessions.remove(c.s("token"));
            return ok();
        });
        on("POST /push-tokens", c -> {
            long me = c.member().get("id").getAsLong();
            JsonObject device = find(list("pushTokens"), "token", c.s("token"));
            if (device == null) {
                device = new JsonObject();
                device.addProperty("token", c.s("token"));
                list("pushTokens").add(device);
            }
            device.addProperty("memberId", me);
            device.addProperty("platform", c.s("platform"));
            return ok();
        });
        on("DELETE /push-tokens/([^/]+)", c -> {
            c.member();
            JsonObject device = find(list("pushTokens"), "token", c.arg(0));
            if (device != null) list("pushTokens").remove(device);
            return ok();
        });
        on("GET /users/me", c -> self(c.member()));
        on("GET /users/(\\d+)/permissions", c -> {
            mayActFor(c.member(), c.id(0));
            JsonObject target = need(member(c.id(0)), "Member " + c.id(0));
            JsonObject answer = new JsonObject();
            answer.addProperty("editBroadcast", isManager(target));
            answer.addProperty("communitySettings", isManager(target));
            return answer;
        });
        on("GET /users/(\\d+)/report-counts", c -> {
            mayActFor(c.member(), c.id(0));
            long manager = c.id(0);
            int direct = 0, extended = 0;
            for (JsonObject m : objects(list("members"))) {
                long id = m.get("id").getAsLong();
                if (id == manager) continue;
                if (longOf(m, "managerId") == manager) direct++;
                for (long up = longOf(m, "managerId"), hops = 0; up > 0 && hops < 50; hops++) {
                    if (up == manager) { extended++; break; }
                    JsonObject next = member(up);
                    up = next == null || longOf(next, "managerId") == up ? 0 : longOf(next, "managerId");
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("directReports", direct);
            answer.addProperty("extendedReports", extended);
            answer.addProperty("fullOrganization", list("members").size() - 1);
            return answer;
        });
        on("GET /users/(\\d+)/leaderboards", c -> {
            c.member();
            JsonObject target = need(member(c.id(0)), "Member " + c.id(0));
            JsonArray mine = new JsonArray();
            for (JsonObject board : objects(list("leaderboards"))) {
                // ranked by points among the active members the board counts
                List<JsonObject> ranked = new ArrayList<>();
                for (JsonObject m : objects(list("members"))) {
                    if (!(m.has("suspended") && m.get("suspended").getAsBoolean())) ranked.add(m);
                }
                ranked.sort(Comparator.comparing((JsonObject m) -> longOf(m, "pointBalance"), Comparator.reverseOrder()));
                for (int i = 0; i < ranked.size(); i++) {
                    if (ranked.get(i) != target) continue;
                    JsonObject entry = new JsonObject();
                    entry.addProperty("leaderboardId", board.get("leaderboardId").getAsLong());
                    entry.addProperty("title", board.get("title").getAsString());
                    entry.addProperty("rank", i + 1);
                    entry.addProperty("points", longOf(target, "pointBalance"));
                    mine.add(entry);
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("leaderboards", mine);
            return answer;
        });
        on("GET /users/directory", c -> {
            JsonObject viewer = c.member();
            // e-mail addresses go out as the community's emailVisibility allows
            JsonObject communitySettings = data.getAsJsonObject("community").getAsJsonObject("settings");
            String visibility = communitySettings.has("emailVisibility") ? communitySettings.get("emailVisibility").getAsString() : "Always";
            boolean showEmail = "Always".equals(visibility) || "Managers".equals(visibility) && isManager(viewer);
            String q = c.q("q");
            String needle = q == null ? null : q.trim().toLowerCase(Locale.ROOT);
            boolean startsWith = "StartsWith".equals(c.q("type"));
            // active members by name; a query keeps those whose first or last name starts with it
            // (StartsWith) or whose name contains it
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject m : objects(list("members"))) {
                if (m.has("suspended") && m.get("suspended").getAsBoolean()) continue;
                String first = m.has("firstName") ? m.get("firstName").getAsString().toLowerCase(Locale.ROOT) : "";
                String last = m.has("lastName") ? m.get("lastName").getAsString().toLowerCase(Locale.ROOT) : "";
                if (needle != null && !(startsWith ? first.startsWith(needle) || last.startsWith(needle)
                        : (first + " " + last).contains(needle))) continue;
                found.add(m);
            }
            found.sort(Comparator.comparing((JsonObject m) -> m.get("displayName").getAsString()));
            int limit = Math.max(1, c.qInt("limit", 100));
            int page = c.qInt("page", 0);
            JsonArray users = new JsonArray();
            for (int i = page * limit; i < found.size() && i < (page + 1) * limit; i++) {
                JsonObject m = found.get(i);
                JsonObject user = new JsonObject();
                user.addProperty("userId", m.get("id").getAsLong());
                user.addProperty("firstName", m.has("firstName") ? m.get("firstName").getAsString() : null);
                user.addProperty("lastName", m.has("lastName") ? m.get("lastName").getAsString() : null);
                JsonArray details = new JsonArray();
                if (showEmail) {
                    user.addProperty("email", m.get("email").getAsString());
                    JsonObject detail = new JsonObject();
                    detail.addProperty("type", "Email");
                    detail.addProperty("value", m.get("email").getAsString());
                    details.add(detail);
                }
                user.add("details", details);
                users.add(user);
            }
            JsonObject answer = new JsonObject();
            answer.add("users", users);
            answer.addProperty("next", (page + 1) * limit < found.size() ? page + 1 : 0);
            return answer;
        });
        on("GET /leaderboards", c -> {
            c.member();
            JsonObject boards = new JsonObject();
            for (JsonObject board : objects(list("leaderboards"))) {
                boards.add(board.get("leaderboardId").getAsString(), board);
            }
            JsonObject answer = new JsonObject();
            answer.add("leaderboards", boards);
            return answer;
        });
        on("GET /leaderboards/(\\d+)/rankings", c -> {
            c.member();
            JsonObject board = need(find(list("leaderboards"), "leaderboardId", Long.toString(c.id(0))), "Leaderboard " + c.id(0));
            // the board's active members by points, one page of them from offset
            List<JsonObject> ranked = new ArrayList<>();
            for (JsonObject m : objects(list("members"))) {
                if (!(m.has("suspended") && m.get("suspended").getAsBoolean())) ranked.add(m);
            }
            ranked.sort(Comparator.comparing((JsonObject m) -> longOf(m, "pointBalance"), Comparator.reverseOrder()));
            int offset = c.qInt("offset", 0);
            int limit = c.qInt("limit", 50);
            JsonArray rankings = new JsonArray();
            for (int i = offset; i < ranked.size() && i < offset + limit; i++) {
                JsonObject m = ranked.get(i);
                JsonObject user = new JsonObject();
                user.addProperty("id", m.get("id").getAsLong());
                user.addProperty("displayName", m.get("displayName").getAsString());
                JsonObject entry = new JsonObject();
                entry.addProperty("leaderboardId", board.get("leaderboardId").getAsLong());
                entry.addProperty("title", board.get("title").getAsString());
                entry.add("user", user);
                entry.addProperty("rank", i + 1);
                entry.addProperty("points", longOf(m, "pointBalance"));
                rankings.add(entry);
            }
            JsonObject answer = new JsonObject();
            answer.add("rankings", rankings);
            answer.addProperty("total", ranked.size());
            answer.addProperty("next", Math.min(offset + limit, ranked.size()));
            return answer;
        });
        Function<Call, JsonElement> typeAhead = c -> {
            JsonObject member = c.member();
            String q = c.method.equals("GET") ? c.q("q") : c.s("q");
            String needle = q == null ? "" : q.trim().toLowerCase(Locale.ROOT);
            int limit = c.method.equals("GET") ? c.qInt("limit", 10) : (c.l("limit") == null ? 10 : c.l("limit").intValue());
            JsonArray results = new JsonArray();
            for (JsonObject m : objects(list("members"))) {
                if (results.size() >= limit) break;
                String name = m.get("displayName").getAsString().toLowerCase(Locale.ROOT);
                boolean hit = name.startsWith(needle) || name.contains(" " + needle);
                if (!hit) continue;
                JsonObject r = new JsonObject();
                r.addProperty("id", m.get("id").getAsLong());
                r.addProperty("name", m.get("displayName").getAsString());
                r.addProperty("type", "User");
                results.add(r);
            }
            JsonObject answer = new JsonObject();
            answer.add("results", results);
            return answer;
        };
        on("GET /typeahead", typeAhead);
        on("POST /typeahead", typeAhead);
        on("DELETE /users/(\\d+)/email", c -> {
            mayActFor(c.member(), c.id(0));
            JsonObject target = need(member(c.id(0)), "Member " + c.id(0));
            target.add("email", JsonNull.INSTANCE);
            target.addProperty("isEmailVerified", false);
            return self(target);
        });
        on("POST /users/(\\d+)/email", c -> {
            mayActFor(c.member(), c.id(0));
            JsonObject target = need(member(c.id(0)), "Member " + c.id(0));
            String email = c.s("email");
            if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                throw new Failure(400, "invalid_request", "Not an e-mail address.", "invalid_email");
            }
            String pin = String.format(Locale.ROOT, "%06d", random.nextInt(1_000_000));
            target.addProperty("pendingEmail", email);
            target.addProperty("pendingPin", pin);
            JsonObject mail = new JsonObject();
            mail.addProperty("to", email);
            mail.addProperty("pin", pin);
            list("outbox").add(mail);
            return ok();
        });
        on("POST /users/(\\d+)/email/verify", c -> {
            mayActFor(c.member(), c.id(0));
            JsonObject target = need(member(c.id(0)), "Member " + c.id(0));
            String pin = c.s("pin");
            if (!target.has("pendingPin") || !target.get("pendingPin").getAsString().equals(pin)) {
                throw new Failure(400, "invalid_request", "That PIN is not right.", "invalid_pin");
            }
            target.add("email", target.remove("pendingEmail"));
            target.remove("pendingPin");
            target.addProperty("isEmailVerified", true);
            return ok();
        });
        on("GET /submissions/settings", c -> {
            c.member();
            return obj("submitSettings");
        });
        on("GET /submissions/approved", c -> {
            JsonObject member = c.member();
            List<JsonObject> posts = new ArrayList<>();
            List<JsonObject> mine = objects(list("submissions"));
            mine.sort(Comparator.comparing((JsonObject s) -> s.get("submitted").getAsString()).reversed());
            for (JsonObject submission : mine) {
                if (submission.get("memberId").getAsLong() == member.get("id").getAsLong()
                        && submission.get("approvalState").getAsString().equals("Approved") && submission.has("postId")) {
                    JsonObject p = find(list("posts"), "postId", submission.get("postId").getAsString());
                    if (p != null) posts.add(p);
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("posts", postViews(posts, member));
            return answer;
        });
        on("POST /submissions", c -> {
            JsonObject member = c.member();
            if (!isManager(member)) throw new Failure(403, "forbidden", "Not allowed to submit posts.", null);
            String title = c.s("title");
            if (title == null || title.trim().isEmpty()) throw new Failure(400, "invalid_request", "A submission needs a title.", null);
            JsonObject settings = obj("submitSettings");
            boolean noCategory = !c.body.has("categoryIds") || c.body.getAsJsonArray("categoryIds").size() == 0;
            if (noCategory && settings.has("categoryRequirement") && settings.get("categoryRequirement").getAsString().equals("Required")) {
                throw new Failure(400, "invalid_request", "A submission needs a category.", null);
            }
            JsonObject submission = new JsonObject();
            submission.addProperty("submissionId", newId());
            submission.addProperty("memberId", member.get("id").getAsLong());
            submission.addProperty("title", title);
            submission.addProperty("description", c.s("description"));
            submission.add("categoryIds", c.body.has("categoryIds") ? c.body.get("categoryIds") : new JsonArray());
            submission.add("tags", c.body.has("tags") ? c.body.get("tags") : new JsonArray());
            submission.addProperty("imageCount", c.l("imageCount") == null ? 0 : c.l("imageCount"));
            submission.addProperty("approvalState", "Pending");
            submission.addProperty("submitted", now());
            list("submissions").add(submission);
            return ok();
        });
        on("PUT /users/(\\d+)/profile", c -> {
            mayActFor(c.member(), c.id(0));
            JsonObject target = need(member(c.id(0)), "Member " + c.id(0));
            String title = c.s("title");
            if (title != null && title.trim().isEmpty()) throw new Failure(400, "invalid_request", "A title can't be blank.", "invalid_title");
            String zone = c.s("timeZoneId");
            if (zone != null && find(data.getAsJsonObject("community").getAsJsonArray("timeZones"), "id", zone) == null) {
                throw new Failure(400, "invalid_request", "No such time zone.", "invalid_time_zone");
            }
            JsonArray divisions = null;
            if (c.body.has("divisionIds")) {
                divisions = new JsonArray();
                for (JsonElement id : c.body.getAsJsonArray("divisionIds")) {
                    JsonObject division = need(find(list("divisions"), "divisionId", id.getAsString()), "Division " + id);
                    JsonObject d = new JsonObject();
                    d.addProperty("divisionId", division.get("divisionId").getAsLong());
                    d.addProperty("name", division.get("name").getAsString());
                    divisions.add(d);
                }
            }
            JsonObject answers = c.body.has("answers") ? checkedAnswers(target, c.body.getAsJsonArray("answers")) : null;
            if (answers != null) target.add("profileAnswers", answers);
            if (title != null) target.addProperty("title", title);
            if (zone != null) target.addProperty("timeZoneId", zone);
            if (divisions != null) target.add("divisions", divisions);
            JsonObject profile = new JsonObject();
            profile.add("user", self(target));
            return profile;
        });
        on("POST /users/(\\d+)/image", c -> {
            mayActFor(c.member(), c.id(0));
            JsonObject target = need(member(c.id(0)), "Member " + c.id(0));
            if (c.raw == null || c.raw.length == 0) throw new Failure(400, "invalid_request", "No image.", null);
            JsonObject image = new JsonObject();
            image.addProperty("url", "https://" + hostName() + "/images/profile-" + newId() + ".jpg");
            image.addProperty("width", 512);
            image.addProperty("height", 512);
            JsonObject pictures = new JsonObject();
            pictures.add("large", image);
            target.add("profilePictureImages", pictures);
            return ok();
        });
        on("POST /users/me/compliance", c -> {
            JsonObject member = c.member();
            member.addProperty("complianceAccepted", c.body.has("accepted") && c.body.get("accepted").getAsBoolean());
            return ok();
        });
    }

    // ---- profiles ---------------------------------------------------------------------------

    private void profileRoutes() {
        // another member's profile as members see it
        on("GET /users/(\\d+)", c -> {
            c.member();
            JsonObject m = need(member(c.id(0)), "Member " + c.id(0));
            JsonObject view = new JsonObject();
            for (String key : new String[]{"id", "displayName", "firstName", "lastName", "email", "title", "pointBalance", "divisions", "profilePictureImages"}) {
                if (m.has(key)) view.add(key, m.get(key));
            }
            view.add("profileQuestions", profileQuestionsOf(m));
            return view;
        });
    }

    /** The community's profile questions with the member's answers (a Select's answer, a Targets' targetIds). */
    private JsonArray profileQuestionsOf(JsonObject member) {
        JsonObject answers = member.has("profileAnswers") ? member.getAsJsonObject("profileAnswers") : new JsonObject();
        JsonArray out = new JsonArray();
        for (JsonObject q : objects(list("profileQuestions"))) {
            JsonObject view = q.deepCopy();
            JsonElement answer = answers.get(q.get("questionId").getAsString());
            if (answer != null) view.add("Targets".equals(q.get("questionType").getAsString()) ? "targetIds" : "answer", answer);
            out.add(view);
        }
        return out;
    }

    /** The member's answers with the sent ones in: a Select's answer one of its options, a Targets' ids its targets'. */
    private JsonObject checkedAnswers(JsonObject member, JsonArray sent) {
        JsonObject answers = member.has("profileAnswers") ? member.getAsJsonObject("profileAnswers").deepCopy() : new JsonObject();
        for (JsonObject a : objects(sent)) {
            String id = a.get("questionId").getAsString();
            JsonObject q = need(find(list("profileQuestions"), "questionId", id), "Question " + id);
            if ("Targets".equals(q.get("questionType").getAsString())) {
                JsonArray ids = a.has("targetIds") ? a.getAsJsonArray("targetIds") : new JsonArray();
                for (JsonElement t : ids) need(find(q.getAsJsonArray("targets"), "id", t.getAsString()), "Target " + t);
                answers.add(id, ids);
            } else if (!a.has("answer")) {
                answers.remove(id);
            } else if (q.getAsJsonArray("options").contains(a.get("answer"))) {
                answers.add(id, a.get("answer"));
            } else {
                throw new Failure(400, "invalid_request", "Not one of the question's answers.", "invalid_answer");
            }
        }
        return answers;
    }

    /** The post submissions members sent, for tests. */
    synchronized List<JsonObject> submissions() {
        return objects(list("submissions"));
    }

    /** The reactions members gave social posts on their channels (postId, userId, reactionType, channelIds), for tests. */
    synchronized List<JsonObject> reactions() {
        return objects(list("reactions"));
    }

    /** The outbox of mails the stand-in "sent" (verification PINs), for tests. */
    synchronized List<JsonObject> outbox() {
        return objects(list("outbox"));
    }
}
