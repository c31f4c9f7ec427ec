// Stand-in (stubs/): part of the small server that stands in for the app's backend, which can't be had here.
package com.brinetor.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Map;

/**
 * Flow-package ordering (BusinessHandlingActivity): the package list, the SMS code for an order and
 * the order / reservation itself. Per account the state keeps "ordered" (code → times ordered),
 * the SMS code last sent (checked once) and a pending reservation. A reserved next-month package
 * is also listed in the pct-5 group ("reserveGroup"), where it is named by its price and cancelled.
 */
public class OrderApi {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static int serial;

    public static void register(Backend backend) {
        backend.register("/womthr/flow_flowQuery.cst", OrderApi::query);
        backend.register("/womthr/pwd_getOrderFluxRandomPwd.cst", OrderApi::smsCode);
        backend.register("/womthr/vas_conduct.cst", OrderApi::conduct);
    }

    /** Shared with the older flow-zone screen, which reads its own keys from the same state. */
    static JsonObject query(State state, Map<String, String> params) {
        JsonObject account = state.account(params.get("num"));
        if (account == null) {
            return Backend.reply(false, "该号码不存在");
        }
        JsonObject reply = Backend.reply(true, "");
        synchronized (OrderApi.class) {
            serial++;
            reply.addProperty("oi", "O" + serial);
            reply.addProperty("wn", "W" + serial);
        }
        reply.add("prompt", state.data.get("flowPrompt"));
        JsonArray list = new JsonArray();
        JsonArray reserved = new JsonArray();
        for (JsonElement g : state.data.getAsJsonArray("flowPackages")) {
            JsonObject group = new JsonObject();
            group.add("pct", g.getAsJsonObject().get("pct"));
            group.add("pn", g.getAsJsonObject().get("pn"));
            JsonArray lp = new JsonArray();
            for (JsonElement e : g.getAsJsonObject().getAsJsonArray("lp")) {
                JsonObject pkg = e.getAsJsonObject();
                JsonObject row = new JsonObject();
                for (String key : new String[] {"fn", "co", "ob", "mid", "pc"}) {
                    row.add(key, pkg.get(key));
                }
                row.addProperty("in", lp.size());
                int count = count(account, pkg.get("co").getAsString());
                int max = max(pkg);
                // 0 办理, 1 已办理, 3 次月生效, 4 叠加办理, 5 无法叠加
                row.addProperty("be", count == 0 ? 0 : pkg.has("reserve") ? 3 : max == 1 ? 1 : count < max ? 4 : 5);
                lp.add(row);
                if (count > 0 && pkg.has("reserve")) {
                    JsonObject cancel = new JsonObject();
                    cancel.add("fn", pkg.get("fn"));
                    cancel.addProperty("ob", "已预约，次月生效，可取消预约");
                    cancel.add("pc", pkg.get("pc"));
                    cancel.addProperty("in", reserved.size());
                    cancel.addProperty("be", 0);
                    reserved.add(cancel);
                }
            }
            group.add("lp", lp);
            list.add(group);
        }
        if (reserved.size() > 0) {
            JsonObject group = state.data.getAsJsonObject("reserveGroup").deepCopy();
            group.add("lp", reserved);
            list.add(group);
        }
        reply.add("list", list);
        FlowZoneApi.addKeys(state, account, reply);
        return reply;
    }

