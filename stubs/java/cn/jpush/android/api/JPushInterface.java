// 代替极光推送客户端 SDK (cn.jpush.android.api.JPushInterface)：不连推送服务，记下别名并以 0（成功）回复
package cn.jpush.android.api;

import java.util.Set;

import android.content.Context;

public class JPushInterface {

	private static String alias;

	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
	}

	public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
		JPushInterface.alias = alias;
		if (callback != null) {
			// Answers at once with code 0 (success), without contacting any server; the real SDK
			// answers later, once the push server has replied.
			callback.gotResult(0, alias, tags);
		}
	}
}
