// Stand-in (stubs/): part of the small server that stands in for the app's backend, which can't be had here.
package com.brinetor.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Map;

/**
 * Flow query (RequestBeanForCurrentFlow, RequestBeanForHistoryFlow): figures from the number's
 * packages in "flowUsage", each with kind (card index), total MB and MB used per month (used[0] = January).
 */
public class FlowApi {

    public static void register(Backend backend) {
        backend.register("/womthr/flow_detail.cst", FlowApi::detail);
        backend.register("/womthr/flow_sixdetail.cst", FlowApi::sixDetail);
    }

    static JsonObject detail(State state, Map<String, String> params) {
        JsonArray packages = packages(state, params);
        if (packages == null) {
            return Backend.reply(false, "未查询到该号码的流量信息");
        }
        int month = LocalDate.now().getMonthValue();
        JsonArray listf = new JsonArray();
        for (int kind = 0; kind < 6; kind++) {
            int total = 0, used = 0;
            JsonArray info = new JsonArray();
            for (JsonElement e : packages) {
                JsonObject p = e.getAsJsonObject();
                if (p.get("kind").getAsInt() == kind) {
                    int t = p.get("total").getAsInt(), u = used(p, month);
                    total += t;
                    used += u;
                    JsonArray row = new JsonArray();
                    row.add(p.get("name").getAsString());
                    row.add(u + "MB");
                    row.add(t + "MB");
                    info.add(row);
                }
            }
            JsonObject card = new JsonObject();
            card.addProperty("tol", String.valueOf(total));
            card.addProperty("aflow", String.valueOf(Math.max(0, used - total)));
            card.addProperty("hflow", String.valueOf(used));
            card.add("info", info);
            listf.add(card);
        }
        JsonObject reply = Backend.reply(true, null);
        reply.addProperty("dt", "数据截至" + LocalDate.now());
        reply.add("listf", listf);
        return reply;
    }

    static JsonObject sixDetail(State state, Map<String, String> params) {
        JsonArray packages = packages(state, params);
        String dm = params.get("dm");
        if (packages == null) {
            return Backend.reply(false, "未查询到该号码的流量信息");
        }
        if (dm == null || !dm.matches("\\d{4}(0[1-9]|1[0-2])01")) {
            return Backend.reply(false, "查询月份有误");
        }
        int month = Integer.parseInt(dm.substring(4, 6)), total = 0, used = 0;
        for (JsonElement e : packages) {
            total += e.getAsJsonObject().get("total").getAsInt();
            used += used(e.getAsJsonObject(), month);
        }
        JsonObject p = new JsonObject();
        p.addProperty("tfName", "套餐总流量");
        p.addProperty("tf", total + "MB");
        p.addProperty("cfName", "已使用流量");
        p.addProperty("cf", used + "MB");
        JsonArray ps = new JsonArray();
        ps.add(p);
        JsonObject reply = Backend.reply(true, null);
        reply.add("p", ps);
        return reply;
    }

    private static JsonArray packages(State state, Map<String, String> params) {
        JsonObject usage = state.data.getAsJsonObject("flowUsage");
        String num = params.get("num");
        return num == null || !usage.has(num) ? null : usage.getAsJsonArray(num);
    }

    private static int used(JsonObject p, int month) {
        return p.getAsJsonArray("used").get(month - 1).getAsInt();
    }
}
