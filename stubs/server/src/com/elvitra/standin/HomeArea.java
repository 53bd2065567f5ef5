/*
 * Stand-in back end (stubs/server): the figures of the new home's "my" page (MyFragment) — the
 * service-evaluation tags residents gave the user, and the user's order incentive for a month.
 * Paths as the app names them in data/ApiService (userTagList) and NewApiService
 * (searchExcitationByUser). State lives in the seed section "profile" (live copy, reset with the
 * store); an incentive entry is dated daysAgo days before the server started.
 */
package com.elvitra.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class HomeArea {

    private final Store store;
    private final long started = System.currentTimeMillis();

    HomeArea(Store store) {
        this.store = store;
    }

    void routes(Router r) {
        r.signedIn("POST", "/v1/user/tag/list", c -> Reply.ok(tags(c.requireUser())));
        r.signedIn("POST", "/homeSvc/deploy/v0.1/deploy/excitation/SearchexcitationByUser", this::excitation);
    }

    private JsonObject profile() {
        return store.liveSection("profile").getAsJsonObject();
    }

    /** UserTagListVo list: the user's evaluation tags. */
    private List<JsonObject> tags(Store.User user) {
        synchronized (store) {
            List<JsonObject> out = new ArrayList<>();
            if (!profile().has("tags")) return out;
            for (JsonElement e : profile().getAsJsonArray("tags")) {
                JsonObject t = e.getAsJsonObject();
                if (!user.key.equals(Call.string(t, "userKey"))) continue;
                JsonObject vo = t.deepCopy();
                vo.remove("userKey");
                out.add(vo);
            }
            return out;
        }
    }

    /**
     * Body {endDate: "yyyy-MM"}: SearchExcitationByUserVo with the user's incentive (workerJl) and
     * order count (orderInfoNum) summed over that month; a month without entries has no amount.
     */
    private Reply excitation(Call c) {
        Store.User user = c.requireUser();
        String month = Call.string(c.json(), "endDate");
        if (month == null || !month.matches("\\d{4}-\\d{2}")) return Reply.refused("日期格式错误");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
        synchronized (store) {
            BigDecimal amount = null;
            int orders = 0;
            if (profile().has("incentives")) {
                for (JsonElement e : profile().getAsJsonArray("incentives")) {
                    JsonObject i = e.getAsJsonObject();
                    if (!user.key.equals(Call.string(i, "userKey"))) continue;
                    long day = started - i.get("daysAgo").getAsLong() * 24 * 60 * 60 * 1000L;
                    if (!format.format(new Date(day)).equals(month)) continue;
                    amount = (amount == null ? BigDecimal.ZERO : amount).add(i.get("amount").getAsBigDecimal());
                    orders += i.get("orders").getAsInt();
                }
            }
            JsonObject vo = new JsonObject();
            vo.addProperty("workerJl", amount == null ? null : amount.toPlainString());
            vo.addProperty("orderInfoNum", String.valueOf(orders));
            return Reply.ok(vo);
        }
    }
}
