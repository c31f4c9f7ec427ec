// Stand-in (stubs/): part of the small server that stands in for the app's backend, which can't be had here.
package com.brinetor.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Broadband logins (BbLoginReqBean → BbLoginResBean). opty 1: phone + service password, answered with
 * the broadband account bound to that phone; 2: speed-test account; 3 (or other): broadband account.
 */
public class BroadbandApi {

    public static void register(Backend backend) {
        backend.register("/womthr/bb_login.cst", BroadbandApi::login);
    }

    static JsonObject login(State state, Map<String, String> params) {
        String opty = params.get("opty");
        String ud = params.get("ud");
        String ps = params.get("ps");
        JsonObject found;
        String refusal;
        if ("1".equals(opty)) {
            JsonObject account = state.account(ud);
            boolean ok = account != null && account.get("password").getAsString().equals(ps);
            found = ok ? find(state, "broadband", "phone", ud) : null;
            refusal = ok ? "该手机号码未绑定宽带账号" : "手机号码或服务密码错误";
        } else {
            found = find(state, "2".equals(opty) ? "speedAccounts" : "broadband", "account", ud);
            if (found != null && !found.get("password").getAsString().equals(ps)) {
                found = null;
            }
            refusal = "账号或密码错误";
        }
        JsonObject reply = Backend.reply(found != null, found != null ? "登录成功" : refusal);
        if (found != null) {
            reply.add("bbAccount", found.get("account"));
            reply.add("bbUserName", found.get("name"));
        }
        return reply;
    }

    private static JsonObject find(State state, String list, String key, String value) {
        for (JsonElement e : state.data.getAsJsonArray(list)) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
