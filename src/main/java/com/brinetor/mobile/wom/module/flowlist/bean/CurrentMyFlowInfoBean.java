/*
 * Turns a flow-detail JSON response into a list of beans, one per element of the listf array, each
 * holding total, over and used amounts as strings plus a list of detail rows. getFlowInfoBean does
 * the parsing, and FlowInfoItemView reads the getters, so the row keys written here (name, used,
 * total) must match the ones it looks up.
 */
package com.brinetor.mobile.wom.module.flowlist.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CurrentMyFlowInfoBean {
    private String totalFlow;

    private String overTotalFlow;

    private String usedFlow;

    /**
     * Detail rows, one map per element of the info array; a row built from an empty array is kept
     * as an empty map, so the row count matches info's length.
     */
    private List<Map<String, String>> flowList;

    public String getTotalFlow() {
        return totalFlow;
    }

    public void setTotalFlow(String totalFlow) {
        this.totalFlow = totalFlow;
    }

    public String getOverTotalFlow() {
        return overTotalFlow;
    }

    public void setOverTotalFlow(String overTotalFlow) {
        this.overTotalFlow = overTotalFlow;
    }

    public String getUsedFlow() {
        return usedFlow;
    }

    public void setUsedFlow(String usedFlow) {
        this.usedFlow = usedFlow;
    }

    public List<Map<String, String>> getFlowList() {
        return flowList;
    }

    public void setFlowList(List<Map<String, String>> flowList) {
        this.flowList = flowList;
    }

    /**
     * Returns null rather than an empty list when success is false, and also on any JSONException,
     * for example when success or an entry's info array is missing, so entries parsed before the
     * failure are dropped as well.
     */
    public static List<CurrentMyFlowInfoBean> getFlowInfoBean(JSONObject jsonObj) {

        try {
            boolean flag = jsonObj.getBoolean("success");
            if (flag) {
                List<CurrentMyFlowInfoBean> list = new ArrayList<CurrentMyFlowInfoBean>();
                JSONArray joArr = jsonObj.optJSONArray("listf");
                for (int i = 0; i < joArr.length(); i++) {
                    JSONObject jo = joArr.optJSONObject(i);
                    CurrentMyFlowInfoBean myFlowInfoBean = new CurrentMyFlowInfoBean();
                    // tol and hflow fall back to 0 when the key is absent, while aflow is given no
                    // fallback.
                    myFlowInfoBean.setTotalFlow(jo.optString("tol", "0"));
                    myFlowInfoBean.setOverTotalFlow(jo.optString("aflow"));
                    myFlowInfoBean.setUsedFlow(jo.optString("hflow", "0"));
                    JSONArray descArrs = jo.getJSONArray("info");
                    List<Map<String, String>> descArrList = new ArrayList<Map<String, String>>();
                    for (int j = 0; j < descArrs.length(); j++) {
                        Map<String, String> map = new HashMap<String, String>();
                        JSONArray descArr = descArrs.getJSONArray(j);
                        // Example: an entry [x, 10, 100] yields name=x, used=10, total=100;
                        // positions past the array's end get optString's default.
                        if (descArr.length() > 0) {
                            map.put("name", descArr.optString(0));
                            map.put("used", descArr.optString(1));
                            map.put("total", descArr.optString(2));
                        }
                        descArrList.add(map);
                    }
                    myFlowInfoBean.setFlowList(descArrList);
                    list.add(myFlowInfoBean);
                }
                return list;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

}
