// Stand-in (stubs/): part of the small server that stands in for the app's backend, which can't be had here.
package com.brinetor.standin;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;

/** Login of the app (LoginReqBean → LoginResBean). */
public class LoginApi {

    public static void register(Backend backend) {
        backend.register("/womthr/login_login.cst", LoginApi::login);
    }

    static JsonObject login(State state, Map<String, String> params) {
        JsonObject account = state.account(params.get("phoneNum"));
        if (account == null || !account.get("password").getAsString().equals(params.get("passwd"))) {
            return Backend.reply(false, "手机号码或服务密码错误");
        }
        String token = UUID.randomUUID().toString();
        account.addProperty("token", token);
        JsonObject reply = Backend.reply(true, null);
        reply.addProperty("token", token);
        for (String key : new String[] {"userName", "userType", "payType", "toPlace", "isInitPas"}) {
            reply.add(key, account.get(key));
        }
        return reply;
    }
}
