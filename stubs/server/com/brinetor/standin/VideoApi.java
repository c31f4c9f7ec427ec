// Stand-in (stubs/): part of the small server that stands in for the app's backend, which can't be had here.
package com.brinetor.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Video services (WoVideoRequest → WoVideoResponse): every service in "videos", marked ordered
 * ("1") when its code is among the packages the account has ordered ("ordered", written by OrderApi).
 */
public class VideoApi {

    public static void register(Backend backend) {
        backend.register("/womthr/video_getVideoList.cst", VideoApi::list);
    }

    static JsonObject list(State state, Map<String, String> params) {
        JsonObject account = state.account(params.get("num"));
        if (account == null) {
            return Backend.reply(false, "该号码不存在");
        }
        JsonObject ordered = account.has("ordered") ? account.getAsJsonObject("ordered") : new JsonObject();
        JsonArray list = new JsonArray();
        for (JsonElement e : state.data.getAsJsonArray("videos")) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            item.addProperty("order", ordered.has(item.get("code").getAsString()) ? "1" : "0");
            list.add(item);
        }
        JsonObject reply = Backend.reply(true, null);
        reply.add("bImg", state.data.get("videoBanner"));
        reply.add("list", list);
        return reply;
    }
}
