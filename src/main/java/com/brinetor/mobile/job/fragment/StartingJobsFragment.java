/*
 * Loads and shows the bounty job list and keeps track of reported click logs per task. loadJobList
 * and refresh both use requestJobList, which passes the raw JSON to a callback only when the
 * reply's success flag is true. loadJobList opens StartingJobsActivity with that JSON, which this
 * fragment then renders; refresh re-renders the list in place. The static helpers share the
 * mTaskLogs map with the singleton click map: saveDataLog fills both and deleteDataLog clears
 * both.
 */
package com.brinetor.mobile.job.fragment;

import android.app.Activity;
import android.app.ListFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.android.volley.VolleyError;
import com.brinetor.mobile.job.JobDetailsActivity;
import com.brinetor.mobile.job.StartingJobsActivity;
import com.brinetor.mobile.job.bean.JobListRequestBean;
import com.brinetor.mobile.job.model.DataLog;
import com.brinetor.mobile.job.model.Job;
import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.utils.MyToast;
import com.brinetor.mobile.wom.db.SingletonData;
import com.brinetor.mobile.wom.http.HttpTools;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;
import com.brinetor.mobile.wom.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 悬赏任务列表，点击任务打开任务详情
 */
public class StartingJobsFragment extends ListFragment {
    public static final String TAG = "StartingJobsFragment";

    // 任务 id -> 为该任务保存的点击记录
    private static final Map<String, List<DataLog>> mTaskLogs = new ConcurrentHashMap<String, List<DataLog>>();

    /**
     * Generic callback. The arguments are either the response string or the click log with its
     * list, so receivers cast them by position.
     */
    public interface DataCaclBack {
        public void callBack(Object... objects);
    }

    /**
     * 请求任务列表，成功后打开任务列表界面（后两个参数未用）
     */
    public static void loadJobList(final Activity context, String phoneNumber, Object arg2, Object arg3) {
        // The callback runs only after a successful reply, so a failed request never opens the
        // list screen.
        requestJobList(context, phoneNumber, new DataCaclBack() {
            @Override
            public void callBack(Object... objects) {
                Intent mIntent = new Intent(context, StartingJobsActivity.class);
                mIntent.putExtra("data", (String) objects[0]);
                context.startActivity(mIntent);
            }
        });
    }

