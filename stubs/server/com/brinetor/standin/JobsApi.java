// Stand-in (stubs/): part of the small server that stands in for the app's backend, which can't be had here.
package com.brinetor.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Reward tasks (jobs) of each account, seeded under "jobs" by phone: the task list, a task's
 * detail, opening a step's link (counts the step up), claiming the reward (once) and the
 * can-reward check of the home screen's job dot.
 */
public class JobsApi {

    public static void register(Backend backend) {
        backend.register("/womthr/job_list.cst", JobsApi::list);
        backend.register("/womthr/job_detail.cst", JobsApi::detail);
        backend.register("/womthr/job_openWebsite.cst", JobsApi::openWebsite);
        backend.register("/womthr/job_reward.cst", JobsApi::reward);
        backend.register("/womthr/job_canReward.cst", JobsApi::canReward);
    }

    static JsonObject list(State state, Map<String, String> p) {
        JsonArray jobs = jobs(state, p);
        if (jobs == null) {
            return Backend.reply(false, "用户不存在");
        }
        JsonArray tks = new JsonArray();
        for (JsonElement e : jobs) {
            JsonObject job = e.getAsJsonObject();
            JsonObject tk = new JsonObject();
            for (String key : new String[] {"tid", "na", "des", "isrepeat", "md", "stime", "btns"}) {
                tk.add(key, job.get(key));
            }
            tk.addProperty("sta", claimed(job) ? 1 : 0);
            tks.add(tk);
        }
        JsonObject reply = Backend.reply(true, null);
        reply.add("tks", tks);
        reply.addProperty("cou", rewardable(jobs));
        return reply;
    }

    static JsonObject detail(State state, Map<String, String> p) {
        JsonObject job = job(state, p);
        if (job == null) {
            return Backend.reply(false, "任务不存在");
        }
        JsonArray pris = new JsonArray();
        for (JsonElement e : job.getAsJsonArray("pris")) {
            JsonObject pri = new JsonObject();
            pri.addProperty("pget", claimed(job) ? 1 : 0);
            pri.add("pname", e.getAsJsonObject().get("pname"));
            pris.add(pri);
        }
        JsonObject reply = Backend.reply(true, null);
        reply.add("btns", job.get("btns"));
        reply.add("pris", pris);
        reply.add("sts", job.get("sts"));
        return reply;
    }

    /** The step's link was opened: one more completion, up to the number needed. */
    static JsonObject openWebsite(State state, Map<String, String> p) {
        JsonObject job = job(state, p);
        if (job != null) {
            for (JsonElement e : job.getAsJsonArray("sts")) {
                JsonObject st = e.getAsJsonObject();
                if (st.get("sid").getAsString().equals(p.get("sid"))) {
                    st.addProperty("fnum", Math.min(st.get("fnum").getAsInt() + 1, st.get("mnum").getAsInt()));
                    return Backend.reply(true, null);
                }
            }
        }
        return Backend.reply(false, "任务步骤不存在");
    }

    /** A task whose steps are all done can be rewarded once (again only when isrepeat is 1). */
    static JsonObject reward(State state, Map<String, String> p) {
        JsonObject job = job(state, p);
        if (job == null) {
            return Backend.reply(false, "任务不存在");
        }
        if (!done(job)) {
            return Backend.reply(false, "请完成全部活动步骤");
        }
        if (claimed(job) && job.get("isrepeat").getAsInt() != 1) {
            return Backend.reply(false, "奖励已领取，不能重复领取");
        }
        job.addProperty("claimed", true);
        JsonArray aws = new JsonArray();
        for (JsonElement e : job.getAsJsonArray("pris")) {
            JsonObject pri = e.getAsJsonObject();
            boolean inStock = !pri.has("stock") || pri.get("stock").getAsInt() > 0;
            if (pri.has("stock") && inStock) {
                pri.addProperty("stock", pri.get("stock").getAsInt() - 1);
            }
            JsonObject aw = new JsonObject();
            aw.addProperty("asuc", inStock);
            aw.addProperty("acon", (inStock ? "获得" : "已领完：") + pri.get("pname").getAsString());
            aws.add(aw);
        }
        JsonObject reply = Backend.reply(true, null);
        reply.add("aws", aws);
        return reply;
    }

    /** tids: the tasks whose buttons are among the reported click logs; cou: tasks to be rewarded. */
    static JsonObject canReward(State state, Map<String, String> p) {
        JsonArray jobs = jobs(state, p);
        if (jobs == null) {
            return Backend.reply(false, "用户不存在");
        }
        List<String> clicks = Arrays.asList(p.getOrDefault("clog", "").split("\\|"));
        StringBuilder tids = new StringBuilder();
        for (JsonElement e : jobs) {
            JsonObject job = e.getAsJsonObject();
            for (String btn : job.get("btns").getAsString().split("\\|")) {
                if (clicks.contains(btn)) {
                    tids.append(tids.length() > 0 ? "|" : "").append(job.get("tid").getAsString());
                    break;
                }
            }
        }
        JsonObject reply = Backend.reply(true, null);
        reply.addProperty("tids", tids.toString());
        reply.addProperty("cou", rewardable(jobs));
        return reply;
    }

    private static JsonArray jobs(State state, Map<String, String> p) {
        String phone = p.get("num");
        JsonObject all = state.data.getAsJsonObject("jobs");
        return phone != null && all.has(phone) ? all.getAsJsonArray(phone) : null;
    }

    private static JsonObject job(State state, Map<String, String> p) {
        JsonArray jobs = jobs(state, p);
        if (jobs != null) {
            for (JsonElement e : jobs) {
                if (e.getAsJsonObject().get("tid").getAsString().equals(p.get("tid"))) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static boolean claimed(JsonObject job) {
        return job.has("claimed") && job.get("claimed").getAsBoolean();
    }

    private static boolean done(JsonObject job) {
        for (JsonElement e : job.getAsJsonArray("sts")) {
            if (e.getAsJsonObject().get("fnum").getAsInt() < e.getAsJsonObject().get("mnum").getAsInt()) {
                return false;
            }
        }
        return true;
    }

    private static int rewardable(JsonArray jobs) {
        int count = 0;
        for (JsonElement e : jobs) {
            if (done(e.getAsJsonObject()) && !claimed(e.getAsJsonObject())) {
                count++;
            }
        }
        return count;
    }
}
