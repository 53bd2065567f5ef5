/*
 * Stand-in back end (stubs/server): the web container's side — the H5 pages the app opens in
 * CommonWebActivity/CommonWebviewActivity (the company's H5 site can't be had: every path under
 * /h5 (and the collect and hmhj bases) answers one small page that calls the bridge handlers the app registers and shows their
 * answers) and the page-view/click events the app uploads (traceevent's NetInterfaceService).
 */
package com.elvitra.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class WebArea {

    /** Each handler the page offers, with the data it sends (what CommonWebFragment's handlers parse). */
    private static final String[][] HANDLERS = {
            {"getUserInfo", "{}"},
            {"getParams", "{}"},
            {"getStateBarHeight", "{}"},
            {"setNavigationBar", "{\"isBack\":true,\"titleColor\":\"#333333\",\"backgroundColor\":\"#FFFFFF\",\"right\":\"add\"}"},
            {"getLocation", "{}"},
            {"chooseLocation", "{}"},
            {"chooseMedia", "{\"mediaType\":\"image\",\"sourceType\":\"camera,album\",\"count\":3}"},
            {"scanCode", "{}"},
            {"makePhoneCall", "{\"phoneNumber\":\"13800000001\"}"},
            {"onShareUrl", "{\"channel\":\"wx_friend\",\"title\":\"工单\",\"description\":\"分享\",\"url\":\"https://example.com\"}"},
            {"onShareWechat", "{\"type\":\"webpage\",\"data\":{\"webpageUrl\":\"https://example.com\",\"title\":\"工单\",\"description\":\"分享\"}}"},
            {"saveImageToPhotosAlbum", "{\"fileType\":\"http\",\"filePath\":\"/h5/logo.png\"}"},
            {"webviewTo", "{\"url\":\"/gong-dan/detail\"}"},
            {"nativeTo", "{\"url\":{\"url\":\"/PeriodicOrderDetail\",\"data\":{\"primaryKey\":\"p1\"}}}"},
            // FORM_KEY: the page's own formKey; COMMUNITY_KEY: that scouting task's community; ORIGIN: this server
            {"nativeTo", "{\"url\":{\"url\":\"/scouting\",\"data\":{\"scoutingType\":\"1\",\"formKey\":FORM_KEY,\"communityKey\":COMMUNITY_KEY,\"communityDetailUrl\":\"ORIGIN/h5/community/detail\"}}}"},
            {"nativeTo", "{\"url\":{\"url\":\"/scouting\",\"data\":{\"scoutingType\":\"2\",\"formKey\":FORM_KEY}}}"},
            {"refreshInHandCount", "{}"},
            {"trackEvent", "{\"eventId\":\"h5_click\"}"},
            {"updateBack", "{}"},
            {"webviewBack", "{\"data\":{\"path\":\"back\"}}"},
            {"navigateBack", "{}"},
            {"updateUserInfo", "{\"nickname\":\"张敏\"}"},
            {"disablePhysicalBackButton", "{\"isDisable\":false}"},
            {"beginLogPageView", "{\"pageName\":\"h5_page\"}"},
            {"endLogPageView", "{\"pageName\":\"h5_page\"}"},
            {"beginEvent", "{\"eventId\":\"h5_stay\"}"},
            {"endEvent", "{\"eventId\":\"h5_stay\"}"},
            {"onShareWechatMiniApp", "{\"url\":\"gh_0000\",\"title\":\"工单\",\"extParam\":{\"userName\":\"pages/index\",\"miniProgramType\":\"0\"}}"},
            // the legacy page's handlers (CommonWebviewActivity)
            {"userInfo", "{}"},
            {"setNavTitle", "{\"title\":\"页面\"}"},
            {"approval", "1"},
            {"toLogin", "{}"},
    };

    private final Store store;

    WebArea(Store store) {
        this.store = store;
    }

    void routes(Router r) {
        // the H5 base, the collect base and the hmhj base of UrlConfigManager serve the same pages
        for (String base : new String[]{"/h5", "/collect", "/hmhj"}) {
            r.open("GET", base, this::page);
            r.open("GET", base + "/{a}", this::page);
            r.open("GET", base + "/{a}/{b}", this::page);
            r.open("GET", base + "/{a}/{b}/{c}", this::page);
            r.open("GET", base + "/{a}/{b}/{c}/{d}", this::page);
            r.open("GET", base + "/{a}/{b}/{c}/{d}/{e}", this::page);
        }
        r.open("POST", "/statistics/v0.1/api/statistics/insert", this::traceEvent);
    }

    /** The page: on bridge ready it asks for the user and the params; a button per handler (the scouting ones for the query's formKey). */
    private Reply page(Call c) {
        String path = pathOf(c).isEmpty() ? "/" : pathOf(c);
        String formKey = c.query("formKey");
        JsonObject task;
        synchronized (store) {
            task = Call.find(store.liveList("exploration", "tasks"), "key", formKey);
        }
        String communityKey = task == null ? null : Call.string(task, "projectKey");
        StringBuilder buttons = new StringBuilder();
        for (String[] h : HANDLERS) {
            String data = h[1].replace("FORM_KEY", Reply.GSON.toJson(formKey))
                    .replace("COMMUNITY_KEY", Reply.GSON.toJson(communityKey)).replace("ORIGIN", c.origin());
            buttons.append("<button onclick='call(\"").append(h[0]).append("\",").append(data).append(")'>")
                    .append(h[0]).append("</button>\n");
        }
        String html = "<!DOCTYPE html><html><head><meta charset='utf-8'><title>" + path + "</title>"
                + "<meta name='viewport' content='width=device-width,initial-scale=1'></head><body>\n"
                + "<h3>" + path + "</h3><pre id='out'></pre>\n" + buttons
                + "<script>\n"
                + "function show(n,d){document.getElementById('out').textContent+=n+': '+d+'\\n';}\n"
                + "function call(n,d){WebViewJavascriptBridge.callHandler(n,JSON.stringify(d),function(r){show(n,r);});}\n"
                + "function ready(){WebViewJavascriptBridge.registerHandler('onTemporary',function(d,cb){show('onTemporary',d);cb('ok');});"
                + "call('getUserInfo',{});call('getParams',{});}\n"
                + "if(window.WebViewJavascriptBridge){ready();}else{document.addEventListener('WebViewJavascriptBridgeReady',ready);}\n"
                + "</script></body></html>";
        return Reply.bytes(html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    private static String pathOf(Call c) {
        StringBuilder b = new StringBuilder();
        for (String n : new String[]{"a", "b", "c", "d", "e"}) {
            String s = c.path(n);
            if (s != null) b.append('/').append(s);
        }
        return b.toString();
    }

    /** One event (form fields: source, type, subtype = event id, path, ...), kept in arrival order. */
    private Reply traceEvent(Call c) {
        Map<String, String> form = c.form();
        if (form.get("subtype") == null || form.get("subtype").isEmpty()) return Reply.refused("缺少事件类型");
        synchronized (store) {
            JsonObject event = new JsonObject();
            for (Map.Entry<String, String> e : form.entrySet()) event.addProperty(e.getKey(), e.getValue());
            events(store).add(event);
        }
        return Reply.ok("");
    }

    private static JsonArray events(Store store) {
        JsonObject section = store.liveSection("traceEvents").getAsJsonObject();
        if (!section.has("events")) section.add("events", new JsonArray());
        return section.getAsJsonArray("events");
    }

    /** The events uploaded so far, each as its form fields. */
    public static List<Map<String, String>> traceEvents(Store store) {
        List<Map<String, String>> list = new ArrayList<>();
        synchronized (store) {
            for (JsonElement e : events(store)) {
                Map<String, String> m = new LinkedHashMap<>();
                for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) m.put(f.getKey(), f.getValue().getAsString());
                list.add(m);
            }
        }
        return list;
    }
}
