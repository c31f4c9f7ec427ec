// Stand-in (stubs/): part of the small server that stands in for the app's backend, which can't be had here.
package com.brinetor.standin;

import com.google.gson.JsonObject;

import java.util.Map;

/** Feedback (FeedbackReqBean): kept under "feedbacks" with the sender's number ("" when logged out). */
public class FeedbackApi {

    public static void register(Backend backend) {
        backend.register("/womthr/feedback_add.cst", FeedbackApi::add);
    }

    static JsonObject add(State state, Map<String, String> params) {
        String content = params.get("content");
        if (content == null || content.trim().isEmpty()) {
            return Backend.reply(false, "反馈内容不能为空");
        }
        JsonObject feedback = new JsonObject();
        feedback.addProperty("phone", params.getOrDefault("phoneNum", ""));
        feedback.addProperty("content", content);
        state.data.getAsJsonArray("feedbacks").add(feedback);
        return Backend.reply(true, "感谢您的反馈");
    }
}
