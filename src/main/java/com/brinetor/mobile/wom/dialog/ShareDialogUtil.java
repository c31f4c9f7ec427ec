/*
 * Builds a share dialog with a close button and three channel buttons: weixinBtn, sinaBtn and
 * txWeiboBtn. init inflates the layout and wraps it with DialogUtils.getDialog. Each channel
 * handler dismisses the dialog, counts a click under that channel's menu ID through
 * HbDataBaseHelper, asks ShareContentUtils for content built from type and a channel number, and
 * passes it to the caller's ShareWayListener. The index argument picks, through getShareMenuId,
 * which three-element ID array supplies those counting keys, while type goes straight to
 * ShareContentUtils.
 */
package com.brinetor.mobile.wom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.brinetor.mobile.utils.DialogUtils;
import com.brinetor.mobile.utils.ShareContentUtils;
import com.brinetor.mobile.wom.ah.R;
import com.brinetor.mobile.wom.bean.comm.ShareContent;
import com.brinetor.mobile.wom.configs.MenuId;
import com.brinetor.mobile.wom.hb.HbDataBaseHelper;

public class ShareDialogUtil {
	/**
	 * The values 1 to 8 are the ones getShareMenuId accepts; each selects the menu ID array of the
	 * same name below.
	 */
	public static final int SET_SHARE_INDEX = 1;
	public static final int MY_GIFT_SHARE_INDEX = 2;
	public static final int G3_TEST_SHARE_INDEX = 3;
	public static final int TEST_DETAIL_SHARE_INDEX = 4;
	public static final int GIFT_EXCHANGE_SHARE_INDEX = 5;
	public static final int JOB_SHARE_INDEX = 6;
	public static final int JOB_REWARD_SHARE_INDEX = 7;
	public static final int BROADBAND_SHARE_INDEX = 8;

	/**
	 * Each array lists its IDs in WX, SINA, TX order, and init relies on that order: weixinBtn
	 * counts menuIds[0], sinaBtn menuIds[1] and txWeiboBtn menuIds[2].
	 */
	public static final String[] SET_SHARE = { MenuId.SET_SHARE_WX, MenuId.SET_SHARE_SINA, MenuId.SET_SHARE_TX };
	public static final String[] MY_GIFT_SHARE = { MenuId.GIFT_SHARE_WX, MenuId.GIFT_SHARE_SINA, MenuId.GIFT_SHARE_TX };
	public static final String[] G3_TEST_SHARE = { MenuId.G3_TEST_SHOW_WX, MenuId.G3_TEST_SHOW_SINA, MenuId.G3_TEST_SHOW_TX };
	public static final String[] TEST_DETAIL_SHARE = { MenuId.G3_TEST_DETAIL_WX, MenuId.G3_TEST_DETAIL_SINA, MenuId.G3_TEST_DETAIL_TX };
	public static final String[] GIFT_EXCHANGE_SHARE = { MenuId.GIFT_EXCHANGE_SHARE_WX, MenuId.GIFT_EXCHANGE_SHARE_SINA, MenuId.GIFT_EXCHANGE_SHARE_TX };
	public static final String[] JOB_SHARE = { MenuId.JOB_WX_SHARE, MenuId.JOB_SINA_SHARE, MenuId.JOB_TX_SHARE };
	public static final String[] JOB_REWARD_SHARE = { MenuId.JOB_REWARD_WX_SHARE, MenuId.JOB_REWARD_SINA_SHARE, MenuId.JOB_REWARD_TX_SHARE };
	public static final String[] BROADBAND_SHARE = { MenuId.BROADBAND_RENEWALS_SHARE_WX, MenuId.BROADBAND_RENEWALS_SHARE_SINA, MenuId.BROADBAND_RENEWALS_SHARE_TX };

	public interface ShareWayListener {
		public void shareWay(ShareContent shareContent);
	}

	public static Dialog init(final Context context, final int type, final int index,final ShareWayListener shareWayListener) {
		View shareView = LayoutInflater.from(context).inflate(R.layout.cell_set_share_dialog, null);
		final ShareContentUtils mShareUtil = new ShareContentUtils(context);
		final Dialog shareDialog = DialogUtils.getDialog(context, shareView, null);
		ImageButton closeBtn = (ImageButton) shareView.findViewById(R.id.close_share_dialog);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareDialog.dismiss();
			}
		});

		LinearLayout txWeiboBtn = (LinearLayout) shareView.findViewById(R.id.share_weibo_btn);

		LinearLayout weixinBtn = (LinearLayout) shareView.findViewById(R.id.share_weixin_btn);
		LinearLayout sinaBtn = (LinearLayout) shareView.findViewById(R.id.share_sina_btn);
		// An index outside 1 to 8 yields null here, and the first channel click would then throw
		// NullPointerException when reading menuIds.
		final String[] menuIds = getShareMenuId(index);

		// 分享到腾讯微博
		txWeiboBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Each handler dismisses the dialog first, then counts and builds the content. The
				// channel number passed to getShareContent is one more than the menuIds position:
				// 3 here against menuIds[2].
				shareDialog.dismiss();
				// 统计
				HbDataBaseHelper.incrementCount(context, menuIds[2]);
				ShareContent sc = mShareUtil.getShareContent(type, 3);
				shareWayListener.shareWay(sc);
			}
		});

		// 分享到微信
		weixinBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				shareDialog.dismiss();
				// 统计
				HbDataBaseHelper.incrementCount(context, menuIds[0]);
				ShareContent sc = mShareUtil.getShareContent(type, 1);
				shareWayListener.shareWay(sc);
			}
		});

		// 分享到新浪微博
		sinaBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				shareDialog.dismiss();
				// 统计
				HbDataBaseHelper.incrementCount(context, menuIds[1]);
				ShareContent sc = mShareUtil.getShareContent(type, 2);
				shareWayListener.shareWay(sc);
			}
		});

		// The handlers run only on later clicks, so the context and listener they captured must
		// still be usable then.
		return shareDialog;
	}

	/**
	 * 获取统计ID
	 * 
	 * @param index
	 * @return
	 */
	public static String[] getShareMenuId(int index) {
		String[] menuId = null;
		// There is no default branch, so an unknown index leaves menuId null, and null is
		// returned.
		switch (index) {
			case SET_SHARE_INDEX:
				menuId = SET_SHARE;
				break;
			case MY_GIFT_SHARE_INDEX:
				menuId = MY_GIFT_SHARE;
				break;
			case G3_TEST_SHARE_INDEX:
				menuId = G3_TEST_SHARE;
				break;
			case TEST_DETAIL_SHARE_INDEX:
				menuId = TEST_DETAIL_SHARE;
				break;
			case GIFT_EXCHANGE_SHARE_INDEX:
				menuId = GIFT_EXCHANGE_SHARE;
				break;
			case JOB_SHARE_INDEX:
				menuId = JOB_SHARE;
				break;
			case JOB_REWARD_SHARE_INDEX:
				menuId = JOB_REWARD_SHARE;
				break;
			case BROADBAND_SHARE_INDEX:
				menuId = BROADBAND_SHARE;
				break;
		}
		return menuId;
	}

	public interface ResponseListener {
		public void sendMessage(Message msg);
	}
}
