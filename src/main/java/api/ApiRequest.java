package api;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One call of the platform, not yet sent: method, path (on the auth service or on the
 * community's host), query parameters, JSON body and the type its answer decodes into.
 * ApiClient sends it.
 */
public final class ApiRequest<T> {
    public enum Service { AUTH, COMMUNITY }

    final String method;
    final Service service;
    final String path;
    final Map<String, String> query;
    final Object body;
    final Type resultType;
    /** The body's media type when it is raw bytes (an upload); JSON otherwise. */
    final String contentType;

    public ApiRequest(String method, Service service, String path, Map<String, String> query,
                      Object body, Type resultType) {
        this(method, service, path, query, body, resultType, null);
    }

    public ApiRequest(String method, Service service, String path, Map<String, String> query,
                      Object body, Type resultType, String contentType) {
        this.method = method;
        this.service = service;
        this.path = path;
        this.query = query == null ? Collections.<String, String>emptyMap() : Collections.unmodifiableMap(new LinkedHashMap<>(query));
        this.body = body;
        this.resultType = resultType;
        this.contentType = contentType;
    }

    /** A builder for a copy of this request with more query parameters. */
    public Builder<T> params() {
        return new Builder<>(this);
    }

    @Override
    public String toString() {
        return method + " " + service + " " + path + (query.isEmpty() ? "" : " " + query);
    }

    public static final class Builder<T> {
        private final ApiRequest<T> base;
        private final Map<String, String> query;

        Builder(ApiRequest<T> base) {
            this.base = base;
            this.query = new LinkedHashMap<>(base.query);
        }

        /** Adds (or replaces) a query parameter; a null value adds nothing. */
        public Builder<T> param(String name, Object value) {
            if (value != null) {
                query.put(name, String.valueOf(value));
            }
            return this;
        }

        public ApiRequest<T> build() {
            return new ApiRequest<>(base.method, base.service, base.path, query, base.body, base.resultType, base.contentType);
        }
    }
}
