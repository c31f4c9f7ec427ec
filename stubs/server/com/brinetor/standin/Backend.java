// Stand-in (stubs/): part of the small server that stands in for the app's backend and WLAN portal, which can't be had here.
package com.brinetor.standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** Stands in for the app's backend: path → handler, form parameters in, one JSON object out. */
public class Backend {

    public interface Handler {
        JsonObject handle(State state, Map<String, String> params);
    }

    private final State state;
    private final Map<String, Handler> handlers = new HashMap<>();

    Backend(State state) {
        this.state = state;
    }

    public void register(String path, Handler handler) {
        handlers.put(path, handler);
    }

    void handle(HttpExchange ex) throws IOException {
        Handler handler = handlers.get(ex.getRequestURI().getPath());
        if (handler == null) {
            StandInServer.reply(ex, 404, "text/plain; charset=UTF-8", "no such endpoint");
            return;
        }
        Map<String, String> params = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), params);
        parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        StandInServer.reply(ex, 200, "application/json; charset=UTF-8",
                handler.handle(state, params).toString());
    }

    /** A reply with its envelope: success and, when given, msg. */
    public static JsonObject reply(boolean success, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", success);
        if (msg != null) {
            reply.addProperty("msg", msg);
        }
        return reply;
    }

    private static void parse(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int i = pair.indexOf('=');
            String key = i < 0 ? pair : pair.substring(0, i);
            String value = i < 0 ? "" : pair.substring(i + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                    URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }
}
