// Stand-in (stubs/): part of the small server that stands in for the app's backend, which can't be had here.
package com.brinetor.standin;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Map;

/**
 * Stands in for the backend's service-password reset (InitPasswordResetActivity,
 * ModificationPasswordActivity) and for the SMS that carries the random password: the random
 * password is generated, kept on the account and "sent" by printing it to stdout. A right check
 * uses it up and allows one password change; the change replaces the account's login password.
 */
public class PwdApi {

    private static final SecureRandom RANDOM = new SecureRandom();

    public static void register(Backend backend) {
        backend.register("/womthr/login_getVerifiCode.cst", PwdApi::randomPwd);
        backend.register("/womthr/login_checkVerifiCode.cst", PwdApi::check);
        backend.register("/womthr/login_modifyPwd.cst", PwdApi::modify);
    }

    static JsonObject randomPwd(State state, Map<String, String> params) {
        JsonObject account = state.account(params.get("num"));
        if (account == null) {
            return Backend.reply(false, "该号码不存在");
        }
        String pwd = String.format("%06d", RANDOM.nextInt(1000000));
        account.addProperty("randomPwd", pwd);
        System.out.println("[短信] " + params.get("num") + " 随机密码 " + pwd);
        return Backend.reply(true, "随机密码已发送");
    }

    static JsonObject check(State state, Map<String, String> params) {
        JsonObject account = state.account(params.get("num"));
        if (account == null || !account.has("randomPwd")) {
            return Backend.reply(false, "请先获取随机密码");
        }
        if (!account.get("randomPwd").getAsString().equals(params.get("pwd"))) {
            return Backend.reply(false, "随机密码错误");
        }
        account.remove("randomPwd");
        account.addProperty("pwdChecked", true);
        return Backend.reply(true, "");
    }

    static JsonObject modify(State state, Map<String, String> params) {
        JsonObject account = state.account(params.get("num"));
        String pwd = params.get("pwd");
        if (account == null || !account.has("pwdChecked")) {
            return Backend.reply(false, "请先校验随机密码");
        }
        if (pwd == null || !pwd.matches("\\d{6}") || !pwd.equals(params.get("pwd2"))) {
            return Backend.reply(false, "请输入两次相同的6位数字密码");
        }
        account.remove("pwdChecked");
        account.addProperty("password", pwd);
        account.addProperty("isInitPas", 1);
        return Backend.reply(true, "密码修改成功，请重新登录");
    }
}
