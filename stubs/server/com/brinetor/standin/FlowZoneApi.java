// Stand-in (stubs/): part of the small server that stands in for the app's backend, which can't be had here.
package com.brinetor.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The older flow-package screen (FlowPreActivity): its keys in the shared flow_flowQuery.cst reply,
 * the service-password check, order and unsubscribe. Same "ordered" state as OrderApi; an
 * unsubscribed package stays ordered this month (次月生效) and is listed in "unsubscribed".
 * Package sizes in MB come from "flowSizes"; an order adds to the total and takes the price off the balance.
 */
public class FlowZoneApi {

    public static void register(Backend backend) {
        backend.register("/womthr/pwd_checkServicePwd.cst", FlowZoneApi::checkPwd);
        backend.register("/womthr/flow_flowConduct.cst", FlowZoneApi::conduct);
        backend.register("/womthr/flow_flowUnConduct.cst", FlowZoneApi::unconduct);
    }

    /** ft/fn (total/used MB), tc and flowBean (pb 1 可办理, 2 已办理, 3 已退订). */
    static void addKeys(State state, JsonObject account, JsonObject reply) {
        reply.addProperty("ft", total(state, account));
        reply.addProperty("fn", (int) sum(state, "usage", account));
        reply.add("tc", state.data.get("flowPrompt"));
        JsonArray list = new JsonArray();
        for (JsonObject pkg : packages(state)) {
            String co = pkg.get("co").getAsString();
            JsonObject bag = new JsonObject();
            bag.add("pn", pkg.get("fn"));
            bag.add("pm", pkg.get("ob"));
            bag.addProperty("pb", OrderApi.count(account, co) == 0 ? 1 : unsubscribed(account).has(co) ? 3 : 2);
            bag.addProperty("pd", co);
            bag.addProperty("pp", list.size());
            bag.addProperty("pc", "KT" + co);
            list.add(bag);
        }
        reply.add("flowBean", list);
    }

    static JsonObject checkPwd(State state, Map<String, String> params) {
        JsonObject account = state.account(params.get("num"));
        if (account == null || !account.get("password").getAsString().equals(params.get("pwd"))) {
            return Backend.reply(false, "服务密码错误，请重新输入");
        }
        return Backend.reply(true, "");
    }

    static JsonObject conduct(State state, Map<String, String> params) {
        JsonObject account = state.account(params.get("num"));
        JsonObject pkg = find(state, params.get("vd"));
        if (account == null || pkg == null) {
            return Backend.reply(false, "该业务不存在");
        }
        String co = pkg.get("co").getAsString();
        int count = OrderApi.count(account, co);
        if (count >= (pkg.has("max") ? pkg.get("max").getAsInt() : 1)) {
            return Backend.reply(false, "您已办理该业务，不能重复办理");
        }
        int before = total(state, account) - (int) sum(state, "usage", account);
        JsonObject usage = state.data.getAsJsonObject("usage").getAsJsonObject(account.get("phone").getAsString());
        double balance = usage == null ? 0 : usage.get("balance").getAsDouble();
        int price = pkg.get("pc").getAsInt();
        if (!account.has("ordered")) {
            account.add("ordered", new JsonObject());
        }
        account.getAsJsonObject("ordered").addProperty(co, count + 1);
        if (usage != null) {
            usage.addProperty("balance", balance - price);
        }
        int after = before + size(state, co);
        LocalDate today = LocalDate.now();
        int days = today.lengthOfMonth() - today.getDayOfMonth() + 1;
        JsonObject reply = Backend.reply(true, "办理成功");
        reply.addProperty("xfe", price);
        reply.addProperty("syo", before);
        reply.addProperty("syt", after);
        reply.addProperty("rjo", before / days);
        reply.addProperty("rjt", after / days);
        reply.addProperty("hfo", String.format("%.2f", balance));
        reply.addProperty("hft", String.format("%.2f", balance - price));
        return reply;
    }

    static JsonObject unconduct(State state, Map<String, String> params) {
        JsonObject account = state.account(params.get("num"));
        String co = params.get("code");
        if (account == null || OrderApi.count(account, co) == 0) {
            return Backend.reply(false, "您未办理该业务");
        }
        if (unsubscribed(account).has(co)) {
            return Backend.reply(false, "该业务已退订");
        }
        unsubscribed(account).addProperty(co, true);
        return Backend.reply(true, "退订成功，次月生效");
    }

    private static JsonObject unsubscribed(JsonObject account) {
        if (!account.has("unsubscribed")) {
            account.add("unsubscribed", new JsonObject());
        }
        return account.getAsJsonObject("unsubscribed");
    }

    /** Plan flow plus the sizes of the packages ordered this month. */
    private static int total(State state, JsonObject account) {
        int total = (int) sum(state, "plans", account);
        for (JsonObject pkg : packages(state)) {
            String co = pkg.get("co").getAsString();
            total += size(state, co) * OrderApi.count(account, co);
        }
        return total;
    }

    /** Sum of the "flow" array of plans/usage for this account, 0 when it has none. */
    private static double sum(State state, String key, JsonObject account) {
        JsonObject entry = state.data.getAsJsonObject(key).getAsJsonObject(account.get("phone").getAsString());
        double sum = 0;
        for (JsonElement e : entry == null ? new JsonArray() : entry.getAsJsonArray("flow")) {
            sum += e.getAsDouble();
        }
        return sum;
    }

    private static int size(State state, String co) {
        JsonObject sizes = state.data.getAsJsonObject("flowSizes");
        return sizes.has(co) ? sizes.get(co).getAsInt() : 0;
    }

    private static List<JsonObject> packages(State state) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement g : state.data.getAsJsonArray("flowPackages")) {
            for (JsonElement e : g.getAsJsonObject().getAsJsonArray("lp")) {
                all.add(e.getAsJsonObject());
            }
        }
        return all;
    }

    private static JsonObject find(State state, String co) {
        for (JsonObject pkg : packages(state)) {
            if (pkg.get("co").getAsString().equals(co)) {
                return pkg;
            }
        }
        return null;
    }
}
