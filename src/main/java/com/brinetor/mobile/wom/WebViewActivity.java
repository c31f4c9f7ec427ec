/*
 * Hosts a WebView that loads the URL passed in the launching Intent and links page script to
 * native code. Links to other hosts, tel: and sms: links, rtsp: streams and downloads go to
 * outside activities, while same-host links stay in the view. Pages use the "wom" object to show
 * the back/forward bar or set the title, and the "uppay" object to start a UnionPay payment. The
 * payment result comes back through onActivityResult and payResult, which call the page's
 * pay_result function. The serialNumber, sysBackUrl and resultIndex fields carry one payment
 * across these calls, and WebToNativeEvent events from EventBus open native screens by jump flag.
 */
package com.brinetor.mobile.wom;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.blueware.agent.android.util.OneapmWebViewClient;
import com.brinetor.mobile.utility.AttributionActivity;
import com.brinetor.mobile.utility.BusinessHallActivity;
import com.brinetor.mobile.utility.VideoPlayerActivity;
import com.brinetor.mobile.utility.Wonderful3GActivity;
import com.brinetor.mobile.utils.GetSystemInfo;
import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.utils.UmengUtils;
import com.brinetor.mobile.wom.ah.R;
import com.brinetor.mobile.wom.bean.ModuleData;
import com.brinetor.mobile.wom.bean.comm.UpPay;
import com.brinetor.mobile.wom.bean.event.WebToNativeEvent;
import com.brinetor.mobile.wom.configs.Configs;
import com.brinetor.mobile.wom.feedback.FeedbackActivity;
import com.brinetor.mobile.wom.main.MainModuleFactory;
import com.brinetor.mobile.wom.main.ModuleLayerUtil;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;
import com.brinetor.mobile.wom.view.LoadingDialog;
import com.brinetor.mobile.wom.view.MyWebView;
import com.brinetor.mobile.wom.view.UIActionBar;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;
import com.zxing.activity.CaptureActivity;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class WebViewActivity extends BaseActivity implements View.OnClickListener {

    protected static final String TAG = WebViewActivity.class.getSimpleName();
    public UIActionBar mUIActionBar;
    private String title;
    private MyWebView webView;
    private String urlStr;
    private RelativeLayout networkErrLayer;
    /**
     * Set to false by any load error; after that, the back key closes the activity instead of
     * walking back through the WebView history.
     */
    private boolean loadOk = true;
    private boolean showBar = false;
    private boolean use;
    private boolean isZoom = true;
    RelativeLayout controlBar;
    ImageView webBack,webAdvance;
    private UserInfoSharedPreferences userInfo;

    /**
     * Transaction number of the payment in progress, or empty when none; startPay rejects a second
     * request with the same number, and payResult reports it as "id".
     */
    private String serialNumber = "";
    private String sysBackUrl = "";
    /**
     * Set to 1 while a payment started by startPay waits for its result; onActivityResult reads
     * the pay result only when it is 1, and payResult sets it back to 0.
     */
    private int resultIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_web_browser);
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        
        // getIntentData uses mUIActionBar and controlBar, which only initComponents assigns from
        // the layout, so initComponents must have run before this point.
        getIntentData();

        // With network type 0 the error layer is shown and openWeb is never called, so the WebView
        // gets no clients, bridges or settings.
        if (GetSystemInfo.getNetWorkType(this) == 0) {
            networkErrLayer.setVisibility(View.VISIBLE);
        } else {
            openWeb(urlStr);
        }
    }

    /**
     * Extras that are missing fall back to use=false, zoom=true and showBar=false; the title is
     * set only when it is non-empty, so the action bar otherwise keeps its layout text.
     */
    private void getIntentData() {
    	userInfo = new UserInfoSharedPreferences(this);
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        urlStr = intent.getStringExtra("url");
        use = intent.getBooleanExtra("use", false);
        isZoom = intent.getBooleanExtra("zoom", true);
        showBar = intent.getBooleanExtra("showBar", false);
        if(!TextUtils.isEmpty(title)){
        	mUIActionBar.setTitle(title);
        }
        controlBar.setVisibility(showBar ? View.VISIBLE : View.GONE);

    }

    @Override
    public void initComponents() {
    	mUIActionBar = (UIActionBar) findViewById(R.id.ui_actionbar_home);
        webView = (MyWebView) findViewById(R.id.web);
        networkErrLayer = (RelativeLayout) findViewById(R.id.network_err);
        controlBar = (RelativeLayout) findViewById(R.id.control_bar);
        webBack = (ImageView) findViewById(R.id.webkit_back);
        webAdvance = (ImageView) findViewById(R.id.webkit_advance);
        
        mUIActionBar.setOnLeftBtnImage(R.drawable.p_actionbar_back_img);
        mUIActionBar.setOnLeftBtnToBack(this, true);
    }

    @Override
    public void addListener() {
    	mUIActionBar.setOnLeftBtnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    	webBack.setOnClickListener(this);
    	webAdvance.setOnClickListener(this);
    }

    /**
     * Clients, bridges and settings are set before loadUrl so the first page's errors, progress,
     * links and downloads already pass through them; the loading dialog shown here closes on an
     * error or at full progress.
     */
    private void openWeb(String url) {
    	LoadingDialog.showDialog(this);
        webView.setWebViewClient(new OneapmWebViewClient() {

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                MLog.e(TAG, "errorCode:" + errorCode + ",description:" + description);
                loadOk = false;
                LoadingDialog.dismissDialog(WebViewActivity.this);
            }

            // Returning true stops the WebView from loading the URL itself. A "http" prefix also
            // matches https, so an https link to a host other than the opened page's host or the
            // server's host opens externally, while a link to either of those hosts falls through
            // to the default handling.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
            	
            	 // 应用打开的网站以外的网页交给浏览器，不带本地接口
            	 if (url.startsWith("tel:") || url.startsWith("sms:") || (url.startsWith("http") && !isOpenedSite(url))) {
                     try {
                         Intent intent = new Intent(Intent.ACTION_VIEW,
                                 Uri.parse(url));
                         startActivity(intent);
                     } catch (Exception e) {
                         e.printStackTrace();
                     }
                     return true;
                 } else if (url.startsWith("rtsp://")) {
                     try {
                         Intent intent = new Intent();
                         intent.setAction(Intent.ACTION_VIEW);
                         intent.setData(Uri.parse(url));
                         startActivity(intent);
                     } catch (Exception e) {
                         e.printStackTrace();
                         Intent intent = new Intent(WebViewActivity.this, VideoPlayerActivity.class);
                         intent.putExtra("url", url);
                         startActivity(intent);
                     }
                     return true;
                 } else {
                     // Same-host web links and any scheme not tested above get the default
                     // handling.
                     return super.shouldOverrideUrlLoading(view, url);
                 }
            }
            
           
        });
        
        webView.setWebChromeClient(new WebChromeClient() {
             
			@Override
        	public void onProgressChanged(WebView view, int newProgress) {
        		super.onProgressChanged(view, newProgress);
        		// Only a progress of 100 closes the dialog; partial progress leaves it open.
        		if(newProgress == 100){
        			LoadingDialog.dismissDialog(WebViewActivity.this);
        		}
        	}
        });
        
        // Downloads are not fetched inside the WebView: the URL is handed to an ACTION_VIEW
        // intent, and a failure to start one is only printed.
        webView.setDownloadListener(new DownloadListener() {
            
            @Override
            public void onDownloadStart(String url, String userAgent,
                    String contentDisposition, String mimetype,
                    long contentLength) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The page reaches these bridges as the globals wom, android and uppay.
        webView.addJavascriptInterface(new JavaScripdtObject(), "wom");
        webView.addJavascriptInterface(webView.getJsObject(), "android");
        webView.addJavascriptInterface(new JavaScriptUPPay(), "uppay");
        WebSettings websetting = webView.getSettings();
        websetting.setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        websetting.setBuiltInZoomControls(true);
        websetting.setSupportZoom(false);
        // LOAD_NO_CACHE makes each load go to the network instead of the WebView cache.
        websetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websetting.setDomStorageEnabled(true);

        // Callers pass zoom=false (as the help page in onEvent does) to keep the default zoom
        // density instead of FAR.
        if (isZoom) {

            websetting.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        }
        websetting.setUseWideViewPort(true);
		websetting.setLoadWithOverviewMode(true);
		// The stored phone number goes out in the x-up-calling-line-id header of this first
		// request only.
		Map<String, String> headsMap = new HashMap<String, String>();
		String phoneNum = new UserInfoSharedPreferences(this).getPhoneNumber();
		headsMap.put("x-up-calling-line-id", phoneNum);
		MLog.d(TAG, "url--->"+url);
		webView.loadUrl(url, headsMap);
    }

    /** 与打开的网页或服务器同一主机 */
    private boolean isOpenedSite(String url) {
        // Hosts are compared case-insensitively with the opened URL's host and
        // Configs.SERVER_URL's host, so scheme and port are ignored; a URL with no host returns
        // false.
        String host = Uri.parse(url).getHost();
        return host != null && (host.equalsIgnoreCase(Uri.parse(urlStr).getHost())
                || host.equalsIgnoreCase(Uri.parse(Configs.SERVER_URL).getHost()));
    }

	/**
	 * Script calls into these methods arrive off the UI thread, so each view change is posted to
	 * mHandler.
	 */
	public class JavaScripdtObject {
		
		/**
         * 控制控制栏的显示
         * @param value "1"表示显示，其他值表示隐藏
         */
        @JavascriptInterface
        public void showControlBar(final String value) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Only the exact string "1" shows the bar; null or any other value hides it.
                    showBar = "1".equals(value);
                    controlBar.setVisibility(showBar ? View.VISIBLE : View.GONE);
                }
            });
        }
        
        /**
         * 显示标题
         * @param value
         */
        @JavascriptInterface
        public void setTitle(String value) {
            // The field is written at once, but the posted runnable reads it when it runs, so two
            // quick calls both show the second title; null or empty clears the title.
            WebViewActivity.this.title = value;
            // 因 javascript 的调用并不在 UI 线程中，此处需要显式地调用 Handler 来改变 UI 状态
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                	if(!TextUtils.isEmpty(title)){
                		mUIActionBar.setTitle(title);
                	} else {
                		mUIActionBar.setTitle("");
                	}
                }
            });
        }
	}
	
	/**
	 * Reached from the page as uppay.startPay(json); the UpPay bean supplies the transaction
	 * number, type and callback URL.
	 */
	public class JavaScriptUPPay {
	    /**
         * 调用银联支付
         * @param jsonStr Json 交易流水号、支付类型和回调地址
         */
		@JavascriptInterface
        public void startPay(String jsonStr) {
        	UpPay pay = new UpPay(jsonStr);
        	
        	String sn = pay.getTn();
        	// A non-empty number equal to the pending one is answered with "repeat" (state 2);
        	// payResult also resets serialNumber, sysBackUrl and resultIndex.
        	if (!TextUtils.isEmpty(sn) && sn.equals(serialNumber)) {
        		// 请勿重复支付请求
        		payResult("repeat");
        		return;
        	}
        	
        	// A missing transaction number is reported as "fail" with no payment started.
        	if (sn == null || sn.equals("")) {
        		payResult("fail");
        		return;
        	} else {
        		serialNumber = sn;
        	}
        	
        	sysBackUrl = pay.getSysBackUrl();

            String paySerialNumber = sn;
        	// Only type "01" is passed through; any other value, including null, becomes "00".
        	String payType = "00";
        	if ("01".equals(pay.getType())) {
        		payType = "01";
        	}
        	
        	// Set before launching so that onActivityResult treats the next result as this
        	// payment's.
        	resultIndex = 1;
            startPayByJAR(paySerialNumber, payType);
        }
	}

    /**
     * No messages are handled; the handler is used only to post runnables to the main thread,
     * where the activity and this field are created.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }

    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.webkit_back:
            webView.goBack();
            break;
        case R.id.webkit_advance:
            webView.goForward();
            break;
        }
    }
    
    /**
     * Back walks the WebView history only when no load error has occurred and history exists,
     * otherwise it closes the activity; the menu key is consumed with no action.
     */
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = true;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if(loadOk && webView.canGoBack()){
					webView.goBack();
				}else{
					this.finish();
				}
				break;
			case KeyEvent.KEYCODE_MENU:
				break;
			default:
				consumed = super.onKeyDown(keyCode, event);
				break;
		}
		return consumed;
	}
    
    /**
     * Each pause and resume is reported to Umeng, so its session tracking stays paired.
     */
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
	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Launches UnionPay's PayActivity with the transaction number and type; its result returns
	 * through onActivityResult.
	 */
	private void startPayByJAR(String serialNumber, String typeID) {
		MLog.d(TAG, "serialNumber：" + serialNumber + ",type：" + typeID);
        UPPayAssistEx.startPayByJAR(this, PayActivity.class, null, null, serialNumber, typeID);
    }
	
	/**
	 * requestCode and resultCode are not checked: any result with non-null data is read as the
	 * payment result while resultIndex is 1, and otherwise ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data == null) {
			return;
		}
			switch (resultIndex) {
				case 1:
					String str = data.getExtras().getString("pay_result");
					payResult(str);
					break;
			}
		
		
	}
	
	/**
	 * Maps the result to a state: success 0, fail 1, cancel -1, repeat 2, and anything else 1. For
	 * example, "cancel" gives {"state":"-1","id":<pending number>,"sysBackUrl":<stored url>}.
	 */
	private void payResult(String str) {
		int state = 1;
		if (str.equalsIgnoreCase("success")) {
			state = 0;
		} else if(str.equalsIgnoreCase("fail")) {
			state = 1;
		} else if(str.equalsIgnoreCase("cancel")) {
			state = -1;
		} else if(str.equalsIgnoreCase("repeat")) {
			state = 2;
		}
		
		// The string is built before the fields are reset below, so the posted call still reports
		// this payment's number and URL.
		final String jsonStr = "{\"state\":\"" + state + "\",\"id\":\"" + serialNumber + "\",\"sysBackUrl\":\"" + sysBackUrl + "\"}";
		// startPay 在 javascript 的线程中调用，WebView 只能在 UI 线程中使用
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Calls the page's global pay_result function with the object literal; this has to
				// run on the UI thread, hence the post.
				webView.loadUrl("javascript:pay_result(" + jsonStr +")");
			}
		});
		
		resultIndex = 0;
		serialNumber = "";
		sysBackUrl = "";
	}
	
	/**
	 * A null module, for example when no module of the requested type exists, is ignored.
	 */
	private void jumpModulePage(ModuleData data) {
		if (data != null) 
			MainModuleFactory.onPageJump(this, data);
	}
	
	/**
	 * Runs when a WebToNativeEvent is posted to EventBus. Flags 1 to 9 open the module of the same
	 * type number; 10 to 14 and 17 to 23 open fixed screens; any other flag does nothing.
	 */
	public void onEvent(@NonNull WebToNativeEvent event) {
		if (event.jumpFlag == 16 || event.isBanner) {
			switch (event.jumpFlag) {
			case 1:
				jumpModulePage(ModuleLayerUtil.getModuleByType(this, 1));
				break;
			case 2:
				jumpModulePage(ModuleLayerUtil.getModuleByType(this, 2));
				break;
			case 3:
				jumpModulePage(ModuleLayerUtil.getModuleByType(this, 3));
				break;
			case 4:
				jumpModulePage(ModuleLayerUtil.getModuleByType(this, 4));
				break;
			case 5:
				jumpModulePage(ModuleLayerUtil.getModuleByType(this, 5));
				break;
			case 6:
				jumpModulePage(ModuleLayerUtil.getModuleByType(this, 6));
				break;
			case 7:
				jumpModulePage(ModuleLayerUtil.getModuleByType(this, 7));
				break;
			case 8:
				jumpModulePage(ModuleLayerUtil.getModuleByType(this, 8));
				break;
			case 9:
				jumpModulePage(ModuleLayerUtil.getModuleByType(this, 9));
				break;
			case 10:
				Intent intent = new Intent(this, BusinessHallActivity.class);
				startActivity(intent);
				break;
			case 11:
				intent = new Intent(this, AttributionActivity.class);
				startActivity(intent);
				break;
			case 12:
				intent = new Intent(this,CaptureActivity.class);
				startActivity(intent);
				break;
			case 13:
				Wonderful3GActivity.startWonderful3GActivity(this);
				break;
			case 14:
				// Opens another instance of this activity on the business-map URL resource with a
				// fixed title.
				intent = new Intent(this,WebViewActivity.class);
				intent.putExtra("url", getString(R.string.utility_business_map_url));
				intent.putExtra("title", "安徽网厅");
				startActivity(intent);
				break;
			case 22:
				SetActivity.toshare(this);
				break;
			case 17:
				MainModuleFactory.toMessageCenterPage(this);
				break;
			case 18:
				MainModuleFactory.toMyGiftPage(this);
				break;
			case 19:
				MainModuleFactory.toMyPointsPage(this);
				break;
			case 21:
				// Help page opened with zoom=false so openWeb skips the FAR default zoom.
				intent = new Intent(this,WebViewActivity.class);
				intent.putExtra("url", "http://203.0.113.10:8090/html/help/list.html");
				intent.putExtra("title", "帮助说明");
				intent.putExtra("zoom", false);
				startActivity(intent);
				break;
			case 20:
				// Reads phone number and login state fresh from preferences for the feedback
				// screen.
				UserInfoSharedPreferences userInfo = new UserInfoSharedPreferences(this);
				FeedbackActivity.startFeedbackActivity(this, userInfo.getPhoneNumber(), userInfo.isLogin());
				break;
			case 23:
				intent = new Intent(this,AboutUsActivity.class);
				startActivity(intent);
				break;
			}
		}
	}
}
