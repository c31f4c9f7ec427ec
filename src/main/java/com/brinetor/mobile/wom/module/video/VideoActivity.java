/*
 * Shows a banner and a grid of video services built from a server response. startVideoActivity
 * fetches that response before launching the screen and passes it as the "data" extra, which
 * initData parses again. Each grid tap records a click count for known codes, then routes by user
 * type: 2G users get a warning before a web page, and others go through video3G. video3G sends
 * subscribed items to appInstall to open or install the app, and otherwise offers subscription or
 * the web page. Every dialog is built by showDialog, and every path into BusinessHandlingActivity
 * sets mIsFlowPre, which onResume uses to refetch the list once on return.
 */
package com.brinetor.mobile.wom.module.video;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.brinetor.mobile.utils.AppInfo;
import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.utils.MyToast;
import com.brinetor.mobile.wom.BaseActivity;
import com.brinetor.mobile.wom.WebViewActivity;
import com.brinetor.mobile.wom.ah.R;
import com.brinetor.mobile.wom.annotation.ContentViewById;
import com.brinetor.mobile.wom.annotation.ViewById;
import com.brinetor.mobile.wom.configs.MenuId;
import com.brinetor.mobile.wom.hb.HbDataBaseHelper;
import com.brinetor.mobile.wom.http.HttpTools;
import com.brinetor.mobile.wom.module.business.BusinessHandlingActivity;
import com.brinetor.mobile.wom.module.video.adapter.VideoGridAdapter;
import com.brinetor.mobile.wom.module.video.bean.VideoItem;
import com.brinetor.mobile.wom.module.video.bean.WoVideoRequest;
import com.brinetor.mobile.wom.module.video.bean.WoVideoResponse;
import com.brinetor.mobile.wom.shared.SharedPreferencesUtil;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;
import com.brinetor.mobile.wom.view.LoadingDialog;
import com.brinetor.mobile.wom.view.MyGridView;
import com.brinetor.mobile.wom.view.UIActionBar;
import com.squareup.picasso.Picasso;

import java.util.List;

@ContentViewById(R.layout.activity_video)
public class VideoActivity extends BaseActivity {

    private static final String TAG = VideoActivity.class.getSimpleName();

    @ViewById(R.id.video_grid_view)
    private MyGridView mMyGridView;

    @ViewById(R.id.ui_actionbar_video)
    private UIActionBar mUIActionBar;

    private VideoGridAdapter mVideoAdaper;

    private List<VideoItem> mVideoItems;

    @ViewById(R.id.top_img)
    private ImageView mTopImg;

    private UserInfoSharedPreferences mUserInfo;

