/*
 * Shows one phone number's data-traffic summary: total and remaining megabytes, a circular
 * progress of used traffic, a prompt text and a list of traffic bags. The static
 * startFlowPreActivity sends the query first and opens this screen only on success, passing the
 * raw JSON and a flag as extras. onCreate then runs initComponent and initUI, and initUI hands the
 * JSON to updateUI. doFlowPre re-queries and also renders through updateUI. setFlowItemView builds
 * one item view per bag. Its isTransaction field and the "pn" preference carry the bag-status
 * result across the list.
 */
package com.brinetor.mobile.business;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.brinetor.mobile.business.bean.comm.FlowBagBean;
import com.brinetor.mobile.business.bean.comm.FlowQueryReqBean;
import com.brinetor.mobile.business.bean.comm.FlowQueryResBean;
import com.brinetor.mobile.business.ui.CircleProgress;
import com.brinetor.mobile.business.ui.FlowPreItemView;
import com.brinetor.mobile.job.db.DBUtil;
import com.brinetor.mobile.job.fragment.StartingJobsFragment;
import com.brinetor.mobile.utils.GetSystemInfo;
import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.utils.MyToast;
import com.brinetor.mobile.utils.UmengUtils;
import com.brinetor.mobile.wom.BaseActivity;
import com.brinetor.mobile.wom.ah.R;
import com.brinetor.mobile.wom.configs.MenuId;
import com.brinetor.mobile.wom.db.SingletonData;
import com.brinetor.mobile.wom.http.HttpTools;
import com.brinetor.mobile.wom.shared.SharedPreferencesUtil;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;
import com.brinetor.mobile.wom.view.LoadingDialog;
import com.brinetor.mobile.wom.view.UIActionBar;

import java.util.List;

/**
 * 流量详情精简版
 */
public class FlowPreActivity extends BaseActivity {

    private Context context;
    private UIActionBar mUIActionBar;
    private Button receiveFlowButton;
    private TextView flowtotaldata;
    private TextView remainflowdata;
    private TextView flowprompt;
    private TextView mProgress;
    private CircleProgress mCircleProgressBar;
    private LinearLayout mealLayout;
    private ScrollView scrollView;
    private LinearLayout infoPage;
    private LinearLayout errorImage;
    private TextView errorShow;
    private TextView errorTextShow;
    /**
     * Becomes true once any bag has status 2 or 3; no shown code resets it to false, and the same
     * value is passed to every item view.
     */
    private boolean isTransaction = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;

        // A click log entry is saved on every creation of this screen, including a re-creation
        // after a configuration change.
        DBUtil.saveClickLog(MenuId.TRAFFIC_FAVORABLE);

        setContentView(R.layout.activity_flowpre);

        initComponent();

        initUI();

