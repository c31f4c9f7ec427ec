// Stand-in (stubs/): part of the small server that stands in for the app's backend, which can't be had here.
package com.brinetor.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Home screen and side menu: the balance left of the plan with the banner ads ("ads"), the message
 * dot and popup (from "messages", each unread message pops up once), the flow warning (half of the
 * plan's traffic used), the module grid ("modules"), the number's unused gifts and points ("giftInfo")
 * and whether a feedback of the number has a reply.
 */
public class ShellApi {

    public static void register(Backend backend) {
        backend.register("/womthr/main_getRemind.cst", ShellApi::remind);
        backend.register("/womthr/main_getNews.cst", ShellApi::news);
        backend.register("/womthr/main_flowWarn.cst", ShellApi::flowWarn);
        backend.register("/womthr/main_getModules.cst", ShellApi::modules);
        backend.register("/womthr/main_giftInfo.cst", ShellApi::giftInfo);
        backend.register("/womthr/feedback_mark.cst", ShellApi::feedbackMark);
    }

    /** Remaining minutes, messages and MB of the number's plan (-1 without one) and the ads. */
    static JsonObject remind(State state, Map<String, String> p) {
        JsonObject plan = of(state, "plans", p), usage = of(state, "usage", p);
        JsonObject reply = Backend.reply(true, null);
        boolean known = plan != null && usage != null;
        reply.addProperty("mealCall", known ? left(plan.get("calls"), usage.get("calls")) : -1);
        reply.addProperty("mealMessage", known ? left(plan.get("sms"), usage.get("sms")) : -1);
        reply.addProperty("mealTraffic", known ? left(plan.get("flow"), usage.get("flow")) : -1);
        reply.add("ads", state.data.get("ads"));
        return reply;
    }

    static JsonObject news(State state, Map<String, String> p) {
        JsonObject reply = Backend.reply(true, null);
        JsonArray messages = state.data.has("messages")
                ? state.data.getAsJsonObject("messages").getAsJsonArray(p.get("phoneNum")) : null;
        int unread = 0;
        for (JsonElement e : messages == null ? new JsonArray() : messages) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("read").getAsBoolean()) {
                continue;
            }
            unread++;
            if (!m.has("popped") && !reply.has("msgId")) {
                m.addProperty("popped", true);
                reply.addProperty("dialogFlag", 1);
                reply.add("msgId", m.get("id"));
                reply.add("msgTitle", m.get("title"));
                reply.add("msgContent", m.get("content"));
                reply.addProperty("ib", 1);
            }
        }
        reply.addProperty("newsFlag", unread > 0 ? 1 : 0);
        return reply;
    }

    static JsonObject flowWarn(State state, Map<String, String> p) {
        JsonObject plan = of(state, "plans", p), usage = of(state, "usage", p);
        double total = plan == null ? 0 : sum(plan.get("flow")), used = usage == null ? 0 : sum(usage.get("flow"));
        boolean warn = total > 0 && used * 2 >= total;
        return Backend.reply(warn, warn ? String.format("您本月流量已使用%d%%，剩余%dMB，可办理流量包。",
                Math.round(used * 100 / total), Math.round(total - used)) : "");
    }

    static JsonObject modules(State state, Map<String, String> p) {
        JsonObject reply = Backend.reply(true, null);
        reply.add("list", state.data.get("modules"));
        return reply;
    }

    static JsonObject giftInfo(State state, Map<String, String> p) {
        JsonObject info = of(state, "giftInfo", p);
        JsonObject reply = Backend.reply(true, null);
        reply.addProperty("gifts", info == null ? 0 : info.get("gifts").getAsInt());
        reply.addProperty("points", info == null ? 0 : info.get("points").getAsInt());
        return reply;
    }

    static JsonObject feedbackMark(State state, Map<String, String> p) {
        boolean newReply = false;
        for (JsonElement e : state.data.has("feedbacks") ? state.data.getAsJsonArray("feedbacks") : new JsonArray()) {
            JsonObject f = e.getAsJsonObject();
            newReply |= f.get("phone").getAsString().equals(p.get("phoneNum")) && f.has("reply");
        }
        JsonObject json = Backend.reply(true, null);
        json.addProperty("newReply", newReply);
        return json;
    }

    private static JsonObject of(State state, String key, Map<String, String> p) {
        JsonObject all = state.data.getAsJsonObject(key);
        String phone = p.get("phoneNum");
        return all == null || phone == null || !all.has(phone) ? null : all.getAsJsonObject(phone);
    }

    private static int left(JsonElement total, JsonElement used) {
        return (int) Math.max(0, sum(total) - sum(used));
    }

    /** A number, or the sum of an array of numbers. */
    private static double sum(JsonElement e) {
        if (!e.isJsonArray()) {
            return e.getAsDouble();
        }
        double s = 0;
        for (JsonElement x : e.getAsJsonArray()) {
            s += x.getAsDouble();
        }
        return s;
    }
}
