// Stand-in (stubs/): part of the small server that stands in for the app's backend, which can't be had here.
package com.brinetor.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

/** My plan (MealRequestBean → MealResBean), carrying the plan detail that MealDetailResBean reads. */
public class MealApi {

    private static final String[] CALLS = {"china", "native", "visable"};

    public static void register(Backend backend) {
        backend.register("/womthr/meal_mealQuery.cst", MealApi::meal);
    }

    static JsonObject meal(State state, Map<String, String> params) {
        String num = params.get("num");
        if (num == null || !state.data.getAsJsonObject("plans").has(num)) {
            return Backend.reply(false, "未查询到该号码的套餐信息");
        }
        JsonObject plan = state.data.getAsJsonObject("plans").getAsJsonObject(num);
        JsonObject usage = state.data.getAsJsonObject("usage").getAsJsonObject(num);
        JsonObject reply = Backend.reply(true, null);
        reply.addProperty("remainMoney", usage.get("balance").getAsString());
        // 依次为国内、省内、定向、闲时、充值：tol 套餐总量，hflow 已用
        JsonArray flows = new JsonArray();
        for (int i = 0; i < plan.getAsJsonArray("flow").size(); i++) {
            JsonObject flow = new JsonObject();
            flow.addProperty("tol", plan.getAsJsonArray("flow").get(i).getAsString());
            flow.addProperty("hflow", usage.getAsJsonArray("flow").get(i).getAsString());
            flows.add(flow);
        }
        reply.add("flowList", flows);
        reply.addProperty("totalSmsNum", plan.get("sms").getAsString());
        reply.addProperty("smsedNum", usage.get("sms").getAsString());
        reply.addProperty("totalMMSNum", plan.get("mms").getAsString());
        reply.addProperty("mmsedNum", usage.get("mms").getAsString());
        for (int i = 0; i < CALLS.length; i++) {
            reply.addProperty(CALLS[i] + "TotalCall", plan.getAsJsonArray("calls").get(i).getAsString());
            reply.addProperty(CALLS[i] + "Call", usage.getAsJsonArray("calls").get(i).getAsString());
        }
        // 套餐详情（MyMealDescActivity 的 result）
        for (String key : new String[] {"me", "wllb", "wgz", "voiceRule", "flowRule", "orderFlowList"}) {
            if (plan.has(key)) {
                reply.add(key, plan.get(key));
            }
        }
        return reply;
    }
}