        // Sets a flag on the shared singleton each time the screen is created.
        SingletonData.getInstance().mealFlag = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengUtils.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UmengUtils.onResume(this);
    }

    /**
     * 初始化控件
     */
    private void initComponent() {
        mUIActionBar = (UIActionBar) findViewById(R.id.ui_actionbar_flow_pre);
        mUIActionBar.setTitle("流量优惠");
        mUIActionBar.setOnLeftBtnToBack(this, true);
        mProgress = (TextView) findViewById(R.id.progress_price);
        mCircleProgressBar = (CircleProgress) findViewById(R.id.roundBar);
        flowtotaldata = (TextView) findViewById(R.id.flow_total_data);
        remainflowdata = (TextView) findViewById(R.id.remain_flow_data);
        flowprompt = (TextView) findViewById(R.id.meal_prompt);
        errorImage = (LinearLayout) findViewById(R.id.myMealerrorImg);
        errorShow = (TextView) findViewById(R.id.error_show);
        errorTextShow = (TextView) findViewById(R.id.error_text_show);
        infoPage = (LinearLayout) findViewById(R.id.flow_info);
        mealLayout = (LinearLayout) findViewById(R.id.meal_scroll);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        receiveFlowButton = (Button) findViewById(R.id.receive_flow);
        receiveFlowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button loads the job list for the phone number kept in the user preferences,
                // not the number the query used.
                UserInfoSharedPreferences user = new UserInfoSharedPreferences(FlowPreActivity.this);
                StartingJobsFragment.loadJobList(FlowPreActivity.this, user.getPhoneNumber(), null, null);
            }
        });
    }

    /**
     * 初始化界面
     */
    private void initUI() {
        // 清空布局
        infoPage.setVisibility(View.GONE);
        // Every panel is hidden first, so only the one that updateUI chooses becomes visible.
        scrollView.setVisibility(View.GONE);
        errorImage.setVisibility(View.GONE);
        errorShow.setVisibility(View.GONE);
        mealLayout.removeAllViews();

        // 获取数据并更新UI
        String response = getIntent().getStringExtra("flowResponse");
        // A missing flag defaults to 0, which keeps the receive button; any non-zero flag hides
        // it.
        int flag = getIntent().getIntExtra("flag", 0);
        if (flag != 0) {
            receiveFlowButton.setVisibility(View.GONE);
        }
        updateUI(response);

    }

    /**
     * 查询流量包
     */
    public void doFlowPre() {
        // Unlike startFlowPreActivity, this request sets only the number and leaves network type,
        // place and pay type unset.
        LoadingDialog.showDialog(this);
        FlowQueryReqBean fqBean = new FlowQueryReqBean();
        UserInfoSharedPreferences sp = new UserInfoSharedPreferences(context);
        fqBean.setNum(sp.getPhoneNumber());
        HttpTools.addRequest(this, fqBean, new HttpTools.ResponseListener() {

            @Override
            public void onResponse(String response, int code) {
                LoadingDialog.dismissDialog(FlowPreActivity.this);
                MLog.d(tag, response);
                updateUI(response);
            }

            @Override
            public void onErrorResponse(VolleyError erro, int code) {
                LoadingDialog.dismissDialog(FlowPreActivity.this);
                MLog.e(tag, erro.toString());

                // The network-error path shows both errorImage and errorShow, while a failed
                // response in updateUI shows only errorImage.
                errorImage.setVisibility(View.VISIBLE);
                errorShow.setVisibility(View.VISIBLE);
                String errorMessage = getResources().getString(R.string.network_error_prompt);
                errorTextShow.setText(errorMessage);
            }
        });
    }

    /**
     * 开启流量详情Activity
     * 
     * @param context
     * @param phoneNum
     * @param flag
     */
    public static void startFlowPreActivity(final Activity context, String phoneNum, final int flag) {
        // The dialog shown here is dismissed in both callbacks, so it never stays open after the
        // request ends.
        LoadingDialog.showDialog(context);
        FlowQueryReqBean fqBean = new FlowQueryReqBean();
        fqBean.setNum(phoneNum);
        fqBean.setNet(GetSystemInfo.getNetWorkType(context) + "");
        fqBean.setRc(new UserInfoSharedPreferences(context).getToPlace());
        fqBean.setPt(new UserInfoSharedPreferences(context).getPayType() + "");
        HttpTools.addRequest(context, fqBean, new HttpTools.ResponseListener() {

            @Override
            public void onResponse(String response, int code) {
                LoadingDialog.dismissDialog(context);
                MLog.d("FlowPreActivity", response);

                // The response is parsed here only to check success; the new screen parses the
                // same string again in updateUI.
                FlowQueryResBean flowWeb = new FlowQueryResBean(response);
                if (flowWeb.isSuccess()) {
                    Intent intent = new Intent(context, FlowPreActivity.class);
                    intent.putExtra("flowResponse", response);
                    intent.putExtra("flag", flag);
                    context.startActivity(intent);
                } else {
                    MyToast.show(context, flowWeb.getMessage());
                }

            }

            @Override
            public void onErrorResponse(VolleyError erro, int code) {
                LoadingDialog.dismissDialog(context);
                MLog.e("FlowPreActivity", erro.toString());
                MyToast.show(context, "网络连接失败，请稍后重试");
            }
        });
    }

    private int getRemaidTraffic(int total, int use) {
        // Total minus used, in MB; the result is negative when used exceeds total, for example 100
        // and 150 give -50.
        return total - use;
    }

    /**
     * 根据后台返回的json更新UI
     * 
     * @param response
     */
    private void updateUI(String response) {
        // The response string is parsed here, whether it came from the intent extra or from
        // doFlowPre.
        FlowQueryResBean flowWeb = new FlowQueryResBean(response);
        if (!flowWeb.isSuccess()) {
            errorImage.setVisibility(View.VISIBLE);
            errorTextShow.setText(flowWeb.getMessage());
        } else {
            infoPage.setVisibility(View.VISIBLE);
            // 总流量
            String totalStr = new StringBuilder().append(flowWeb.getFt()).append("MB").toString();

            // 剩余流量
            int remainFlow = getRemaidTraffic(flowWeb.getFt(), flowWeb.getFn());
            String remainStr = new StringBuilder().append(remainFlow).append("MB").toString();
            // Drops the two characters of the "MB" suffix so that only the number is enlarged. For
            // example, 512 gives "512MB", indexEnd 3, and the digits "512" get the 32dp size.
            int indexEnd = remainStr.length() - 2;
            SpannableString remainSpan = new SpannableString(remainStr);
            remainSpan.setSpan(new AbsoluteSizeSpan(32, true), 0, indexEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            flowtotaldata.setText(totalStr);// 总流量
            remainflowdata.setText(remainSpan);// 剩余流量
            // The ring's maximum is the total and its progress is the used amount, so the ring
            // fills as traffic is used.
            mCircleProgressBar.setMaxProgress(flowWeb.getFt());
            mCircleProgressBar.setMainProgress(flowWeb.getFn());
            flowprompt.setText(flowWeb.getTc());

            // 设置进度条百分比
            int percent = 0;
            // A zero total would make the division throw, so the percent stays 0 in that case.
            // Integer division truncates, so 333 used of 1000 gives 33.
            if (flowWeb.getFt() != 0) {
                percent = flowWeb.getFn() * 100 / flowWeb.getFt();
            }
            // Usage above the total would give more than 100, for example 1200 of 1000 gives 120,
            // so the shown figure is capped at 100.
            if (percent > 100) {
                percent = 100;
            }
            mProgress.setText(new StringBuilder().append(percent).append("%").toString());

            // 填充流量包列表
            setFlowItemView(flowWeb);
        }

    }

    /**
     * Hides the soft keyboard using the window token of the service_pwd field found inside the
     * given view, so the view must contain that field.
     */
    public void InputManager(View view) {
        EditText servicePwdTv = (EditText) view.findViewById(R.id.service_pwd);
        // 隐藏软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(servicePwdTv.getWindowToken(), 0);
    }

    /**
     * 生成流量包列表Item
     * 
     * @param flowWeb
     */
    private void setFlowItemView(FlowQueryResBean flowWeb) {
        // The old items are cleared first, so calling this again does not duplicate the list.
        mealLayout.removeAllViews();
        List<FlowBagBean> list = flowWeb.getFlowBean();
        // 如果没有流量包，隐藏流量包列表
        if (list.size() == 0) {
            scrollView.setVisibility(View.GONE);
            return;
        } else {
            scrollView.setVisibility(View.VISIBLE);
        }

        // 遍历列表保存流量包名称和办理状态
        for (int i = 0; i < list.size(); i++) {
            FlowBagBean flowBean = list.get(i);
            // When several bags have status 2 or 3, each one overwrites "pn", so the name of the
            // last such bag in the list is the one kept.
            if (flowBean.getPb() == 2 || flowBean.getPb() == 3) {
                isTransaction = true;// 设置办理状态
                SharedPreferencesUtil.putString(context, "pn", flowBean.getPn());// 保存流量包名称
            }
        }

        // 遍历列表创建视图
        for (int i = 0; i < list.size(); i++) {
            FlowBagBean flowBean = list.get(i);
            FlowPreItemView flowItem = new FlowPreItemView(context);
            // The third argument is true only for the final item, for example for index 2 of a
            // three-bag list.
            flowItem.setData(flowBean, isTransaction, list.size() == (i + 1));
            mealLayout.addView(flowItem);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
