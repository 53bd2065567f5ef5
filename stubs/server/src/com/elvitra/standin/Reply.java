/*
 * Stand-in back end (stubs/server): what an endpoint answers. JSON answers use the back end's
 * envelope, which the app's BaseResponse reads: {"code", "success", "message", "data"}. A refused
 * request is HTTP 200 with success false and the message the app shows; an expired or unknown
 * token is HTTP 666, which the app's TokenInterceptor takes as "refresh the token and retry".
 */
package com.elvitra.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Reply {

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    public static final int OK = 200;
    public static final int REFUSED = 500;
    public static final int TOKEN_EXPIRED = 666;

    final int status;
    final byte[] body;
    final String contentType;
    final Map<String, String> headers = new LinkedHashMap<>();

    private Reply(int status, byte[] body, String contentType) {
        this.status = status;
        this.body = body;
        this.contentType = contentType;
    }

    private static Reply envelope(int status, int code, String message, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("success", code == OK);
        o.addProperty("message", message);
        o.add("data", GSON.toJsonTree(data));
        return new Reply(status, GSON.toJson(o).getBytes(StandardCharsets.UTF_8), "application/json;charset=UTF-8");
    }

    public static Reply ok(Object data) {
        return envelope(200, OK, "操作成功", data);
    }

    public static Reply ok(String message, Object data) {
        return envelope(200, OK, message, data);
    }

    /** The back end said no: HTTP 200, success false, the message the screen shows. */
    public static Reply refused(String message) {
        return envelope(200, REFUSED, message, null);
    }

    /**
     * HTTP 666 without a body: the app reads only the status here, and its TokenInterceptor closes
     * this reply and repeats the request.
     */
    public static Reply expired() {
        return new Reply(TOKEN_EXPIRED, new byte[0], "application/json;charset=UTF-8");
    }

    static Reply status(int status, int code, String message) {
        return envelope(status, code, message, null);
    }

    public static Reply bytes(byte[] body, String contentType) {
        return new Reply(200, body, contentType == null ? "application/octet-stream" : contentType);
    }

    public Reply header(String name, String value) {
        headers.put(name, value);
        return this;
    }

    /** Thrown from a handler to answer at once, e.g. throw new Failure(Reply.refused("...")). */
    public static final class Failure extends RuntimeException {
        final Reply reply;

        public Failure(Reply reply) {
            super(null, null, false, false);
            this.reply = reply;
        }
    }
}
