// 代替 OneAPM 探针 (com.blueware.agent.android.instrumentation.JSONObjectInstrumentation)：直接 new JSONObject
package com.blueware.agent.android.instrumentation;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONObjectInstrumentation {

	public static JSONObject init(String json) throws JSONException {
		// Only parses; the agent's version also traces the parse.
		return new JSONObject(json);
	}
}
