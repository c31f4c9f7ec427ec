/*
 * Loads and displays the home module grid. initData requests the module list for the logged-in
 * phone number and caches any successful response under "main_module_data". Whether the request
 * succeeds or fails, setModuleUI then rebuilds the grid from that cache. When the cache is missing
 * or its list is empty, it falls back to the bundled default_module_data.txt asset. The list is
 * padded with blank cells to a multiple of three, and taps on real cells go to
 * MainModuleFactory.onPageJump. The job red flag is kept across rebuilds, and getModuleByType
 * looks up a module by type from the same cache-or-asset source.
 */
package com.brinetor.mobile.wom.main;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.android.volley.VolleyError;
import com.brinetor.mobile.utils.AssetFileReader;
import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.wom.adapter.ModuleListViewAdapter;
import com.brinetor.mobile.wom.bean.ModuleData;
import com.brinetor.mobile.wom.bean.comm.ModuleListReqBean;
import com.brinetor.mobile.wom.bean.comm.ModuleListResBean;
import com.brinetor.mobile.wom.db.DataMapUtils;
import com.brinetor.mobile.wom.db.pojos.DataMap;
import com.brinetor.mobile.wom.http.HttpTools;

import java.util.List;

/**
 * 主页上的模块
 */

public class ModuleLayerUtil {

    protected static final String TAG = ModuleLayerUtil.class.getSimpleName();

    GridView moduleGridView;

    MainActivity act;

    // 数据源
    private List<ModuleData> modulDataList = null;

    ModuleListViewAdapter adapter;

    public ModuleLayerUtil(MainActivity act, GridView moduleGridView) {
        this.act = act;
        this.moduleGridView = moduleGridView;
        // The listener is attached at construction, but modulDataList stays null until setModuleUI
        // first runs.
        setListener();
    }

    private void setListener() {
        // 设置模块的点击事件
        moduleGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

                // 分页位置（从0开始）
                ModuleData data = modulDataList.get(position);
                // Padding cells added by addEmptyModuleData are ignored on tap.
                if (!data.isEmptyData) { // 空背景不处理

                    MainModuleFactory.onPageJump(act, modulDataList.get(position));

                }
            }
        });

    }

    public void initData() {
        MLog.d(TAG, "initData() ");
        String phoneNum = act.userInfoShared.getPhoneNumber();
        // The phone number is sent empty when it is missing or the user is not logged in.
        if (TextUtils.isEmpty(phoneNum) || !act.userInfoShared.isLogin()) {
            phoneNum = "";
        }

        ModuleListReqBean bean = new ModuleListReqBean();
        bean.setPhoneNum(phoneNum);

        // 获取模块请求
        HttpTools.addRequest(act, bean, new HttpTools.ResponseListener() {

            @Override
            public void onResponse(String response, int index) {
                MLog.d(TAG, response);
                // 如果请求成功，更新模块，否则使用缓存！如果没有缓存，user默认的数据

                ModuleListResBean m = new ModuleListResBean(response);

                // Only successful responses overwrite the cache. A failed one leaves the previous
                // cache, so the last good module list is shown.
                if (m.isSuccess()) {
                    // 请求成功，更新缓存！
                    DataMapUtils.putDataMap(act, "main_module_data", response);
                }

                // The grid is rebuilt from the cache rather than from m, so a response that is not
                // successful still shows the cached or default list.
                setModuleUI();

            }

            @Override
            public void onErrorResponse(VolleyError erro, int index) {
                MLog.d(TAG, "error");
                setModuleUI();
            }
        });

    }

    public ModuleData mealModuleData = null;

    public boolean jobRedFlag = false;

    public void setModuleUI() {

        DataMap data = DataMapUtils.getDataMap(act, "main_module_data");
        String moduleStr;
        ModuleListResBean module = null;
        // The cache entry is null when no successful response has been stored yet.
        if (data != null) {
            moduleStr = data.getValue();
            module = new ModuleListResBean(moduleStr);
        }

        /**
         * 如果为空，则从default_module_data.txt 文件中读取默认数据
         */
        if (module == null || module.getDataList().size() == 0) {

            // The default asset is used both when nothing is cached and when the cached list
            // parses to zero modules.
            moduleStr = new String(AssetFileReader.read(act, "default_module_data.txt"));
            module = new ModuleListResBean(moduleStr);

        }

        modulDataList = module.getDataList();

        // Passes the remainder of the count divided by three, which addEmptyModuleData turns into
        // the number of blank cells to add.
        addEmptyModuleData(modulDataList.size() % 3);

        /**
         * 绑定适配器
         */
        adapter = new ModuleListViewAdapter(act, 0, modulDataList, act.imageLoader);
        // A new adapter is built on every rebuild over the freshly parsed list.
        moduleGridView.setAdapter(adapter);

        moduleGridView.setVisibility(View.VISIBLE);

        // The first type-2 module is recorded. The field is not cleared, so when the new list has
        // no type-2 module the earlier value remains.
        setMealModuleData(modulDataList);

        // The stored flag is reapplied because the rebuilt list holds new objects whose redFlag is
        // unset.
        setShowJobRedFlag(jobRedFlag);

    }

    /**
     * 宫格一行是三个，对分页进行补充。需要根据分页的数量来确定情况
     */
    private void addEmptyModuleData(int addCount) {

        if (addCount == 0) {
            return;
        }

        // Worked example: 7 modules give a remainder of 1, so i runs 1 and 2 and two blanks are
        // added for 9 cells. 8 modules give 2, so one blank is added. 6 modules give 0, and the
        // method returns early.
        for (int i = addCount; i < 3; i++) {
            ModuleData data = new ModuleData();
            data.isEmptyData = true;
            modulDataList.add(data);
        }

    }

    // 记录 type 为 2 的分页数据对象
    private void setMealModuleData(List<ModuleData> list) {
        for (ModuleData data : list) {
            if (data.type == 2) {
                mealModuleData = data;
                break;
            }
        }
    }

    public void setShowJobRedFlag(boolean isShow) {
        // The flag is stored even before any list exists, so setModuleUI can apply it later.
        jobRedFlag = isShow;

        if (modulDataList == null) {
            return;
        }

        for (ModuleData data : modulDataList) {
            if (data.type == 6) {
                // Only the first type-6 module is marked. adapter is non-null here because
                // setModuleUI assigns the list and the adapter together.
                data.redFlag = isShow;

                adapter.notifyDataSetChanged();

                break;
            }
        }
    }

    /**
     * Reads the same cache-or-asset source as setModuleUI but without padding. It returns the
     * first non-blank module of the given type, or null when none matches.
     */
    public static ModuleData getModuleByType(Context act, int type) {
        DataMap data = DataMapUtils.getDataMap(act, "main_module_data");
        String moduleStr;
        ModuleListResBean module = null;
        if (data != null) {
            moduleStr = data.getValue();
            module = new ModuleListResBean(moduleStr);
        }

        /**
         * 如果为空，则从default_module_data.txt 文件中读取默认数据
         */
        if (module == null || module.getDataList().size() == 0) {

            moduleStr = new String(AssetFileReader.read(act, "default_module_data.txt"));
            module = new ModuleListResBean(moduleStr);

        }

        List<ModuleData> mdList = module.getDataList();

        ModuleData md = null;

        for (int i = 0; i < mdList.size(); i++) {

            md = mdList.get(i);

            if (md.isEmptyData) {
                continue;
            }

            if (md.type == type) {
                return md;
            }

        }

        MLog.d(TAG, "ModuleData:" + null);
        return null;
    }
}
