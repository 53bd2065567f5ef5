/*
 * Stand-in back end (stubs/server): the new home's "my" page (MyFragment) — the service-evaluation
 * tags residents gave the user (data/ApiService.userTagList). State lives in the seed section
 * "profile" (live copy, reset with the store). The month's incentive on that page is MeArea's.
 */
package com.elvitra.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class HomeArea {

    private final Store store;

    HomeArea(Store store) {
        this.store = store;
    }

    void routes(Router r) {
        r.signedIn("POST", "/v1/user/tag/list", c -> Reply.ok(tags(c.requireUser())));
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
}
