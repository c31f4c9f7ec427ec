/*
 * Screen that lists business packages grouped by type. Either static starter, or reFreshDataAndUI,
 * sends the same request built from the saved user preferences and stores the JSON reply in the
 * static businessJson. Only when the reply's success flag is true does that path open or redraw
 * the screen. updateUi turns the JSON into a FlowPacketData and builds one type view per group,
 * each holding one item view per packet. Item views of every group except package type 5 are also
 * kept in the static views list.
 */
package com.brinetor.mobile.wom.module.business;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.blueware.agent.android.instrumentation.JSONObjectInstrumentation;
import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.utils.MyToast;
import com.brinetor.mobile.utils.UmengUtils;
import com.brinetor.mobile.wom.BaseActivity;
import com.brinetor.mobile.wom.ah.R;
import com.brinetor.mobile.wom.http.HttpTools;
import com.brinetor.mobile.wom.module.business.bean.FlowPackageModel;
import com.brinetor.mobile.wom.module.business.bean.FlowPacket;
import com.brinetor.mobile.wom.module.business.bean.FlowPacketData;
import com.brinetor.mobile.wom.module.business.bean.RequestBeanForBusiness;
import com.brinetor.mobile.wom.module.business.view.FlowPackageBusItemView;
import com.brinetor.mobile.wom.module.business.view.FlowPackageTypeItemView;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;
import com.brinetor.mobile.wom.view.LoadingDialog;
import com.brinetor.mobile.wom.view.UIActionBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessHandlingActivity extends BaseActivity implements View.OnClickListener{

    private Context mContext;

    private UIActionBar actionBar;

    private LinearLayout contentLayout;

    private TextView prompt;

    private FlowPacketData model = null;

    /**
     * Kept static so that a reply received in a static starter, before this activity exists, is
     * available to updateUi during onCreate. Each parsed reply overwrites it.
     */
    private static JSONObject businessJson;

    /**
     * Holds the packet item views built by the latest updateUi, except those of package type 5. It
     * is cleared at the start of each rebuild and in onDestroy.
     */
    public static  List<FlowPackageBusItemView> views = new ArrayList<FlowPackageBusItemView>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_handling);

        mContext = this;

        inflateComponents();

        // bindData runs updateUi, so the views fetched by inflateComponents must already be set.
        bindData();

        bindListener();
    }

    /**
     * 绑定视图
     */
    private void inflateComponents() {
        actionBar =  (UIActionBar) findViewById(R.id.ui_actionbar_business);

        actionBar.setTitle("业务办理");

        contentLayout = (LinearLayout) findViewById(R.id.notify_data);

        prompt = (TextView) findViewById(R.id.prompt);
    }

    /**
     * 绑定数据
     */
    private void bindData() {
        updateUi();
    }

    /**
     * 绑定事件
     */
    private void bindListener() {

        actionBar.setOnLeftBtnToBack(this, true);
    }

    /**
     * 根据请求回来的数据更新UI
     */
    private void updateUi() {

        // Parses the JSON stored by the most recent request. Each path in this class that opens or
        // refreshes the screen checks its success flag first.
        model = new FlowPacketData(businessJson);

        List<FlowPackageModel> fpmlist = model.getFlowList();

        // Old rows are removed and the list is emptied before rebuilding, so a refresh replaces
        // rows instead of appending to them.
        contentLayout.removeAllViews();

        views.clear();

        for (int i = 0; i < fpmlist.size(); i++) {

            //获取层次对应的数据
            FlowPackageModel packageModel = fpmlist.get(i);
            FlowPackageTypeItemView ftItemView = null;
            // Set to 101 by fromVideoStartActivity; when the extra is absent, the value is 0.
            int fromVideo =  getIntent().getIntExtra("fromVideo",0);
            int net = new UserInfoSharedPreferences(BusinessHandlingActivity.this).getUserType();
            MLog.d("yr", "packgenet=" + net);
            MLog.d("yr", "packget=" + packageModel.getPackageType());
            // The boolean picks which group views are created with true. On the video path (101)
            // for a type-3 user, every group of package type 9 gets true; otherwise only the first
            // group does. For example, groups of types 5, 9, 9 give false, true, true on that
            // path, and true, false, false otherwise.
            if (fromVideo == 101 && net == 3) {
                if (packageModel.getPackageType() == 9) {
                    ftItemView = new FlowPackageTypeItemView(mContext, packageModel, true);
                } else {
                    ftItemView = new FlowPackageTypeItemView(mContext, packageModel, false);
                }
            } else {
                if (i == 0) {
                    ftItemView = new FlowPackageTypeItemView(mContext, packageModel, true);
                } else {
                    ftItemView = new FlowPackageTypeItemView(mContext, packageModel, false);
                }
            }
            List<FlowPacket> fpacketList =  packageModel.getPackageAttrList();

            for(int j = 0;j<fpacketList.size();j++){

                FlowPacket  fPacket = fpacketList.get(j);

                // Every item receives the oi and wn values of the whole FlowPacketData, not values
                // from its own group.
                FlowPackageBusItemView bView = new FlowPackageBusItemView(mContext, fPacket,model.getOi(),model.getWn());

                bView.setPackAgeType(packageModel.getPackageType());

                ftItemView.addChildItem(bView);
                // Items of package type 5 are still shown, but they are left out of the static
                // views list.
                if (packageModel.getPackageType()!=5) {
                    views.add(bView);
                }
            }

            contentLayout.addView(ftItemView);
        }

        prompt.setText(model.getPrompt());


    }




    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Paired with the UmengUtils.onResume call below, so the helper is told about each pause
        // and resume of this screen.
        UmengUtils.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        UmengUtils.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 释放本页的条目视图，不让静态列表留住已销毁的界面
        views.clear();
    }


    /**
     * 重新向服务器请求数据并更新界面显示
     */
    public void reFreshDataAndUI(){
        //请求数据
        LoadingDialog.showDialog(BusinessHandlingActivity.this);
        // Builds the same request as the static starters, from the saved phone number, pay type,
        // place and user type.
        RequestBeanForBusiness blBean =new RequestBeanForBusiness();
        blBean.setNum(new UserInfoSharedPreferences(this).getPhoneNumber());
        blBean.setPt(new UserInfoSharedPreferences(this).getPayType());
        blBean.setRc(new UserInfoSharedPreferences(this).getToPlace());
        blBean.setNet(new UserInfoSharedPreferences(this).getUserType());
      // Unlike the starters, a successful reply redraws this open screen in place through
      // updateUi. An unsuccessful reply shows the server's msg text.
      HttpTools.addRequest(BusinessHandlingActivity.this,blBean,new HttpTools.ResponseListener() {
          @Override
          public void onResponse(String response, int code) {
              try {
                  // The reply is stored before its success flag is checked, so even an
                  // unsuccessful reply replaces businessJson.
                  businessJson = JSONObjectInstrumentation.init(response);
                  LoadingDialog.dismissDialog(BusinessHandlingActivity.this);
                  if (businessJson.optBoolean("success")) {
                      updateUi();
                  } else {
                      MyToast.show(BusinessHandlingActivity.this, businessJson.optString("msg"));

                  }

              } catch (JSONException e) {
                  // If parsing fails, businessJson keeps its earlier value, the dialog is
                  // dismissed and a generic failure message is shown.
                  e.printStackTrace();
                  LoadingDialog.dismissDialog(BusinessHandlingActivity.this);
                  MyToast.show(BusinessHandlingActivity.this, "请求失败！");
              }
          }

          @Override
          public void onErrorResponse(VolleyError erro, int code) {
              // A network error leaves businessJson and the screen unchanged.
              LoadingDialog.dismissDialog(BusinessHandlingActivity.this);
              MyToast.show(BusinessHandlingActivity.this , "请求失败！");
          }
      });
    }

    /**
     * 向服务器请求数据并开启业务办理界面
     */
    public static void requestJSONDataAndStartActivity(final Activity context){
        // The loading dialog shown here is dismissed on each callback path, including the
        // parse-failure path, because dismissal comes before parsing.
        LoadingDialog.showDialog(context);
        RequestBeanForBusiness blBean =new RequestBeanForBusiness();
        blBean.setNum(new UserInfoSharedPreferences(context).getPhoneNumber());
        blBean.setPt(new UserInfoSharedPreferences(context).getPayType());
        blBean.setRc(new UserInfoSharedPreferences(context).getToPlace());
        blBean.setNet(new UserInfoSharedPreferences(context).getUserType());
        HttpTools.addRequest(context,blBean,new HttpTools.ResponseListener() {
            @Override
            public void onResponse(String response, int code) {
                try {
                    LoadingDialog.dismissDialog(context);
                    businessJson = JSONObjectInstrumentation.init(response);
                    // The screen opens only when the success flag is true. Otherwise the server's
                    // msg is shown and the caller stays on its current screen.
                    if (businessJson.optBoolean("success")) {

                        Intent intent = new Intent(context,BusinessHandlingActivity.class);
                        context.startActivity(intent);
                    } else {
                        MyToast.show(context, businessJson.optString("msg"));

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    MyToast.show(context, "网络连接失败，请稍后重试");
                }
            }

            @Override
            public void onErrorResponse(VolleyError erro, int code) {
                LoadingDialog.dismissDialog(context);
                MyToast.show(context , "网络连接失败，请稍后重试");
            }
        });
    }

    /**
     * 从看视频浏览流量界面跳转
     * @param context
     */
    public static void fromVideoStartActivity(final Activity context){
        // Sends the same request and handles the reply the same way as
        // requestJSONDataAndStartActivity. The only difference is the fromVideo extra, which
        // updateUi checks when deciding which groups get true.
        LoadingDialog.showDialog(context);
        RequestBeanForBusiness blBean =new RequestBeanForBusiness();
        blBean.setNum(new UserInfoSharedPreferences(context).getPhoneNumber());
        blBean.setPt(new UserInfoSharedPreferences(context).getPayType());
        blBean.setRc(new UserInfoSharedPreferences(context).getToPlace());
        blBean.setNet(new UserInfoSharedPreferences(context).getUserType());
        HttpTools.addRequest(context,blBean,new HttpTools.ResponseListener() {
            @Override
            public void onResponse(String response, int code) {
                try {
                    LoadingDialog.dismissDialog(context);
                    businessJson = JSONObjectInstrumentation.init(response);
                    if (businessJson.optBoolean("success")) {

                        Intent intent = new Intent(context,BusinessHandlingActivity.class);
                        intent.putExtra("fromVideo", 101);
                        context.startActivity(intent);
                    } else {
                        MyToast.show(context, businessJson.optString("msg"));

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    MyToast.show(context, "网络连接失败，请稍后重试");
                }
            }

            @Override
            public void onErrorResponse(VolleyError erro, int code) {
                LoadingDialog.dismissDialog(context);
                MyToast.show(context, "网络连接失败，请稍后重试");
            }
        });
    }

}