    /**
     * Set just before leaving for BusinessHandlingActivity; onResume clears it and refreshes, so
     * each trip causes one reload.
     */
    private boolean mIsFlowPre;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setGestureFinish(false);
    }

    @Override
    public void initComponents() {
        mUIActionBar.setOnLeftBtnImage(R.drawable.p_actionbar_back_img);
        mUIActionBar.setOnLeftBtnToBack(this, true);
        mUIActionBar.setTitle(getString(R.string.video));
        // The right action opens a fixed help page in WebViewActivity with zoom turned off.
        mUIActionBar.addRightAction(new UIActionBar.Action() {
            @Override
            public void performAction(View view) {
                Intent mIntent = new Intent(VideoActivity.this,
                        WebViewActivity.class);
                mIntent.putExtra("url",
                        "http://203.0.113.10:8090/html/help/video_faq.html");
                mIntent.putExtra("zoom",
                        false);
                startActivity(mIntent);
            }

            @Override
            public int getDrawable() {
                return R.drawable.broad_band_description;
            }
        });
    }

    @Override
    public void addListener() {
        mTopImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The banner click is counted before any check, so it is recorded for 2G users
                // too.
                HbDataBaseHelper.incrementCount(VideoActivity.this, MenuId.VIDEO_V_BANNER);

                // Whatever the 2G result, the click ends by setting mIsFlowPre and opening
                // BusinessHandlingActivity, so a 2G user sees the hint toast and is still
                // forwarded.
                if (mUserInfo.is2GUser()) {
                    MyToast.show(VideoActivity.this,
                            R.string.video_wo_2G_hint, Toast.LENGTH_LONG);
                } else {
                    if(mVideoItems!=null && mVideoItems.size()>0){
                        VideoItem videoItem = mVideoItems.get(mVideoItems.size() - 1);
                    }
                }
                mUserInfo.getPhoneNumber();
                mIsFlowPre = true;
                BusinessHandlingActivity.fromVideoStartActivity(VideoActivity.this);

            }
        });

        mMyGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position indexes mVideoItems directly, the same list given to the adapter in
                // initData.
                final VideoItem videoItem = mVideoItems.get(position);
                String code = videoItem.getCode();
                saveMenuId(code);

                MLog.d("yy", "gettype=" + mUserInfo.getUserType() );
                MLog.d("yy", "code=" + videoItem.getCode());
                MLog.d("yy", "用户type=" + mUserInfo.is2GUser());

                // For 2G users, the first dialog button opens the item's t_url in WebViewActivity
                // and the second only closes; both paths dismiss the dialog.
                if (mUserInfo.is2GUser()) {
                    final Dialog dialog = new Dialog(VideoActivity.this);
                    String msg = getString(R.string.video_2G_web_hint);
                    showDialog(R.string.continue_to_visit, R.string.cancel, msg, dialog, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case R.id.video_btn1:
                                    toWebPage(videoItem.getName(), videoItem.getT_url());
                                    break;
                                case R.id.video_btn2:
                                    break;
                                default:
                                    break;
                            }
                            dialog.dismiss();
                        }
                    });
                } else {
                  video3G(videoItem);
                }
            }
        });

    }

    /**
     * Only four item codes map to MenuId constants. Any other code, including null, returns
     * without counting, because each literal is on the left of equals.
     */
    private void saveMenuId(String code) {
        String id;
        //统计视频菜单的点击事件
        if ("99108907".equals(code)) {
            id = MenuId.VIDEO_V_TX;
        } else if ("333950".equals(code)) {
            id = MenuId.VIDEO_FH;
        } else if ("332017".equals(code)) {
            id = MenuId.VIDEO_PPTV;
        } else if ("332023".equals(code)) {
            id = MenuId.VIDEO_XL;
        } else {
            return;
        }
        HbDataBaseHelper.incrementCount(this, id);
    }

    @Override
    public void initData() {

        // mUserInfo is set here because both click listeners read it.
        mUserInfo = new UserInfoSharedPreferences(this);

        String data = getIntent().getStringExtra("data");
        // The extra holds the raw response body that startVideoActivity already checked with
        // isSuccess, so it is parsed a second time here.
        final WoVideoResponse woVideo = new WoVideoResponse(data);

        mVideoItems = woVideo.getVideoItems();
        // Posted so that it runs once the view is attached and has layout params. The banner
        // height is 11/32 of the screen width using integer division; for example, a
        // 1080-pixel-wide screen gives 11880 / 32 = 371 pixels.
        mTopImg.post(new Runnable() {
            @Override
            public void run() {
                DisplayMetrics dm = getResources().getDisplayMetrics();
                ViewGroup.LayoutParams params = mTopImg.getLayoutParams();
                params.height = (dm.widthPixels * 11) / 32;
                mTopImg.setLayoutParams(params);
            }
        });
        // Picasso shows img_default while the banner image loads.
        Picasso.with(this).load(woVideo.getbImg()).placeholder(R.drawable.img_default).into(mTopImg);

        mVideoAdaper = new VideoGridAdapter(this, mVideoItems);
        mMyGridView.setAdapter(mVideoAdaper);

    }


    /**
     * 3G子菜单跳转逻辑
     *
     * @param videoItem
     */
    private void video3G(final VideoItem videoItem) {
        //已订购时检查客户端是否已安装
        if ("1".equals(videoItem.getOrder())) {
            // Only the order value "1" counts as subscribed; any other value, including null, gets
            // the subscription dialog.
            appInstall(videoItem);
        } else {
            String msg = getString(R.string.no_order_hint, videoItem.getName());
            final Dialog dialog = new Dialog(this);
            showDialog(R.string.now_order, R.string.to_video_web, msg, dialog, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.video_btn1:
                            // Choosing to subscribe sets mIsFlowPre, so the grid is refetched when
                            // the user comes back.
                            mUserInfo.getPhoneNumber();
                            mIsFlowPre = true;
                            BusinessHandlingActivity.fromVideoStartActivity(VideoActivity.this);
                            break;
                        case R.id.video_btn2:
                            toWebPage(videoItem.getName(), videoItem.getT_url());
                            break;
                        default:
                            break;
                    }
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * 判断视频软件是否已安装
     *
     * @param videoItem
     */
    private void appInstall(final VideoItem videoItem) {

        final String pack = videoItem.getPack();
        boolean installed = AppInfo.isInstall(this, pack);
        final Dialog dialog = new Dialog(this);
        if (installed) {

            // The per-item "InstallHint" + code preference makes the open prompt appear only once.
            // It is set to true before the dialog is shown, so later taps launch the app directly
            // even if the user cancelled the first prompt.
            boolean isHint = SharedPreferencesUtil.getBoolean(this, "InstallHint" + videoItem.getCode(), false);
            if (!isHint) {
                SharedPreferencesUtil.putBoolean(this, "InstallHint" + videoItem.getCode(), true);
                String msg = getString(R.string.order_open_hint, videoItem.getName());
                showDialog(R.string.now_open, R.string.cancel, msg, dialog, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.video_btn1:
                                toVideoApp(pack);
                                break;
                            case R.id.video_btn2:
                                break;
                            default:
                                break;
                        }
                        dialog.dismiss();
                    }
                });
            } else {
                toVideoApp(pack);
            }

        } else {
            String msg = getString(R.string.order_down_hint, videoItem.getName());
            showDialog(R.string.now_down, R.string.cancel, msg, dialog, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.video_btn1:
                            // Opens the store page for the package through a market URI; the catch
                            // covers devices where no activity handles that URI and shows a
                            // failure toast instead of crashing.
                            Uri uri = Uri.parse("market://details?id=" + pack);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                // 没有应用市场
                                MyToast.show(VideoActivity.this, "跳转失败");
                            }
                            break;
                        case R.id.video_btn2:
                            break;
                        default:
                            break;
                    }
                    dialog.dismiss();
                }
            });
        }
    }

    private void toWebPage(String name, String url) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("title", name);
        intent.putExtra("url", url);
        intent.putExtra("showBar", true);
        startActivity(intent);
    }


    /**
     * 跳转视频
     *
     * @param pack
     */
    private void toVideoApp(String pack) {
        PackageManager pm = this.getPackageManager();
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher activity; that case shows a failure toast.
        Intent intent = pm.getLaunchIntentForPackage(pack);
        if (intent != null)
            this.startActivity(intent);
        else {
            MyToast.show(this, "跳转失败");
        }
    }

    /**
     * One listener is attached to both buttons, so callers tell them apart by id: video_btn1 shows
     * okRes and video_btn2 shows cancelRes. Each caller's listener dismisses the dialog itself.
     */
    private void showDialog(int okRes, int cancelRes, String msg, Dialog dialog, View.OnClickListener clickListener) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_video, null);
        view.setPadding(32, 0, 32, 0);

        // Color 0 is fully transparent, which removes the default window background so only the
        // inflated layout is visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(view);

        TextView msgTV = (TextView) view.findViewById(R.id.message_text_view);
        Button okBtn = (Button) view.findViewById(R.id.video_btn1);
        Button cancelBtn = (Button) view.findViewById(R.id.video_btn2);

        okBtn.setText(okRes);
        cancelBtn.setText(cancelRes);
        msgTV.setText(msg);

        okBtn.setOnClickListener(clickListener);
        cancelBtn.setOnClickListener(clickListener);

        dialog.show();
    }

    /**
     * 启动视频页面
     *
     * @param context 当前页面
     */
    public static void startVideoActivity(final Activity context) {
        // Sends the stored number, user type, pay type and place before the screen exists;
        // VideoActivity opens only on a successful response, carrying that response as its data.
        LoadingDialog.showDialog(context);
        final UserInfoSharedPreferences user = new UserInfoSharedPreferences(context);
        String num = user.getPhoneNumber();
        WoVideoRequest request = new WoVideoRequest();
        request.setNum(num);
        request.setNet(user.getUserType());
        request.setPt(user.getPayType());
        request.setRc(user.getToPlace());
        HttpTools.addRequest(context, request, new HttpTools.ResponseListener() {
            @Override
            public void onResponse(String response, int id) {
                // The loading dialog is dismissed first in both callbacks, so it never stays up
                // after a reply.
                LoadingDialog.dismissDialog(context);
                MLog.d(TAG, "response:" + response);
                WoVideoResponse woVideo = new WoVideoResponse(response);
                if (woVideo.isSuccess()) {
                    HbDataBaseHelper.incrementCount(context, MenuId.VIDEO_V);
                    Intent intent = new Intent(context, VideoActivity.class);
                    intent.putExtra("data", response);
                    context.startActivity(intent);
                } else {
                    MyToast.show(context, woVideo.getMessage());
                }
            }

            @Override
            public void onErrorResponse(VolleyError erro, int id) {
                LoadingDialog.dismissDialog(context);
                MyToast.show(context, R.string.connection_server_faild, Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Sends the same request as startVideoActivity, but on success it clears and refills
     * mVideoItems and notifies the adapter instead of starting a screen; on failure the current
     * list stays unchanged.
     */
    private void freshData() {
        LoadingDialog.showDialog(this);
        final UserInfoSharedPreferences user = new UserInfoSharedPreferences(this);
        String num = user.getPhoneNumber();
        WoVideoRequest request = new WoVideoRequest();
        request.setNum(num);
        request.setNet(user.getUserType());
        request.setPt(user.getPayType());
        request.setRc(user.getToPlace());
        HttpTools.addRequest(this, request, new HttpTools.ResponseListener() {
            @Override
            public void onResponse(String response, int id) {
                LoadingDialog.dismissDialog(VideoActivity.this);
                MLog.d(TAG, "response:" + response);
                WoVideoResponse woVideo = new WoVideoResponse(response);
                if (woVideo.isSuccess()) {
                    mVideoItems.clear();
                    mVideoItems.addAll(woVideo.getVideoItems());
                    mVideoAdaper.notifyDataSetChanged();
                } else {
                    MyToast.show(VideoActivity.this, woVideo.getMessage());
                }
            }

            @Override
            public void onErrorResponse(VolleyError erro, int id) {
                LoadingDialog.dismissDialog(VideoActivity.this);
                MyToast.show(VideoActivity.this, R.string.connection_server_faild, Toast.LENGTH_SHORT);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before the request, so a later onResume while the request is pending
        // does not start a second reload.
        if (mIsFlowPre) {
            mIsFlowPre = false;
            freshData();
        }
    }
}
