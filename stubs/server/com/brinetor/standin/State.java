// Stand-in (stubs/): part of the small server that stands in for the app's backend and WLAN portal, which can't be had here.
package com.brinetor.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/** The stand-in's mutable state, seeded from stubs/server/standin-data.json (run from the repo root). */
public class State {

    public final JsonObject data;

    private State(JsonObject data) {
        this.data = data;
    }

    static State load() throws IOException {
        String json = new String(Files.readAllBytes(Paths.get("stubs/server/standin-data.json")),
                StandardCharsets.UTF_8);
        return new State(JsonParser.parseString(json).getAsJsonObject());
    }

    /** The account with this phone number, or null. */
    public JsonObject account(String phone) {
        for (JsonElement e : data.getAsJsonArray("accounts")) {
            if (e.getAsJsonObject().get("phone").getAsString().equals(phone)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
