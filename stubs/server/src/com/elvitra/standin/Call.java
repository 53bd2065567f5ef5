/*
 * Stand-in back end (stubs/server): one request as the handlers read it: path and query values,
 * headers, the body as JSON, as a form, as the app's RSA-encrypted JSON, or as multipart parts,
 * and the session its Token header names.
 */
package com.elvitra.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Call {

    private final HttpExchange exchange;
    private final Map<String, String> pathParams;
    private final Store store;
    private final byte[] body;
    private final Map<String, String> query;

    Call(HttpExchange exchange, Map<String, String> pathParams, Store store) throws IOException {
        this.exchange = exchange;
        this.pathParams = pathParams;
        this.store = store;
        this.body = readAll(exchange.getRequestBody());
        this.query = parseForm(exchange.getRequestURI().getRawQuery());
    }

    public String path(String name) {
        return pathParams.get(name);
    }

    public String query(String name) {
        return query.get(name);
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    public List<String> headers(String name) {
        List<String> values = exchange.getRequestHeaders().get(name);
        return values == null ? Collections.<String>emptyList() : values;
    }

    /** http://HOST:PORT as the client addressed this server. */
    public String origin() {
        String host = header("Host");
        return "http://" + (host != null ? host : "127.0.0.1:" + exchange.getLocalAddress().getPort());
    }

    public byte[] body() {
        return body;
    }

    public String text() {
        return new String(body, StandardCharsets.UTF_8);
    }

    /** A plain JSON object body (an empty body gives an empty object). */
    public JsonObject json() {
        String text = text().trim();
        if (text.isEmpty()) return new JsonObject();
        return asObject(JsonParser.parseString(text));
    }

    /**
     * A body the app encrypted (BaseRepository.encrypt): the cipher text travels as a JSON string;
     * it is decrypted with the server's private key and parsed as JSON. Anything that does not
     * decrypt is refused as the back end would.
     */
    public JsonObject secureJson() {
        String text = text().trim();
        if (text.startsWith("\"")) text = JsonParser.parseString(text).getAsString();
        String plain = store.rsa().decrypt(text);
        if (plain == null) throw new Reply.Failure(Reply.refused("请求参数解密失败"));
        return asObject(JsonParser.parseString(plain));
    }

    /** An application/x-www-form-urlencoded body. */
    public Map<String, String> form() {
        return parseForm(text());
    }

    public List<Multipart.Part> parts() {
        return Multipart.parse(header("Content-Type"), body);
    }

    /** The signed-in user of this request's session, or null when the token is missing, unknown or expired. */
    public Store.User user() {
        Store.Session session = session();
        return session == null || session.userKey == null ? null : store.user(session.userKey);
    }

    /** The live session one of the request's Token headers names, or null. */
    public Store.Session session() {
        for (String token : headers("Token")) {
            Store.Session session = store.session(token);
            if (session != null) return session;
        }
        return null;
    }

    /** The user, or an HTTP 666 answer when there is none. */
    public Store.User requireUser() {
        Store.User user = user();
        if (user == null) throw new Reply.Failure(Reply.expired());
        return user;
    }

    static String string(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** The first row whose [field] is [value], or null. */
    static JsonObject find(JsonArray rows, String field, String value) {
        if (value == null) return null;
        for (JsonElement e : rows) {
            if (value.equals(string(e.getAsJsonObject(), field))) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject asObject(JsonElement e) {
        if (e == null || !e.isJsonObject()) throw new Reply.Failure(Reply.refused("请求参数错误"));
        return e.getAsJsonObject();
    }

    private static Map<String, String> parseForm(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(decode(k), decode(v));
        }
        return map;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
