/*
 * Shows a home-page popup for a message response when its dialogFlag is 1. The Dialog and its
 * layout are built lazily on the first such call and reused for the lifetime of this instance.
 * Each show rebinds the title, the content and both button listeners from the current response.
 * Choosing to view cancels the dialog and opens MessageDetailsActivity for that message id.
 */
package com.brinetor.mobile.wom.main;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brinetor.mobile.message.MessageDetailsActivity;
import com.brinetor.mobile.wom.ah.R;
import com.brinetor.mobile.wom.bean.comm.MainNewsResBean;

/**
 * Function：首页消息弹窗
 */

public class MessageDialogUtil {

    private static final String TAG = MessageDialogUtil.class.getSimpleName();

    MainActivity act;

    public MessageDialogUtil(MainActivity act) {
        this.act = act;
    }

    private Dialog messageDialog;

    private View messageDialogView = null;

    public void show(MainNewsResBean resBean) {

        // 如果dialogFlag =1时候，显示dialog
        if (resBean.dialogFlag == 1) {
            // The dialog is created only once; later calls reuse the same Dialog and view.
            if (messageDialog == null) {
                generateMessageDialog();
            }
            // Nothing is shown when the owning activity is finishing, but the dialog object is
            // still kept for later calls.
            if (!act.isFinishing()) {
                messageDialog.show();
                // The texts and listeners are bound after show(). Each call replaces the previous
                // response's listeners, so the buttons always act on the latest message.
                setMessageDialogView(resBean);
            }
        }
    }

    /**
     * Function: 创建消息dialog
     */
    private void generateMessageDialog() {
        messageDialog = new Dialog(act);
        // 拿到Dialog布局
        messageDialogView = LayoutInflater.from(act).inflate(R.layout.dialog_update_version, null);
        // 设置距屏幕的边距
        messageDialogView.setPadding(32, 0, 32, 0);
        // 设置透明背景
        messageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        messageDialog.setCanceledOnTouchOutside(false);

        // 将布局设置给Dialog
        messageDialog.setContentView(messageDialogView);
    }

    /**
     * Function: 按钮点击事件和简述
     */
    private void setMessageDialogView(MainNewsResBean req) {

        TextView tv_message_title = (TextView) messageDialogView.findViewById(R.id.dialog_title);
        TextView tv_message_content = (TextView) messageDialogView.findViewById(R.id.content);
        Button btn_view_message = (Button) messageDialogView.findViewById(R.id.ok_button);
        Button btn_cancle = (Button) messageDialogView.findViewById(R.id.cancel_button);

        tv_message_title.setText(req.msgTitle);

        tv_message_content.setText(req.msgContent);

        // Copied into finals so the click listener captures this response's id and bar flag.
        final String msgId = req.msgId;
        final int ib = req.ib;

        btn_view_message.setText("立即查看");
        btn_view_message.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                messageDialog.cancel();

                Intent intent = new Intent(act, MessageDetailsActivity.class);
                intent.putExtra("msgId", msgId);
                // isPush is always true when the details page is opened from this popup.
                intent.putExtra("isPush", true);
                intent.putExtra("isShowBar", ib);
                Bundle mBundle = new Bundle();
                intent.putExtras(mBundle);
                act.startActivity(intent);
            }
        });

        btn_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                messageDialog.cancel();
            }
        });

    }
}
