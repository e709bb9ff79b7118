/*
 * Part of the STAND-IN for the community platform (see PlatformStandIn): the platform's web pages
 * the app opens in a web view to sign in with the company account (single sign-on: the identity
 * provider, a sign-in service that can't be had here) or to register, which answer with a
 * redirect to the app's callback carrying the new session's token; and the community's usage
 * terms, which a member they are set for must agree to before the API serves them.
 */
package standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class SignInPages {
    private static final Pattern PAGE = Pattern.compile("^/auth/spheres/(\\d+)/web$");

    private SignInPages() {
    }

    static boolean serves(String path) {
        return PAGE.matcher(path).matches();
    }

    /** GET: the page's form; POST: the form sent, answered with the app's callback or the form again. */
    static void handle(HttpExchange exchange, PlatformStore store, Map<String, String> query, byte[] raw) throws IOException {
        Matcher m = PAGE.matcher(exchange.getRequestURI().getRawPath());
        m.matches();
        String sphereId = m.group(1);
        Map<String, String> form = "POST".equals(exchange.getRequestMethod())
                ? parseForm(new String(raw, StandardCharsets.UTF_8)) : query;
        String mode = form.getOrDefault("mode", "Default");
        boolean register = mode.equals("CreateAccount") || mode.equals("MultipleDisambiguator");
        String error = null;
        if ("POST".equals(exchange.getRequestMethod())) {
            JsonObject body = new JsonObject();
            String route;
            if (register) {
                route = "/spheres/" + sphereId + "/register";
                body.addProperty("displayName", form.get("displayName"));
                body.addProperty("email", form.get("email"));
                body.addProperty("password", form.get("password"));
            } else {
                route = "/spheres/" + sphereId + "/login";
                body.addProperty("identifier", form.get("identifier"));
                body.addProperty("password", form.get("password"));
            }
            PlatformStandIn.Call call = new PlatformStandIn.Call("POST", null, new LinkedHashMap<>(), body, null, null);
            call.route = route;
            try {
                String token = store.route(call).getAsJsonObject().get("token").getAsString();
                exchange.getResponseHeaders().set("Location", form.get("redirect_uri") + "?token=" + encode(token));
                exchange.sendResponseHeaders(302, -1);
                exchange.close();
                return;
            } catch (PlatformStandIn.Failure f) {
                error = f.getMessage();
            }
        }
        send(exchange, page(mode, register, form, error));
    }

    private static String page(String mode, boolean register, Map<String, String> form, String error) {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><body><form method=\"post\">");
        html.append("<h1>").append(register ? "Create your account" : "Sign in with your company account").append("</h1>");
        if (error != null) {
            html.append("<p class=\"error\">").append(escape(error)).append("</p>");
        }
        hidden(html, "mode", mode);
        hidden(html, "redirect_uri", form.get("redirect_uri"));
        if (register) {
            field(html, "displayName", "text", form.get("displayName"));
            field(html, "email", "email", form.get("email"));
        } else {
            field(html, "identifier", "email", form.getOrDefault("identifier", form.get("email")));
        }
        field(html, "password", "password", null);
        html.append("<button type=\"submit\">").append(register ? "Create account" : "Sign in").append("</button>");
        return html.append("</form></body></html>").toString();
    }

    private static void hidden(StringBuilder html, String name, String value) {
        html.append("<input type=\"hidden\" name=\"").append(name).append("\" value=\"")
                .append(escape(value == null ? "" : value)).append("\">");
    }

    private static void field(StringBuilder html, String name, String type, String value) {
        html.append("<input type=\"").append(type).append("\" name=\"").append(name).append("\" value=\"")
                .append(escape(value == null ? "" : value)).append("\">");
    }

    // ---- the usage terms --------------------------------------------------------------------

    /**
     * A member the terms are set for (termsRequired) is served only after agreeing; one who
     * declined is signed out. Agreeing or declining itself is always served.
     */
    static void checkTerms(JsonObject member, String route) {
        if (!member.has("termsRequired") || !member.get("termsRequired").getAsBoolean()
                || "/users/me/compliance".equals(route)) {
            return;
        }
        if (member.has("complianceAccepted")) {
            if (member.get("complianceAccepted").getAsBoolean()) {
                return;
            }
            throw new PlatformStandIn.Failure(401, "unauthorized", "The community's terms of use were declined.", "terms_declined");
        }
        PlatformStandIn.Failure f = new PlatformStandIn.Failure(403, "member_usage_compliance",
                "Agree to the community's terms of use to go on.", "terms_required");
        JsonObject data = new JsonObject();
        data.addProperty("reason", "terms_required");
        data.addProperty("PageTitle", "Terms of use");
        data.addProperty("BodyText", "<p>Use this community for work, respectfully and lawfully.</p>");
        data.addProperty("ButtonAgree", "Agree");
        data.addProperty("ButtonDecline", "Decline");
        data.addProperty("PageTitleDecline", "You declined the terms of use");
        data.addProperty("BodyTextDecline", "<p>You can't use the community without agreeing to its terms.</p>");
        data.addProperty("ButtonTryAgain", "Try again");
        f.data = data;
        throw f;
    }

    // ---- plumbing ---------------------------------------------------------------------------

    private static Map<String, String> parseForm(String raw) {
        Map<String, String> form = new LinkedHashMap<>();
        if (raw.isEmpty()) return form;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return form;
    }

    private static String encode(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void send(HttpExchange exchange, String html) throws IOException {
        byte[] bytes = html.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
