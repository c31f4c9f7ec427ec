// Stand-in (stubs/): part of the small server that stands in for the app's backend, which can't be had here.
package com.brinetor.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Locale;
import java.util.Map;

/**
 * Bills (MyBillActivity, MyDetailBillActivity), from "bills" of the seed: per phone a balance and
 * "months", this month first, then each month before it; a month has fee "items" and "days"
 * ([day, call minutes, messages, flow MB]).
 */
public class BillApi {

    public static void register(Backend backend) {
        backend.register("/womthr/usemeal_getCallBalance.cst", BillApi::current);
        backend.register("/womthr/usemeal_getHistoryBill.cst", BillApi::history);
        backend.register("/womthr/usemeal_getBillDetail.cst", BillApi::detail);
    }

    /** This month: balance, fees so far, what is left. */
    static JsonObject current(State state, Map<String, String> params) {
        JsonObject bill = state.data.getAsJsonObject("bills").getAsJsonObject(params.get("num"));
        if (bill == null) {
            return Backend.reply(false, "暂未查询到您的账单");
        }
        double over = bill.get("balance").getAsDouble();
        double rt = fees(month(bill, YearMonth.now()));
        JsonObject p = new JsonObject();
        p.addProperty("overName", "上月结余");
        p.addProperty("over", money(over));
        p.addProperty("rtName", "本月实时话费");
        p.addProperty("rt", money(rt));
        p.addProperty("nName", "当前余额");
        p.addProperty("n", money(over - rt));
        JsonArray rows = new JsonArray();
        rows.add(p);
        return ok("p", rows);
    }

    /** A past month (mtime yyyyMMdd): one row per fee and the total; none for an unseeded month. */
    static JsonObject history(State state, Map<String, String> params) {
        JsonObject month = month(state, params.get("num"), params.get("mtime"));
        JsonArray rows = new JsonArray();
        if (month != null) {
            for (Map.Entry<String, JsonElement> item : month.getAsJsonObject("items").entrySet()) {
                rows.add(row(item.getKey(), money(item.getValue().getAsDouble()) + "元"));
            }
            rows.add(row("合计", money(fees(month)) + "元"));
        }
        return ok("p", rows);
    }

    /** A month's detail (date yyyyMM): the month's totals, then one entry per day. */
    static JsonObject detail(State state, Map<String, String> params) {
        JsonObject month = month(state, params.get("num"), params.get("date"));
        if (month == null) {
            return Backend.reply(false, "暂无该月详单");
        }
        JsonArray days = new JsonArray();
        int call = 0;
        int sms = 0;
        double flow = 0;
        for (JsonElement e : month.getAsJsonArray("days")) {
            JsonArray d = e.getAsJsonArray();
            call += d.get(1).getAsInt();
            sms += d.get(2).getAsInt();
            flow += d.get(3).getAsDouble();
            days.add(usage(d.get(0).getAsString(), d.get(1).getAsInt(), d.get(2).getAsInt(), d.get(3).getAsDouble()));
        }
        JsonArray data = new JsonArray();
        data.add(usage(null, call, sms, flow));
        data.addAll(days);
        return ok("data", data);
    }

    private static JsonObject month(State state, String num, String date) {
        JsonObject bill = state.data.getAsJsonObject("bills").getAsJsonObject(num);
        return bill == null ? null
                : month(bill, YearMonth.parse(date.substring(0, 6), DateTimeFormatter.ofPattern("yyyyMM")));
    }

    private static JsonObject month(JsonObject bill, YearMonth month) {
        JsonArray months = bill.getAsJsonArray("months");
        long back = ChronoUnit.MONTHS.between(month, YearMonth.now());
        return back >= 0 && back < months.size() ? months.get((int) back).getAsJsonObject() : null;
    }

    private static double fees(JsonObject month) {
        double sum = 0;
        if (month != null) {
            for (Map.Entry<String, JsonElement> item : month.getAsJsonObject("items").entrySet()) {
                sum += item.getValue().getAsDouble();
            }
        }
        return sum;
    }

    private static JsonObject usage(String day, int call, int sms, double flow) {
        JsonObject o = new JsonObject();
        o.addProperty("call", call + "分钟");
        o.addProperty("flow", money(flow) + "MB");
        o.addProperty("sms", sms + "条");
        o.addProperty("da", day);
        return o;
    }

    private static JsonObject row(String fn, String ob) {
        JsonObject o = new JsonObject();
        o.addProperty("fn", fn);
        o.addProperty("ob", ob);
        return o;
    }

    private static String money(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    private static JsonObject ok(String key, JsonArray value) {
        JsonObject reply = Backend.reply(true, "");
        reply.add(key, value);
        return reply;
    }
}