    private static void requestJobList(final Activity context, String phoneNumber, final DataCaclBack callBack) {
        // The dialog is dismissed in the finally block on any reply, or in the error handler, so
        // it closes on every path.
        LoadingDialog.showDialog(context);
        String rc = new UserInfoSharedPreferences(context).getToPlace();
        HttpTools.addRequest(context, new JobListRequestBean(phoneNumber, rc), new HttpTools.ResponseListener() {
            @Override
            public void onResponse(String response, int code) {
                try {
                    // A reply that is not JSON falls into the catch and is only logged, with no
                    // toast.
                    JSONObject mJson = new JSONObject(response);
                    if (mJson.optBoolean("success")) {
                        callBack.callBack(response);
                    } else {
                        MyToast.show(context, mJson.optString("msg"));
                    }
                } catch (Exception e) {
                    MLog.e(TAG, "", e);
                } finally {
                    LoadingDialog.dismissDialog(context);
                }
            }

            @Override
            public void onErrorResponse(VolleyError erro, int code) {
                LoadingDialog.dismissDialog(context);
                MyToast.show(context, "连接服务器失败！");
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Renders the JSON passed in the launching intent. A missing extra makes parsing throw;
        // showJobs catches that and shows an empty list.
        showJobs(getActivity().getIntent().getStringExtra("data"));
    }

    /**
     * 任务详情返回 1001 时重新加载列表
     */
    public void refresh() {
        // Uses the stored phone number. On success the list is rebuilt in place rather than a new
        // screen being opened.
        requestJobList(getActivity(), new UserInfoSharedPreferences(getActivity()).getPhoneNumber(),
                new DataCaclBack() {
                    @Override
                    public void callBack(Object... objects) {
                        showJobs((String) objects[0]);
                    }
                });
    }

    private void showJobs(String response) {
        List<Map<String, Object>> mRows = new ArrayList<Map<String, Object>>();
        try {
            // getString and getInt throw on a missing field, so one malformed task stops the loop.
            // Tasks already read are still shown, because the adapter is set after the catch.
            JSONArray mArray = new JSONObject(response).getJSONArray("tks");
            for (int i = 0; i < mArray.length(); i++) {
                JSONObject mObj = mArray.getJSONObject(i);
                Job mJob = new Job();
                mJob.id = mObj.getString("tid");
                mJob.title = mObj.getString("na");
                mJob.detailTitle = mObj.getString("des");
                mJob.isrepeat = mObj.getInt("isrepeat");
                mJob.md = mObj.getString("md");
                mJob.startTime = mObj.getString("stime");
                mJob.state = mObj.getInt("sta");
                mJob.btns = mObj.optString("btns");
                // Each row keeps the Job under "job" so onListItemClick can read it back; title
                // and detail fill the two text views.
                Map<String, Object> mRow = new HashMap<String, Object>();
                mRow.put("job", mJob);
                mRow.put("title", mJob.title);
                mRow.put("detail", mJob.detailTitle);
                mRows.add(mRow);
            }
        } catch (Exception e) {
            MLog.e(TAG, "", e);
        }
        setListAdapter(new SimpleAdapter(getActivity(), mRows, android.R.layout.simple_list_item_2,
                new String[] { "title", "detail" }, new int[] { android.R.id.text1, android.R.id.text2 }));
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Job mJob = (Job) ((Map<?, ?>) l.getItemAtPosition(position)).get("job");
        // Passes 1001 to loadData; StartingJobsActivity refreshes this list when a result of 1001
        // comes back.
        JobDetailsActivity.loadData(getActivity(), new UserInfoSharedPreferences(getActivity()).getPhoneNumber(),
                mJob, false, 1001, 0);
    }

    /**
     * 删除这些任务保存过的点击记录，之后这些点击会重新上报
     */
    public static void deleteDataLog(List<String> tids) {
        // A task id with no saved logs is skipped, and because the entry is removed, repeating the
        // call for the same id does nothing.
        for (String tid : tids) {
            List<DataLog> mLogs = mTaskLogs.remove(tid);
            if (mLogs != null) {
                // The url is the key under which the shared click map holds each log, as in
                // SaveJobClickLog.
                for (DataLog log : mLogs)
                    SingletonData.getInstance().userSingleClickDataMap.remove(log.url);
            }
        }
    }

    /**
     * 汇总各任务 btns 中尚未记录的点击，回调参数为 "|" 连接的点击地址和 List<DataLog>
     */
    public static void getClickLog(Activity context, String phoneNumber, JSONArray tasks, final DataCaclBack callBack) {
        StringBuilder mBtns = new StringBuilder();
        // Non-empty btns strings are joined with "|", so "a|b" and "c" become "a|b|c"; an empty
        // btns adds no separator.
        for (int i = 0; i < tasks.length(); i++) {
            String btns = tasks.optJSONObject(i).optString("btns");
            if (btns.length() > 0)
                mBtns.append(mBtns.length() > 0 ? "|" : "").append(btns);
        }
        // A temporary Job carries the combined string, so the job details helper collects the
        // clicks for all tasks in one pass.
        Job mJob = new Job();
        mJob.btns = mBtns.toString();
        JobDetailsActivity.getClickLog(context, phoneNumber, mJob, new JobDetailsActivity.DataCallBack() {
            @Override
            public void callBack(String clickLog, List<DataLog> listDataLog) {
                callBack.callBack(clickLog, listDataLog);
            }
        });
    }

    /**
     * 保存点击记录，并记在服务器返回的任务 id（"|" 分隔）下，供 deleteDataLog 删除
     */
    public static void saveDataLog(List<DataLog> listDataLog, String tids) {
        JobDetailsActivity.saveDataLog(listDataLog);
        // Every id is mapped to the same list object, so deleting any one of these tasks later
        // removes all of its urls from the shared map. Empty pieces from a leading or doubled
        // separator are skipped.
        for (String tid : tids.split("\\|")) {
            if (tid.length() > 0)
                mTaskLogs.put(tid, listDataLog);
        }
    }
}
