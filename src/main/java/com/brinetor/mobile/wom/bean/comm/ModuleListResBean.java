/*
 * Turns the list array in the reply into ModuleData entries, copying type, flag, name, url and
 * img. isEmptyData and redFlag stay false.
 */
package com.brinetor.mobile.wom.bean.comm;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.wom.bean.ModuleData;

/**
 * 首页功能模块列表（接口返回与 assets/default_module_data.txt 格式相同）
 */
public class ModuleListResBean extends BaseResponseBean {

	private final List<ModuleData> dataList = new ArrayList<ModuleData>();

	public ModuleListResBean(String response) {
		super(response);
		// If list is missing or an element is not an object, parsing stops at that point. The list
		// keeps the entries read before it, which may be none.
		try {
			JSONArray list = obj.getJSONArray("list");
			for (int i = 0; i < list.length(); i++) {
				JSONObject obj = list.getJSONObject(i);
				ModuleData data = new ModuleData();
				data.type = obj.optInt("type");
				data.flag = obj.optInt("flag");
				data.name = obj.optString("name");
				data.url = obj.optString("url");
				data.img = obj.optString("img");
				dataList.add(data);
			}
		} catch (Exception e) {
			MLog.e("ModuleListResBean", "返回数据解析失败: " + response);
		}
	}

	public List<ModuleData> getDataList() {
		return dataList;
	}
}
