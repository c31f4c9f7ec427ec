/*
 * Shows one job's details: a header with title and subtitle, a list of steps and prizes parsed
 * from the JSON passed in the intent, and one dialog that shows reward results and share buttons.
 * The static loadData is the entry point: it gathers click URLs from the job that are not yet
 * cached, sends the detail request, and then either starts this screen with the response or
 * re-parses it into the running screen. Tapping a step opens a web page or another screen; web
 * steps also report the click to the server. The reward button checks that every step is complete,
 * requests rewards, fills the dialog and reloads on success. initComponents must run before
 * initData and addListener, because both use the header views and dialog buttons it creates.
 */
package com.brinetor.mobile.job;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.brinetor.mobile.broadband.BbServicesActivity;
import com.brinetor.mobile.ep.MobileEpActivity;
import com.brinetor.mobile.job.adapter.JobStepAdapter;
import com.brinetor.mobile.job.adapter.RewardListAdapter;
import com.brinetor.mobile.job.bean.JobDetailRequestBean;
import com.brinetor.mobile.job.bean.OpenWebsiteRequestBean;
import com.brinetor.mobile.job.bean.RewardRequestBean;
import com.brinetor.mobile.job.model.DataLog;
import com.brinetor.mobile.job.model.Job;
import com.brinetor.mobile.job.model.Prize;
import com.brinetor.mobile.job.model.Reward;
import com.brinetor.mobile.job.model.Step;
import com.brinetor.mobile.meal.MyMealActivity;
import com.brinetor.mobile.utils.DialogUtils;
import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.utils.MyToast;
import com.brinetor.mobile.utils.ShareContentUtils;
import com.brinetor.mobile.utils.ShareWXFriendsUtils;
import com.brinetor.mobile.utils.UmengUtils;
import com.brinetor.mobile.wom.BaseActivity;
import com.brinetor.mobile.wom.ShareEditActivity;
import com.brinetor.mobile.wom.WebViewActivity;
import com.brinetor.mobile.wom.ah.R;
import com.brinetor.mobile.wom.annotation.ContentViewById;
import com.brinetor.mobile.wom.annotation.ViewById;
import com.brinetor.mobile.wom.bean.comm.ShareContent;
import com.brinetor.mobile.wom.db.SingletonData;
import com.brinetor.mobile.wom.dialog.ShareDialogUtil;
import com.brinetor.mobile.wom.hb.HbDataBaseHelper;
import com.brinetor.mobile.wom.http.HttpTools;
import com.brinetor.mobile.wom.module.business.BusinessHandlingActivity;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;
import com.brinetor.mobile.wom.view.LoadingDialog;
import com.brinetor.mobile.wom.view.UIActionBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@ContentViewById(R.layout.activity_job_details)
public class JobDetailsActivity extends BaseActivity {
    public static final String TAG = "JobDetailsActivity";

    @ViewById(R.id.listview_job_detail_steps)
    ListView mListView;

    @ViewById(R.id.ui_actionbar_job_detail)
    UIActionBar mUIActionBar;
    TextView mTextDetailTitle;
    TextView mTextDetailSubTitle;

    JobStepAdapter mJobStepAdapter;

    /**
     * mListStep and mListPrize are the lists that mJobStepAdapter holds. paraseJson clears and
     * refills them in place, so the adapter keeps the same references and only needs a notify.
     */
    List<Step> mListStep = new ArrayList<Step>();
    List<Prize> mListPrize = new ArrayList<Prize>();
    Job mJob;
    // 申请奖励的列表
    ListView mListResult;

    /**
     * Holds the tType of the step opened last; onResume passes it to loadData as the request type.
     */
    int mType = 0;

    /**
     * Backs mListAdapter in the result dialog. rewardRequest fills it, and showShareDialog empties
     * it for any index other than the job share index.
     */
    public List<Reward> mListReward = new ArrayList<Reward>();

    public RewardListAdapter mListAdapter;

