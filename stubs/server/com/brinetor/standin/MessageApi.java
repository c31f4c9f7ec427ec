// Stand-in (stubs/): part of the small server that stands in for the app's backend, which can't be had here.
package com.brinetor.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Messages of each number (seed key "messages": phone → list of id, title, content, date, read):
 * the detail of one message (MessageDetailReqBean), which marks it read.
 */
public class MessageApi {

    public static void register(Backend backend) {
        backend.register("/womthr/msg_detail.cst", MessageApi::detail);
    }

    static JsonObject detail(State state, Map<String, String> params) {
        JsonArray messages = state.data.getAsJsonObject("messages").getAsJsonArray(params.get("phoneNum"));
        for (JsonElement e : messages == null ? new JsonArray() : messages) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("id").getAsString().equals(params.get("msgId"))) {
                m.addProperty("read", true);
                JsonObject reply = Backend.reply(true, null);
                for (String key : new String[] {"title", "content", "date"}) {
                    reply.add(key, m.get(key));
                }
                return reply;
            }
        }
        return Backend.reply(false, "该消息不存在");
    }
}
