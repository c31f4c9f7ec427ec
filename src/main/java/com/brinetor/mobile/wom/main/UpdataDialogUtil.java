/*
 * Checks for a newer app version in the background from the home screen. checkVersion sends the
 * phone number and install channel. A successful reply replaces the stored result and sets
 * newFlag, and the activity is asked to refresh its settings dot. A confirmation dialog is shown
 * at most once per instance of this class. Failed or unsuccessful replies leave the previous
 * result and flag as they were.
 */
package com.brinetor.mobile.wom.main;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.blueware.agent.android.instrumentation.AsyncTaskInstrumentation;
import com.brinetor.mobile.utils.AppInfo;
import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.wom.ah.R;
import com.brinetor.mobile.wom.bean.comm.UpdateVersionReqBean;
import com.brinetor.mobile.wom.bean.comm.UpdateVersionResBean;
import com.brinetor.mobile.wom.dialog.DownloadTaskDialog;
import com.brinetor.mobile.wom.http.HttpTools;

/**
 * 首页后台检查新版本：有新版本时设置红点并提示下载
 */
public class UpdataDialogUtil {

    private static final String TAG = UpdataDialogUtil.class.getSimpleName();

    /**
     * The home activity that supplies the user data, receives the dot refresh and hosts the
     * dialog.
     */
    MainActivity act;

    /** 最近一次成功的版本检查结果 */
    UpdateVersionResBean mUpdateVersionResBean;

    /** 服务器版本与当前版本不同 */
    boolean newFlag = false;

    /**
     * Set once the dialog has been shown and never reset, so later checks only update the flag and
     * dot.
     */
    private boolean dialogShown = false;

    public UpdataDialogUtil(MainActivity act) {
        this.act = act;
    }

    public void checkVersion() {
        UpdateVersionReqBean req = new UpdateVersionReqBean();
        req.setPhoneNum(act.userInfoShared.getPhoneNumber());
        req.setChl(AppInfo.getUmengChannel(act));
        HttpTools.addRequest(act, req, new HttpTools.ResponseListener() {

            @Override
            public void onResponse(String response, int tag) {
                MLog.d(TAG, response);
                UpdateVersionResBean resBean = new UpdateVersionResBean(response);
                if (resBean.isSuccess()) {
                    mUpdateVersionResBean = resBean;
                    // A plain string inequality: installed "2.1.0" against server "2.1.1" gives
                    // true, and any other difference, older or newer, gives true as well.
                    newFlag = !AppInfo.getVersion(act).equals(resBean.getVersion());
                    // Called before the dialog check, so the dot is refreshed even when no dialog
                    // is shown.
                    act.updateSettingDotFlag();
                    // 每次启动只提示一次
                    if (newFlag && !dialogShown && !act.isFinishing()) {
                        dialogShown = true;
                        showUpdateDialog(resBean);
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error, int tag) {
            }
        });
    }

    /**
     * Builds a custom-layout dialog titled with the server version and the reply's message;
     * confirm starts the download and cancel only closes the dialog.
     */
    private void showUpdateDialog(final UpdateVersionResBean resBean) {
        final Dialog dialog = new Dialog(act);
        View view = LayoutInflater.from(act).inflate(R.layout.dialog_update_version, null);
        ((TextView) view.findViewById(R.id.dialog_title)).setText("发现新版本：" + resBean.getVersion());
        ((TextView) view.findViewById(R.id.content)).setText(resBean.msg);
        Button okButton = (Button) view.findViewById(R.id.ok_button);
        okButton.setText("立即更新");
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                // With an empty URL the dialog just closes and nothing is downloaded.
                if (!TextUtils.isEmpty(resBean.getUrl())) {
                    // The download task gets the URL and the version string as its two arguments.
                    AsyncTaskInstrumentation.execute(new DownloadTaskDialog(act), resBean.getUrl(), resBean.getVersion());
                }
            }
        });
        view.findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        // Color 0 is fully transparent, so only the inflated layout's own background shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(view);
        dialog.show();
    }
}
