// 代替银联支付插件的支付界面 (com.unionpay.uppay.PayActivity)：不付款，回复 pay_result = "cancel"；
// 只有测试自己设置 payResult 时才回复别的值（用一次后恢复 "cancel"）
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {

	public static String payResult = "cancel";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent data = new Intent();
		data.putExtra("pay_result", payResult);
		payResult = "cancel";
		setResult(RESULT_OK, data);
		// Finishes inside onCreate, so no payment screen is ever shown; the plugin's real activity
		// shows the payment form and waits for the user.
		finish();
	}
}
