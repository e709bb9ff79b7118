/*
 * STAND-IN for the community platform (the company's hosted REST API: the auth service that
 * finds a community and signs members in, and each community's own API on its host).
 * The real platform can't be had here: this is a small working replacement, an HTTP server on
 * 127.0.0.1 (a free port) with an in-memory store seeded from stubs/standin/platform-data.json.
 * It serves just the endpoints api.ApiClient and requests.* call, with real state changes.
 * The app reaches it only through its environment setting (debug.DebugViewModel): call
 * pointApp(context) after start() to save the environment that names this server.
 */
package standin;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import api.SessionManager;
import debug.DebugViewModel;

public final class PlatformStandIn {
    /** The data file, relative to the project directory; -Dstandin.data=... overrides it. */
    public static final String DATA_FILE = "stubs/standin/platform-data.json";

    private final HttpServer server;
    private final PlatformStore store;

    private PlatformStandIn(PlatformStore store) throws IOException {
        this.store = store;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "platform-stand-in");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
    }

    /** Starts a stand-in with a fresh store seeded from the data file. */
    public static PlatformStandIn start() {
        try {
            String file = System.getProperty("standin.data", DATA_FILE);
            Path path = Paths.get(file);
            if (!path.isAbsolute() && !Files.exists(path)) {
                path = Paths.get(System.getProperty("user.dir"), file);
            }
            String json = new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
            return new PlatformStandIn(new PlatformStore(JsonParser.parseString(json).getAsJsonObject()));
        } catch (IOException e) {
            throw new IllegalStateException("stand-in: cannot start", e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The environment (auth service, community URL format, base domain) that names this server. */
    public DebugViewModel.Environment environment() {
        String root = "http://127.0.0.1:" + port();
        return new DebugViewModel.Environment("Stand-in", store.baseDomain(), root + "/auth", root + "/hosts/%s/v1");
    }

    /** The community removes the account with this e-mail (and ends its sessions). */
    public void removeMember(String email) {
        store.removeMember(email);
    }

    /** The community makes an account for someone, who signs in with this password to finish registering. */
    public void invite(String email, String displayName, String password) {
        store.invite(email, displayName, password);
    }

    /** The community's usage terms are set (or no longer set) for the member with this e-mail. */
    public void requireTerms(String email, boolean required) {
        store.requireTerms(email, required);
    }

    /** The member's reading and acknowledging of the broadcast are undone (a test restores the seed's). */
    public void unacknowledge(long broadcastId, long memberId) {
        store.unacknowledge(broadcastId, memberId);
    }

    /** The member's answer to the post's poll is undone (a test restores the seed's). */
    public void unanswer(String postId, long memberId) {
        store.unanswer(postId, memberId);
    }

    /** The addresses the platform sent a password recovery e-mail to, oldest first. */
    public List<String> recoveryMails() {
        return store.recoveryMails();
    }

    /** The addresses members invited to the community, oldest first. */
    public List<String> invitations() {
        return store.invitations();
    }

    /** The platform's administrator gives the community another code: the old one finds nothing. */
    public void setCommunityCode(String code) {
        synchronized (store) {
            store.sphere().addProperty("code", code);
        }
    }

    /** The platform's administrator sets the oldest version of the Android app the community allows. */
    public void setAndroidMinimumVersion(String version) {
        synchronized (store) {
            store.androidApp().addProperty("minimumVersion", version);
        }
    }

    /** The mails the platform "sent" (verification PINs: to, pin), oldest first. */
    public List<JsonObject> outbox() {
        synchronized (store) {
            return store.outbox();
        }
    }

    /** The post submissions members sent (title, description, categoryIds, tags, approvalState), oldest first. */
    public List<JsonObject> submissions() {
        synchronized (store) {
            return store.submissions();
        }
    }

    /** The reactions members gave social posts (postId, userId, reactionType, channelIds), oldest first. */
    public List<JsonObject> reactions() {
        synchronized (store) {
            return store.reactions();
        }
    }

    /** Saves this server's environment as the app's setting, so the app's URLs point here. */
    public PlatformStandIn pointApp(Context context) {
        SessionManager.getInstance(context);
        DebugViewModel settings = new DebugViewModel();
        settings.selectEnvironment(environment());
        settings.saveEnvironment();
        return this;
    }

    // ---- HTTP ------------------------------------------------------------------------------

    /** Thrown by a route to answer with the platform's error body. */
    static final class Failure extends RuntimeException {
        final int status;
        final String code;
        final String reason;
        /** The error's data when it says more than its reason (it then holds the reason too). */
        JsonObject data;

        Failure(int status, String code, String message, String reason) {
            super(message);
            this.status = status;
            this.code = code;
            this.reason = reason;
        }
    }

    /** What a route sees of its request. */
    static final class Call {
        final String method;
        final String host;
        final Map<String, String> query;
        final JsonObject body;
        final byte[] raw;
        final JsonObject user;
        String route;
        final List<String> args = new ArrayList<>();

        Call(String method, String host, Map<String, String> query, JsonObject body, byte[] raw, JsonObject user) {
            this.method = method;
            this.host = host;
            this.query = query;
            this.body = body;
            this.raw = raw;
            this.user = user;
        }

        String s(String name) {
            JsonElement e = body.get(name);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }

        Long l(String name) {
            JsonElement e = body.get(name);
            return e == null || e.isJsonNull() ? null : e.getAsLong();
        }

        Long qLong(String name) {
            String v = query.get(name);
            return v == null || v.isEmpty() ? null : Long.valueOf(v);
        }

        String arg(int i) {
            return args.get(i);
        }

        long id(int i) {
            return Long.parseLong(args.get(i));
        }

        String q(String name) {
            return query.get(name);
        }

        int qInt(String name, int fallback) {
            String v = query.get(name);
            return v == null || v.isEmpty() ? fallback : Integer.parseInt(v);
        }

        JsonObject member() {
            if (user == null) {
                throw new Failure(401, "unauthorized", "Sign in first.", "no_session");
            }
            SignInPages.checkTerms(user, route);
            return user;
        }
    }

    private static final Pattern HOSTED = Pattern.compile("^/hosts/([^/]+)/v1(/.*)$");

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        JsonElement answer;
        try {
            String path = exchange.getRequestURI().getRawPath();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            byte[] raw = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            boolean json = type == null || type.startsWith("application/json");
            JsonObject body = !json || raw.length == 0 ? new JsonObject()
                    : JsonParser.parseString(new String(raw, StandardCharsets.UTF_8)).getAsJsonObject();
            String token = exchange.getRequestHeaders().getFirst("Authorization");
            JsonObject user = token != null && token.startsWith("Bearer ") ? store.userByToken(token.substring(7)) : null;
            String method = exchange.getRequestMethod();
            if (SignInPages.serves(path)) {
                SignInPages.handle(exchange, store, query, raw);
                return;
            }
            String route;
            String host = null;
            Matcher hosted = HOSTED.matcher(path);
            if (path.startsWith("/auth/")) {
                route = path.substring("/auth".length());
            } else if (hosted.matches()) {
                host = hosted.group(1);
                if (!host.equals(store.hostName())) {
                    throw new Failure(404, "not_found", "No community on " + host + ".", null);
                }
                route = hosted.group(2);
            } else {
                throw new Failure(404, "not_found", "No such endpoint.", null);
            }
            Call call = new Call(method, host, query, body, json ? null : raw, user);
            call.route = route;
            answer = store.route(call);
        } catch (Failure f) {
            status = f.status;
            answer = error(f.code, f.getMessage(), f.reason);
            if (f.data != null) {
                answer.getAsJsonObject().add("data", f.data);
            }
        } catch (RuntimeException e) {
            status = 400;
            answer = error("bad_request", String.valueOf(e), null);
        }
        byte[] bytes = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JsonObject error(String code, String message, String reason) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        JsonArray messages = new JsonArray();
        messages.add(message);
        error.add("messages", messages);
        if (reason != null) {
            JsonObject data = new JsonObject();
            data.addProperty("reason", reason);
            error.add("data", data);
        }
        return error;
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return query;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return query;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }
}