    /**
     * Built once in initResultDialog and reused both for reward results and for sharing.
     */
    Dialog mDialog;
    /**
     * Set when a step is opened, or when a step click is rejected by the server, so that onResume
     * reloads the details once on return; onResume clears it again.
     */
    boolean isReferesh = false;

    private ShareContentUtils mShareUtil;
    /**
     * Selects which menu id set menuIds is loaded from. The share button handlers use those ids to
     * count clicks.
     */
    int mShareIndex = ShareDialogUtil.JOB_SHARE_INDEX;
    String mShareContent = "";
    /**
     * Passed to getShareContent: 4 for the job share, 7 for any other index. buildShareContent
     * skips content whose type is 7.
     */
    int mShareType = 4;
    // 分享点击菜单记录
    String[] menuIds = ShareDialogUtil.getShareMenuId(mShareIndex);
    @Override
    public void initComponents() {
        super.initComponents();
        // Inflated with no parent and added as a list header, so list positions are shifted by
        // one. The item click handler subtracts 1 to account for this.
        View mView = LayoutInflater.from(this).inflate(R.layout.cell_job_detail_item_header, null);
        mTextDetailTitle = (TextView) mView.findViewById(R.id.text_job_detail_title);
        mTextDetailSubTitle = (TextView) mView.findViewById(R.id.text_job_detail_sub_title);
        mListView.addHeaderView(mView);
        // Creates the dialog and its share buttons here, so they exist before addListener wires
        // their listeners.
        initResultDialog();
    }

    @Override
    public void initData() {
        super.initData();
        mUIActionBar.setTitle("活动详情");
        mUIActionBar.setOnLeftBtnToBack(this, true);
        mShareUtil=new ShareContentUtils(this);
        mJobStepAdapter = new JobStepAdapter(mListStep, mListPrize, this);
        mListView.setAdapter(mJobStepAdapter);
        // Both extras are the ones loadData puts. mJob must be non-null, or setting the title
        // below throws.
        mJob = (Job) getIntent().getSerializableExtra("job");
        mTextDetailTitle.setText(mJob.title);
        mTextDetailSubTitle.setText(mJob.detailTitle);
        // Fills the step and prize lists from the detail response that loadData received.
        paraseJson(getIntent().getStringExtra("data"));

    }

