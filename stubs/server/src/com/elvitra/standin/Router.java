/*
 * Stand-in back end (stubs/server): matches method and path to the areas' handlers and writes
 * their replies. Paths may hold {name} segments, read back with Call.path(name).
 */
package com.elvitra.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Router implements HttpHandler {

    public interface Handler {
        Reply handle(Call call) throws Exception;
    }

    private static final class Route {
        final String method;
        final String[] segments;
        final boolean signedIn;
        final Handler handler;

        Route(String method, String pattern, boolean signedIn, Handler handler) {
            this.method = method;
            this.segments = split(pattern);
            this.signedIn = signedIn;
            this.handler = handler;
        }

        Map<String, String> match(String method, String[] path) {
            if (!this.method.equals(method) || path.length != segments.length) return null;
            Map<String, String> params = new HashMap<>();
            for (int i = 0; i < path.length; i++) {
                String s = segments[i];
                if (s.startsWith("{") && s.endsWith("}")) params.put(s.substring(1, s.length() - 1), path[i]);
                else if (!s.equals(path[i])) return null;
            }
            return params;
        }
    }

    private final Store store;
    private final List<Route> routes = new ArrayList<>();

    Router(Store store) {
        this.store = store;
    }

    /** An endpoint open to anyone. */
    public Router open(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, false, handler));
        return this;
    }

    /** An endpoint that needs a signed-in session: without one it answers HTTP 666 (token expired). */
    public Router signedIn(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, true, handler));
        return this;
    }

    static String[] split(String path) {
        List<String> parts = new ArrayList<>();
        for (String p : path.trim().split("/")) if (!p.isEmpty()) parts.add(p);
        return parts.toArray(new String[0]);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String[] path = split(exchange.getRequestURI().getRawPath());
            Route found = null;
            Map<String, String> params = null;
            for (Route route : routes) {
                params = route.match(exchange.getRequestMethod(), path);
                if (params != null) {
                    found = route;
                    break;
                }
            }
            if (found == null) {
                reply = Reply.status(404, 404, "接口不存在: " + exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath());
            } else {
                Call call = new Call(exchange, params, store);
                if (found.signedIn && call.user() == null) reply = Reply.expired();
                else reply = found.handler.handle(call);
            }
        } catch (Reply.Failure failure) {
            reply = failure.reply;
        } catch (Exception e) {
            reply = Reply.status(500, 500, "服务器错误: " + e);
        }
        write(exchange, reply);
    }

    private static void write(HttpExchange exchange, Reply reply) throws IOException {
        for (Map.Entry<String, String> h : reply.headers.entrySet()) exchange.getResponseHeaders().set(h.getKey(), h.getValue());
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        byte[] body = reply.body;
        exchange.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
