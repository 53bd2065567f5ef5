/*
 * Stand-in back end (stubs/server): session and account endpoints — the public key, password and
 * SMS login, SMS codes, register, token refresh, change/forget password. Paths as the app names
 * them in LoginUrlConstants, data/UrlConstants and ApiService, modules/me/api/UrlConstants and
 * HttpUtils (token refresh).
 */
package com.elvitra.standin;

import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

final class SessionArea {

    private final Store store;

    SessionArea(Store store) {
        this.store = store;
    }

    void routes(Router r) {
        r.open("GET", "/v1/frameworks/systems/user/security", this::security);
        r.open("POST", "/v1/frameworks/systems/user/security", this::security);
        r.open("POST", "/v1/frameworks/systems/login", this::passwordLogin);
        r.open("POST", "/v1/frameworks/systems/user/enterprise/login", this::smsLogin);
        r.open("POST", "/v1/frameworks/systems/user/app/login", this::smsLogin);
        r.open("POST", "/v1/frameworks/systems/user/send/verification/code", this::sendSms);
        r.open("POST", "/v1/frameworks/user/send/verification/code", this::sendSms);
        r.open("POST", "/v1/register/hogoApp", this::register);
        r.open("POST", "/v1/frameworks/systems/user/app/register", this::register);
        // HttpUtils.asyncLogin posts the user key to BASE_URL + REFRESH_TOKEN, and REFRESH_TOKEN is "".
        r.open("POST", "/", this::refreshToken);
        r.open("POST", "/v1/update/password", c -> changePassword(c.json()));
        r.signedIn("POST", "/v1/auth/update/password/phone", c -> changePassword(queryObject(c, "phone", "code", "password")));
        r.signedIn("POST", "/v1/auth/validate", c -> Reply.ok(""));
    }

    /** A new anonymous session: its token in the "Token" header, the RSA public key as data. */
    private Reply security(Call c) {
        Store.Session session = store.newSession(null);
        return Reply.ok(store.rsa().publicKey()).header("Token", session.token);
    }

    private Reply passwordLogin(Call c) {
        JsonObject p = c.secureJson();
        Store.User user = store.userByPhone(Call.string(p, "account"));
        String password = Call.string(p, "password");
        if (user == null || user.password == null || !user.password.equals(password)) {
            return Reply.refused("账号或密码错误");
        }
        return signIn(c, user);
    }

    private Reply smsLogin(Call c) {
        JsonObject p = c.secureJson();
        String phone = Call.string(p, "phone");
        Store.User user = store.userByPhone(phone);
        if (user == null) return Reply.refused("该手机号未注册");
        if (!store.useSms(phone, Call.string(p, "code"))) return Reply.refused("验证码错误或已过期");
        return signIn(c, user);
    }

    /** Binds the request's session (from GET_TOKEN_KEY) to the user; a request without one gets a new token. */
    private Reply signIn(Call c, Store.User user) {
        Store.Session session = c.session();
        if (session == null) session = store.newSession(user.key);
        session.userKey = user.key;
        return Reply.ok("登录成功", userInfo(user)).header("Token", session.token);
    }

    private Reply sendSms(Call c) {
        String phone = Call.string(c.secureJson(), "phone");
        if (phone == null || !phone.matches("1\\d{10}")) return Reply.refused("请输入正确的手机号");
        store.sendSms(phone);
        return Reply.ok("验证码已发送", "");
    }

    private Reply register(Call c) {
        JsonObject p = c.secureJson();
        String phone = Call.string(p, "phone");
        if (phone == null || !phone.matches("1\\d{10}")) return Reply.refused("请输入正确的手机号");
        if (store.userByPhone(phone) != null) return Reply.refused("该手机号已注册");
        // The real-name photos: ID card front and back and the face, each an uploaded file.
        String[] identity = {Call.string(p, "idCardFrontKey"), Call.string(p, "idCardBackKey"), Call.string(p, "personPhotoKey")};
        for (String key : identity) if (key == null || store.file(key) == null) return Reply.refused("请先完成实名认证");
        if (!store.useSms(phone, Call.string(p, "code"))) return Reply.refused("验证码错误或已过期");
        Store.User user = new Store.User();
        user.identityFiles.addAll(Arrays.asList(identity));
        user.key = store.newKey("u");
        user.phone = phone;
        user.nickname = Call.string(p, "nickname");
        user.gender = p.has("gender") ? p.get("gender").getAsInt() : 0;
        user.registerType = Call.string(p, "registerType");
        user.enterpriseKey = Call.string(p, "enterpriseKey");
        user.companyKey = Call.string(p, "companyKey");
        String positions = Call.string(p, "positionTypes");
        if (positions != null) for (String s : positions.split(",")) if (!s.trim().isEmpty()) user.positions.add(s.trim());
        store.addUser(user);
        return Reply.ok("注册成功，请等待审核", userInfo(user));
    }

    /** Form field userKey; answers {"token": new token} for a known user. */
    private Reply refreshToken(Call c) {
        Store.User user = store.user(c.form().get("userKey"));
        if (user == null) return Reply.refused("用户不存在");
        Map<String, String> data = new LinkedHashMap<>();
        data.put("token", store.newSession(user.key).token);
        return Reply.ok(data);
    }

    private Reply changePassword(JsonObject p) {
        String phone = Call.string(p, "phone");
        String password = Call.string(p, "password");
        Store.User user = store.userByPhone(phone);
        if (user == null) return Reply.refused("该手机号未注册");
        if (password == null || password.isEmpty()) return Reply.refused("请输入新密码");
        if (!store.useSms(phone, Call.string(p, "code"))) return Reply.refused("验证码错误或已过期");
        user.password = password;
        return Reply.ok("密码修改成功", "");
    }

    private static JsonObject queryObject(Call c, String... names) {
        JsonObject o = new JsonObject();
        for (String n : names) o.addProperty(n, c.query(n));
        return o;
    }

    /** UserInfoVO. */
    static Map<String, Object> userInfo(Store.User user) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("avatar", user.avatar);
        m.put("isRegister", true);
        m.put("key", user.key);
        m.put("nickname", user.nickname);
        m.put("phone", user.phone);
        return m;
    }
}