    @Override
    public void addListener() {
        super.addListener();

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header, so position 1 maps to step 0. Positions past the last
                // step are ignored.
                if (position > 0 && position - 1 < mListStep.size())
                    openJobModel(mListStep.get(position - 1));
            }

        });

        mJobStepAdapter.setOnRewardClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A reward may be claimed only when every step has fNumber >= mNumber. With an
                // empty step list, canGet stays true and the request is sent.
                boolean canGet = true;
                for (Step step : mListStep) {
                    if (step.fNumber < step.mNumber) {
                        canGet = false;
                        break;
                    }
                }
                if (!canGet) {
                    MyToast.show(JobDetailsActivity.this, "请完成全部活动步骤");
                } else {
                    rewardRequest();
                }
            }
        });
        initShareButtonsListener();

    }

    /**
     * Sends the reward request with the user's stored phone, place, pay type and user type. On
     * success it clears the old results, sets result 1001 with the job, fills the dialog from
     * "aws" (asuc, acon) and shows it with the job share buttons. If any single reward succeeded,
     * it reloads the details in place with type 0.
     */
    private void rewardRequest() {
        LoadingDialog.showDialog(JobDetailsActivity.this);
        UserInfoSharedPreferences mUserInfo = new UserInfoSharedPreferences(this);
        final String mPhoneNumber = mUserInfo.getPhoneNumber();
        String rc=new UserInfoSharedPreferences(JobDetailsActivity.this).getToPlace();
        String  pt=new UserInfoSharedPreferences(JobDetailsActivity.this).getPayType()+"";
        String net =new UserInfoSharedPreferences(JobDetailsActivity.this).getUserType()+"";
        RewardRequestBean mBean = new RewardRequestBean(mPhoneNumber, mJob.id, mJob.isrepeat, mJob.md,rc,pt,net);
        HttpTools.addRequest(this, mBean, new HttpTools.ResponseListener() {

            @Override
            public void onResponse(String response, int code) {
                try {
                    JSONObject mObj = new JSONObject(response);
                    if (mObj.optBoolean("success")) {
                        mListReward.clear();
                        Intent mIntent = new Intent();
                        mIntent.putExtra("job", mJob);
                        setResult(1001, mIntent);

                        // getJSONArray throws if "aws" is missing. The catch logs the error and
                        // the finally still hides the loader, but by then the result code has
                        // already been set and the old rewards cleared.
                        JSONArray mArray = mObj.getJSONArray("aws");
                        boolean isRefresh = false;
                        for (int i = 0; i < mArray.length(); i++) {
                            JSONObject mJson = mArray.getJSONObject(i);
                            Reward mReward = new Reward();
                            mReward.isSuccess = mJson.optBoolean("asuc");
                            mReward.msg = mJson.optString("acon");
                            if (mReward.isSuccess)
                                isRefresh = true;
                            mListReward.add(mReward);
                        }

                        mListAdapter.notifyDataSetChanged();
                        showShareDialog(ShareDialogUtil.JOB_SHARE_INDEX);
                        // loadData with isLocalLoad true shows no loader of its own. This loader
                        // is dismissed in the finally below, before the reload's response arrives.
                        if (isRefresh)
                            loadData(JobDetailsActivity.this, mPhoneNumber, mJob, true,
                                    1001, 0);
                    } else {
                        MyToast.show(JobDetailsActivity.this, mObj.optString("msg"));
                    }

                } catch (Exception e) {
                    MLog.e(TAG, "", e);
                } finally {
                    LoadingDialog.dismissDialog(JobDetailsActivity.this);
                }
            }

            @Override
            public void onErrorResponse(VolleyError erro, int code) {
                MyToast.show(JobDetailsActivity.this, "连接服务器失败！");
                LoadingDialog.dismissDialog(JobDetailsActivity.this);
                // On a network failure the result code is still 1001, but no job extra is
                // attached.
                setResult(1001);
            }
        });
    }
    /**
     * Recomputes menuIds so the share buttons count clicks under the ids for this index. With the
     * job index the reward results stay visible above the buttons. With any other index the list
     * is emptied, so the dialog shows only the share options.
     */
    public void showShareDialog(int type){
        mShareIndex=type;
        menuIds = ShareDialogUtil.getShareMenuId(mShareIndex);
        mDialog.show();
        if(mShareIndex==ShareDialogUtil.JOB_SHARE_INDEX)
            mShareType=4;
        else {
            mShareType=7;
            mListReward.clear();
            mListAdapter.notifyDataSetChanged();
        }
    }
    private void initResultDialog() {

        View mResultView = LayoutInflater.from(JobDetailsActivity.this).inflate(
                R.layout.dialog_job_reward_result, null);
        mListResult = (ListView) mResultView.findViewById(R.id.list_view_job_reward_result);
        mListAdapter = new RewardListAdapter(mListReward, JobDetailsActivity.this);
        mListResult.setAdapter(mListAdapter);
        // Passes the current mDialog, which is still null on this first call, and keeps whatever
        // dialog comes back.
        mDialog = DialogUtils.getDialog(JobDetailsActivity.this, mResultView, mDialog);
        ImageButton closeBtn = (ImageButton) mResultView.findViewById(R.id.close_dialog);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        txWeiboBtn = (LinearLayout) mResultView.findViewById(R.id.share_weibo_btn);
        weixinBtn = (LinearLayout) mResultView.findViewById(R.id.share_weixin_btn);
        sinaBtn = (LinearLayout) mResultView.findViewById(R.id.share_sina_btn);

    }

    /**
     * These three buttons live inside the dialog view; initResultDialog assigns them, and
     * initShareButtonsListener needs them non-null.
     */
    LinearLayout sinaBtn;
    LinearLayout txWeiboBtn;
    LinearLayout weixinBtn;
    /**
     * Each button counts a click under one menuIds entry (index 2, 0 or 1), closes the dialog and
     * asks for content of mShareType for its channel (3, 1 or 2). A null result shows the
     * share-failed toast. Channels 3 and 2 go to the edit screen; channel 1 shares directly.
     */
    private void initShareButtonsListener() {
        txWeiboBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // 计数
                HbDataBaseHelper.incrementCount(JobDetailsActivity.this, menuIds[2]);
                mDialog.dismiss();
                ShareContent sc = mShareUtil.getShareContent(mShareType, 3);
                if(sc==null){
                    MyToast.show(JobDetailsActivity.this, R.string.share_faild, Toast.LENGTH_SHORT);
                }else {
                    toWeiBoShare(sc);
                }
            }
        });
        weixinBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // 计数
                HbDataBaseHelper.incrementCount(JobDetailsActivity.this, menuIds[0]);
                mDialog.dismiss();
                ShareContent sc = mShareUtil.getShareContent(mShareType, 1);
                if(sc==null){
                    MyToast.show(JobDetailsActivity.this, R.string.share_faild, Toast.LENGTH_SHORT);
                }else {
                    toWeChatShare(sc);
                }
            }
        });
        sinaBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // 计数
                HbDataBaseHelper.incrementCount(JobDetailsActivity.this, menuIds[1]);
                mDialog.dismiss();
                ShareContent sc = mShareUtil.getShareContent(mShareType, 2);
                if(sc==null){
                    MyToast.show(JobDetailsActivity.this, R.string.share_faild, Toast.LENGTH_SHORT);
                }else {
                    toWeiBoShare(sc);
                }
            }
        });
    }
    /**
     * 打开分享编辑页面
     */
    private void toWeiBoShare(ShareContent shareContent) {
        // The placeholder is filled before the content is handed over. The current menuIds go
        // along with it, so the edit screen receives the ids for this share index.
        buildShareContent(shareContent);
        Intent intent = new Intent(this, ShareEditActivity.class);
        intent.putExtra("ShareContent", shareContent);
        intent.putExtra("MenuId", menuIds);
        startActivity(intent);
    }
    /**
     * 分享到微信朋友圈
     */
    private void toWeChatShare(ShareContent shareContent) {
        buildShareContent(shareContent);
        // Registration is done on every share, just before the content is handed to the share
        // helper.
        ShareWXFriendsUtils.regToWx(this);
        ShareWXFriendsUtils.handShareContent(this, shareContent, 1);
    }
    private void buildShareContent(ShareContent shareContent){
        // Type 7 content is left untouched. Otherwise, with prizes "A" and "B", mShareContent is
        // "A..." and "Win @gift" becomes "Win A...".
        if(shareContent.getType()!=7) {
            String content = shareContent.getContent();
            content = content.replace("@gift",mShareContent);
            shareContent.setContent(content);
        }
    }
    /**
     * pType 1 only shows the step's message. An unfinished step is always opened. A finished step
     * is opened only when pType is 2; a finished step with any other pType does nothing.
     */
    public void openJobModel(Step step) {
        if (step.pType == 1) {// 不能领取
            MyToast.show(JobDetailsActivity.this, step.msg);
        } else if (step.fNumber < step.mNumber) {// 可以领取并且未完成
            openWebSiteOrActivity(step);
        } else if (step.pType == 2) // 可以领取并且已完成
        {
            openWebSiteOrActivity(step);
        }
    }

    /**
     * Empty or null input gives "". Otherwise the phone is added as a num parameter: "x?a=1"
     * becomes "x?a=1&num=" plus the phone, and "x" becomes "x?num=" plus the phone.
     */
    private String addPhoneNumberToUrl(String url, String phone) {
        if (TextUtils.isEmpty(url))
            return "";
        if (url.indexOf("?") > 0)
            url = url + "&num=" + phone;
        else
            url = url + "?num=" + phone;
        return url;
    }

    private void openWebSiteOrActivity(Step step) {
        // Set for every tType, including ones the switch does not handle, so returning to this
        // screen always triggers one reload.
        isReferesh = true;
        mType = step.tType;
        UserInfoSharedPreferences mUserInfo = new UserInfoSharedPreferences(this);
        String mPhoneNumber = mUserInfo.getPhoneNumber();
        if (step.tType == 1) {
            if (step.nn == 1) {
                // Writes the extended URL back into the step itself, so the list item keeps the
                // changed URL afterwards.
                step.url = addPhoneNumberToUrl(step.url, mPhoneNumber);
            }
            // oType 0 opens the page in the in-app WebViewActivity. Any other value hands the URI
            // to whatever app handles ACTION_VIEW. Both use request code 1000.
            if (step.oType == 0) {
                Intent mIntent = new Intent(this, WebViewActivity.class);
                mIntent.putExtra("title", "");
                mIntent.putExtra("url", step.url);
                startActivityForResult(mIntent, 1000);
            } else {
                Uri uri = Uri.parse(step.url);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                startActivityForResult(it, 1000);
            }
            // The click is reported right after launching, without waiting for the page to return.
            submitData(step);
            
        } else {
            Intent mIntent = new Intent();
            // 3 opens business handling, 5 opens BbServicesActivity, 30 sets jumpMenuId to "1.3"
            // before opening the meal screen, 31 shows the reward share dialog and 32 opens
            // MobileEpActivity. Any other value does nothing.
            switch (step.tType) {
            case 3:
            	BusinessHandlingActivity.requestJSONDataAndStartActivity(this);
                break;
            case 5:
                mIntent.setClass(JobDetailsActivity.this, BbServicesActivity.class);
                startActivity(mIntent);
                break;
            case 31:
            	showShareDialog(ShareDialogUtil.JOB_REWARD_SHARE_INDEX);
                break;
            case 30:
                SingletonData.getInstance().jumpMenuId = "1.3";
                MyMealActivity.requestJSONDataAndStartActivity(this);
            	break;
            case 32:
                mIntent.setClass(JobDetailsActivity.this, MobileEpActivity.class);
                startActivity(mIntent);
                break;
            }
        }
    }
    /**
     * 网址点击操作,提交服务器
     */
    public void submitData(Step step) {
        // Sends the step and job ids with a flag: 1 if the step was already complete when clicked,
        // else 0. A success response is ignored, and so is a network error. On a rejection it
        // marks the screen for reload, sets result 1001 with the job and shows the server's
        // message.
        UserInfoSharedPreferences mUserInfo = new UserInfoSharedPreferences(this);
        String mPhoneNumber = mUserInfo.getPhoneNumber();
        final OpenWebsiteRequestBean mBean = new OpenWebsiteRequestBean(mPhoneNumber, step.spid, step.sid, 
                mJob.id, step.fNumber >= step.mNumber ? 1 : 0);
        HttpTools.addRequest(this, mBean, new HttpTools.ResponseListener() {
            @Override
            public void onResponse(String response, int code) {
                try {
                    JSONObject mObj = new JSONObject(response);
                    if (!mObj.optBoolean("success")) {
                        isReferesh = true;
                        Intent mIntent = new Intent();
                        mIntent.putExtra("job", mJob);
                        setResult(1001, mIntent);
                        MyToast.show(JobDetailsActivity.this, mObj.optString("msg"));
                    }

                } catch (Exception e) {
                    MLog.e(TAG, "", e);
                }
            }

            @Override
            public void onErrorResponse(VolleyError erro, int code) {
            }
        });
    }
    
    /**
     * Clears both lists and mShareContent first, so each call replaces the earlier data. getInt
     * and getString throw on any missing key; the catch then leaves only the items parsed before
     * the failure, and the adapter is notified either way.
     */
    final void paraseJson(String resposne) {
        mListPrize.clear();
        mListStep.clear();
        mShareContent="";
        try {
            JSONObject mObj = new JSONObject(resposne);
            JSONArray mPrizeArray = mObj.getJSONArray("pris");
            for (int i = 0; i < mPrizeArray.length(); i++) {
                JSONObject mJson = mPrizeArray.getJSONObject(i);
                Prize mPrize = new Prize();
                mPrize.isGet = mJson.getInt("pget");
                mPrize.name = mJson.getString("pname");
                mListPrize.add(mPrize);
                if(i==0){
                    mShareContent=mPrize.name;
                }
            }
            // Prizes "X", "Y", "Z" give "X...". A single prize gives "X", and no prizes give "".
            if(mPrizeArray.length()>1){
                mShareContent=mShareContent+"...";
            }
            JSONArray mStepArray = mObj.getJSONArray("sts");
            for (int i = 0; i < mStepArray.length(); i++) {
                JSONObject mJson = mStepArray.getJSONObject(i);
                Step mStep = new Step();
                mStep.fNumber = mJson.getInt("fnum");
                mStep.mNumber = mJson.getInt("mnum");
                mStep.name = mJson.getString("na");
                mStep.oType = mJson.getInt("otype");
                mStep.msg = mJson.getString("pcon");
                mStep.pType = mJson.getInt("ptype");
                mStep.spid = mJson.getString("spid");
                mStep.tType = mJson.getInt("ttype");
                mStep.url = mJson.getString("url");
                mStep.sid = mJson.getString("sid");
                mStep.nn = mJson.getInt("nn");
                mListStep.add(mStep);
            }
        } catch (Exception e) {
            MLog.e(TAG, "", e);
        }
        mJobStepAdapter.notifyDataSetChanged();
    }

    /**
     * Receives the "|"-joined click URLs that are not yet cached, together with the matching
     * DataLog entries that are still unsaved.
     */
    public interface DataCallBack {
        public void callBack(String clickLog, List<DataLog> listDataLog);
    }


    /**
     * An empty btns calls back at once with "" and an empty list. Otherwise btns is split on "|"
     * in the background, and each URL missing from userSingleClickDataMap becomes a DataLog. The
     * callback runs on the UI thread. For "a|b|c" with b cached, the result is "a|c" with two
     * logs. The phone comes from stored preferences, not from the phoneNumber argument.
     */
    public static void getClickLog(final Activity context, final String phoneNumber, final Job job,
            final DataCallBack callBack) {
        final List<DataLog> mSaveDataLog = new ArrayList<DataLog>();
        if (TextUtils.isEmpty(job.btns)) {
            if (callBack != null) {
                callBack.callBack("", mSaveDataLog);
            }
            return;
        } else {
            UserInfoSharedPreferences mUserInfo = new UserInfoSharedPreferences(context);
            final String mPhoneNumber = mUserInfo.getPhoneNumber();
            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... params) {
                    SingletonData mCacheLog = SingletonData.getInstance();
                    String[] mClickLog = job.btns.split("\\|");
                    StringBuilder mLogText = new StringBuilder();
                    MLog.d(TAG, "prase url count"+mClickLog.length);
                    for (String url : mClickLog) {
                        // The map is not updated inside this loop, so a URL listed twice and not
                        // yet cached ("a|a") is reported and logged twice.
                        DataLog mLog = mCacheLog.userSingleClickDataMap.get(url);
                        MLog.d(TAG, "prase url "+url);
                        if (mLog == null) { // 尚未记录过的点击
                            mLog = new DataLog();
                            mLog.url = url;
                            mLog.mPhone = mPhoneNumber;
                            mSaveDataLog.add(mLog);
                            if (mLogText.length() > 0)
                                mLogText.append("|");
                            mLogText.append(url);
                        }

                    }
                    return mLogText.toString();
                }

                @Override
                protected void onPostExecute(String clickLog) {
                    if (callBack != null) {
                        callBack.callBack(clickLog, mSaveDataLog);
                    }
                }
            }.execute();

        }
    }

    /**
     * An empty list does nothing. Otherwise each log is saved through SaveJobClickLog off the UI
     * thread. loadData calls this only after a successful detail response, so clicks are stored
     * only once the server has accepted them.
     */
    public static void saveDataLog(final List<DataLog> listDataLog) {
        if (listDataLog.size() == 0)
            return;
        new AsyncTask<Void, Void, Void>() {
            protected Void doInBackground(Void... params) {
                for (DataLog log : listDataLog) {
                    SaveJobClickLog.getInstances(true).save(log);
                }
                return null;
            }
        }.execute();
    }

    /**
     * isLocalLoad false shows a loader and, on success, starts this screen with the response and
     * job for requestCode. isLocalLoad true requires context to be a JobDetailsActivity; it
     * replaces mJob and re-parses in place. A failed cast is a runtime exception, which the catch
     * logs.
     */
    public static void loadData(final Activity context, final String phoneNumber, final Job job,
            final boolean isLocalLoad, final int requestCode, final int type) {
        if (!isLocalLoad)
            LoadingDialog.showDialog(context);
        getClickLog(context, phoneNumber, job, new DataCallBack() {

            @Override
            public void callBack(String clickLog, final List<DataLog> listDataLog) {
                JobDetailRequestBean mBean = new JobDetailRequestBean(phoneNumber, job.id,
                        job.startTime, clickLog, type, job.md, job.state,new UserInfoSharedPreferences(context).getToPlace());
                HttpTools.addRequest(context, mBean, new HttpTools.ResponseListener() {
                    @Override
                    public void onResponse(String response, int code) {
                        try {
                            JSONObject mJson = new JSONObject(response);
                            if (mJson.optBoolean("success")) {
                                saveDataLog(listDataLog);
                                String mBtns = mJson.optString("btns");
                                // The server's btns are used only when the job had none, so an
                                // existing list is never replaced.
                                if (TextUtils.isEmpty(job.btns) && !TextUtils.isEmpty(mBtns))
                                    job.btns = mBtns;
                                if (!isLocalLoad) {
                                    Intent mIntent = new Intent(context, JobDetailsActivity.class);
                                    mIntent.putExtra("data", response);
                                    mIntent.putExtra("job", job);
                                    context.startActivityForResult(mIntent, requestCode);
                                } else {
                                    JobDetailsActivity mJobActivity = ((JobDetailsActivity) context);
                                    mJobActivity.mJob = job;
                                    mJobActivity.paraseJson(response);
                                }
                            } else {
                                MyToast.show(context, mJson.optString("msg"));
                            }
                        } catch (Exception e) {
                            MLog.d(TAG,e.getLocalizedMessage(), e);
                        } finally {
                            // Runs for local loads too, closing the loader that rewardRequest or
                            // onResume showed.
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
        });
    }
    
    

    @Override
    protected void onResume() {
        UmengUtils.onResume(this);
        super.onResume();
        // Runs once after a step was opened. The loader is shown here because loadData shows none
        // for local loads. Result 1001 with the job is set before reloading with the last step's
        // tType.
        if (isReferesh) {
            isReferesh = false;
            Intent mIntent = new Intent();
            mIntent.putExtra("job", mJob);
            setResult(1001, mIntent);
            LoadingDialog.showDialog(JobDetailsActivity.this);
            UserInfoSharedPreferences mUserInfo = new UserInfoSharedPreferences(this);
            final String mPhoneNumber = mUserInfo.getPhoneNumber();
            loadData(JobDetailsActivity.this, mPhoneNumber, mJob, true,
                    1001, mType);
        }
    }

    @Override
    protected void onPause() {
        // Paired with the matching call in onResume.
        UmengUtils.onPause(this);
        super.onPause();
    }
}
