// Stand-in (stubs/): part of the small server that stands in for the operator's WLAN portal, which can't be had here.
package com.brinetor.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stands in for the operator's WLAN portal (WISPr-style XML replies): any probe gets the LoginURL;
 * /portal/login checks username/password against "wlanAccounts" and opens a session whose
 * LogoffURL /portal/logoff/<session> closes it. While a session is open the device is online and
 * the probe reaches the probed site itself (a page without LoginURL). Login and logoff URLs are HTTPS.
 */
public class PortalApi {

    static void handle(State state, HttpExchange ex, int httpsPort) throws IOException {
        String path = ex.getRequestURI().getPath();
        String base = "https://127.0.0.1:" + httpsPort + "/portal/";
        String body;
        if (path.equals("/portal/login")) {
            body = login(state, query(ex.getRequestURI().getRawQuery()), base);
        } else if (path.startsWith("/portal/logoff/")) {
            body = logoff(state, path.substring("/portal/logoff/".length()));
        } else if (find(state, "session", null) != null) {
            StandInServer.reply(ex, 200, "text/html; charset=UTF-8", "<html><body>online</body></html>");
            return;
        } else {
            body = "<Redirect><MessageType>100</MessageType><ResponseCode>0</ResponseCode>"
                    + "<LoginURL>" + base + "login</LoginURL></Redirect>";
        }
        StandInServer.reply(ex, 200, "text/xml; charset=UTF-8",
                "<WISPAccessGatewayParam>" + body + "</WISPAccessGatewayParam>");
    }

    private static String login(State state, Map<String, String> q, String base) {
        JsonObject account = find(state, "user", String.valueOf(q.get("username")));
        if (account == null || !account.get("password").getAsString().equals(q.get("password"))) {
            return "<AuthenticationReply><MessageType>120</MessageType><ResponseCode>71</ResponseCode></AuthenticationReply>";
        }
        String session = UUID.randomUUID().toString();
        account.addProperty("session", session);
        return "<AuthenticationReply><MessageType>120</MessageType><ResponseCode>50</ResponseCode>"
                + "<LogoffURL>" + base + "logoff/" + session + "</LogoffURL>"
                + "<useronline_id>10.0.0.2</useronline_id></AuthenticationReply>";
    }

    private static String logoff(State state, String session) {
        JsonObject account = find(state, "session", session);
        if (account != null) {
            account.remove("session");
        }
        return "<LogoffReply><MessageType>130</MessageType><ResponseCode>" + (account != null ? 150 : 255)
                + "</ResponseCode><Date>" + new Date() + "</Date></LogoffReply>";
    }

    private static JsonObject find(State state, String key, String value) {
        for (JsonElement e : state.data.getAsJsonArray("wlanAccounts")) {
            JsonElement v = e.getAsJsonObject().get(key);
            if (v != null && (value == null || v.getAsString().equals(value))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                q.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return q;
    }
}