    /** Generates the code, keeps it for this package and "sends" it: printed to stdout. */
    static JsonObject smsCode(State state, Map<String, String> params) {
        JsonObject account = state.account(params.get("num"));
        if (account == null) {
            return Backend.reply(false, "该号码不存在");
        }
        if ("5".equals(params.get("pct")) && find(state, account, true, params.get("code")) == null) {
            return Backend.reply(false, "您未预约该业务");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        account.addProperty("smsCode", code);
        account.addProperty("smsFor", params.get("code"));
        System.out.println("[短信] " + params.get("num") + " 验证码 " + code);
        return Backend.reply(true, "验证码已发送");
    }

    /**
     * op 0 order (SMS code checked once), op 1 confirms the reservation named by ub; pct 5 with
     * op 2 cancels the reservation named by its price (SMS code checked once).
     */
    static JsonObject conduct(State state, Map<String, String> params) {
        JsonObject account = state.account(params.get("num"));
        boolean byPrice = "5".equals(params.get("pct"));
        JsonObject pkg = account == null ? null : find(state, account, byPrice, params.get("co"));
        if (account == null || pkg == null) {
            return Backend.reply(false, byPrice ? "您未预约该业务" : "该业务不存在");
        }
        String co = pkg.get("co").getAsString();
        if (!account.has("ordered")) {
            account.add("ordered", new JsonObject());
        }
        int count = count(account, co);
        if ("1".equals(params.get("op"))) {
            JsonElement ub = account.remove("reserveUb");
            if (ub == null || !ub.getAsString().equals(params.get("ub")) || !ub.getAsString().startsWith(co + ":")) {
                return Backend.reply(false, "预约已失效，请重新办理");
            }
            account.getAsJsonObject("ordered").addProperty(co, count + 1);
            return done("预约成功，" + pkg.get("fn").getAsString() + "次月生效", 0, "", 3);
        }
        JsonElement sms = account.remove("smsCode");
        JsonElement smsFor = account.remove("smsFor");
        if (sms == null || !sms.getAsString().equals(params.get("pwd")) || !params.get("co").equals(smsFor.getAsString())) {
            return Backend.reply(false, "短信验证码错误，请重新获取");
        }
        if (byPrice && "2".equals(params.get("op"))) {
            account.getAsJsonObject("ordered").remove(co);
            // 4: the screen reloads the whole list
            return done("已取消预约" + pkg.get("fn").getAsString() + "，可重新办理", 0, "", 4);
        }
        int max = max(pkg);
        if (count >= max) {
            return Backend.reply(false, "您已办理该业务，不能重复办理");
        }
        if (pkg.has("reserve")) {
            String ub = co + ":" + RANDOM.nextInt(1000000);
            account.addProperty("reserveUb", ub);
            return done(pkg.get("fn").getAsString() + "需预约，次月生效，是否确定预约？", 1, ub, 0);
        }
        account.getAsJsonObject("ordered").addProperty(co, count + 1);
        // 1 已办理, 5 仍可叠加, 6 无法叠加
        return done("您已成功办理" + pkg.get("fn").getAsString(), 0, "", max == 1 ? 1 : count + 1 < max ? 5 : 6);
    }

    /** By price (pct 5): the account's reserved next-month package with this price; else the package with this co. */
    private static JsonObject find(State state, JsonObject account, boolean byPrice, String code) {
        for (JsonElement g : state.data.getAsJsonArray("flowPackages")) {
            for (JsonElement e : g.getAsJsonObject().getAsJsonArray("lp")) {
                JsonObject pkg = e.getAsJsonObject();
                String co = pkg.get("co").getAsString();
                if (byPrice ? pkg.has("reserve") && count(account, co) > 0 && pkg.get("pc").getAsString().equals(code)
                        : co.equals(code)) {
                    return pkg;
                }
            }
        }
        return null;
    }

    static int count(JsonObject account, String co) {
        JsonObject ordered = account.getAsJsonObject("ordered");
        return ordered != null && ordered.has(co) ? ordered.get(co).getAsInt() : 0;
    }

    private static int max(JsonObject pkg) {
        return pkg.has("max") ? pkg.get("max").getAsInt() : 1;
    }

    private static JsonObject done(String msg, int st, String ub, int be) {
        JsonObject reply = Backend.reply(true, msg);
        reply.addProperty("st", st);
        reply.addProperty("ub", ub);
        reply.addProperty("be", be);
        return reply;
    }
}
