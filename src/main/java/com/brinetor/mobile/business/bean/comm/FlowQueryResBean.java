/*
 * Parses the flow offer query reply. The totals and the tip default to 0 and an empty string, and
 * each element of the flowBean array becomes a FlowBagBean. The list starts empty and stays empty
 * when the array is absent, so getFlowBean never returns null.
 */
package com.brinetor.mobile.business.bean.comm;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.brinetor.mobile.wom.bean.comm.BaseResponseBean;

/**
 * 流量包查询返回（流量优惠）：ft 总流量 MB，fn 已用 MB，tc 提示，flowBean 流量包列表
 */
public class FlowQueryResBean extends BaseResponseBean {
	private int ft, fn;
	private String tc;
	private List<FlowBagBean> flowBean = new ArrayList<FlowBagBean>();

	public FlowQueryResBean(String json) {
		super(json);
		ft = obj.optInt("ft");
		fn = obj.optInt("fn");
		tc = obj.optString("tc");
		JSONArray list = obj.optJSONArray("flowBean");
		for (int i = 0; list != null && i < list.length(); i++) {
			flowBean.add(new FlowBagBean(list.optJSONObject(i)));
		}
	}

	public int getFt() {
		return ft;
	}

	public int getFn() {
		return fn;
	}

	public String getTc() {
		return tc;
	}

	public List<FlowBagBean> getFlowBean() {
		return flowBean;
	}
}
