// 代替极光推送客户端 SDK 的别名/标签回调接口 (cn.jpush.android.api.TagAliasCallback)
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

	void gotResult(int code, String alias, Set<String> tags);
}
