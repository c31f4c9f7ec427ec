// Stand-in (stubs/): part of the small server that stands in for the app's backend, which can't be had here.
package com.brinetor.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Version check (UpdateVersionReqBean → UpdateVersionResBean) answering the version held in
 * "appVersion", the download of that version's package, and the heartbeat report (HbRequestBean),
 * each one kept in "heartbeats". The held package is a placeholder document, not an installable APK.
 */
public class SettingsApi {

    static final String DOWNLOAD_PATH = "/womthr/app_download.cst";

    public static void register(Backend backend) {
        backend.register("/womthr/version_check.cst", SettingsApi::version);
        backend.register(DOWNLOAD_PATH, (state, params) -> state.data.getAsJsonObject("appVersion").getAsJsonObject("apk"));
        backend.register("/womthr/heartbeat.cst", SettingsApi::heartbeat);
    }

    static JsonObject version(State state, Map<String, String> params) {
        String version = state.data.getAsJsonObject("appVersion").get("version").getAsString();
        JsonObject reply = Backend.reply(true, "最新版本为" + version);
        reply.addProperty("version", version);
        reply.addProperty("url", "http://" + StandInServer.BACKEND_HOST + ":8090" + DOWNLOAD_PATH);
        return reply;
    }

    static JsonObject heartbeat(State state, Map<String, String> params) {
        JsonObject report = new JsonObject();
        for (Map.Entry<String, String> e : params.entrySet()) {
            report.addProperty(e.getKey(), e.getValue());
        }
        JsonArray heartbeats = state.data.getAsJsonArray("heartbeats");
        heartbeats.add(report);
        return Backend.reply(true, null);
    }
}
