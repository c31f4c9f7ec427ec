/*
 * Drives the home-page ad banner from the cached JSON stored under "main_ad_data". setAdView
 * parses that JSON into AdData entries, saves the first image URL, shows or hides the layer, and
 * sets the pager adapter. It then builds one dot view per ad, positions the pager and starts
 * auto-scrolling. The page listener turns any pager position into a dot index with a modulo over
 * the ad count. moveAd and pauseAd start and stop the self-reposting scroll task on a Handler
 * bound to the constructing thread.
 */
package com.brinetor.mobile.wom.main;

import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.wom.adapter.ImagePagerAdapter;
import com.brinetor.mobile.wom.ah.R;
import com.brinetor.mobile.wom.bean.AdData;
import com.brinetor.mobile.wom.db.DataMapUtils;
import com.brinetor.mobile.wom.shared.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页广告：由缓存的套餐余量返回（main_ad_data）生成广告页、圆点和自动轮播
 */
public class AdLayerUtil {

    private static final String TAG = AdLayerUtil.class.getSimpleName();

    /**
     * Delay in milliseconds between automatic page advances.
     */
    private static final int SCROLL_TIME = 4000;

    private MainActivity act;
    private RelativeLayout adLayer;
    private ViewPager adPager;
    private LinearLayout pageDotLayer;
    private List<AdData> adList = new ArrayList<AdData>();
    private final Handler handler = new Handler();

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            // Advances one page, which fires onPageSelected and moves the dot, then schedules
            // itself again so scrolling continues until removed.
            adPager.setCurrentItem(adPager.getCurrentItem() + 1);
            handler.postDelayed(this, SCROLL_TIME);
        }
    };

    public AdLayerUtil(MainActivity act, RelativeLayout adLayer, ViewPager adPager, LinearLayout pageDotLayer) {
        this.act = act;
        this.adLayer = adLayer;
        this.adPager = adPager;
        this.pageDotLayer = pageDotLayer;
        adPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Example: with 3 ads, page 3001 gives 3001 % 3 = 1, so the second dot lights up.
                setDot(position % adList.size());
            }
        });
    }

    public void setAdView() {
        // A fresh list is created on each call; the pager listener reads whichever list is
        // current.
        adList = new ArrayList<AdData>();
        try {
            // If the cached data is missing or malformed, the exception is logged and adList keeps
            // only the entries parsed before the failure, possibly none.
            JSONArray ads = new JSONObject(DataMapUtils.getDataValue(act, "main_ad_data")).getJSONArray("ads");
            for (int i = 0; i < ads.length(); i++) {
                JSONObject obj = ads.getJSONObject(i);
                AdData ad = new AdData();
                // opt methods give "" or 0 for missing keys, so an ad with absent fields is still
                // added.
                ad.imgUrl = obj.optString("imgUrl");
                ad.url = obj.optString("url");
                ad.flag = obj.optInt("flag");
                ad.type = obj.optInt("type");
                ad.mt = obj.optInt("mt");
                adList.add(ad);
            }
        } catch (Exception e) {
            MLog.d(TAG, "no ad data");
        }
        // 第一条广告的图片作为启动广告（AdverActivity）
        if (!adList.isEmpty()) {
            SharedPreferencesUtil.putString(act, "ad_image_url", adList.get(0).imgUrl);
        }
        // An empty list hides the whole banner layer.
        adLayer.setVisibility(adList.isEmpty() ? View.GONE : View.VISIBLE);
        adPager.setAdapter(new ImagePagerAdapter(act, adList, act.userInfoShared, act.imageLoader));
        pageDotLayer.removeAllViews();
        // Dots are added without an image; setDot assigns on and off images afterwards.
        for (int i = 0; i < adList.size(); i++) {
            ImageView dot = new ImageView(act);
            dot.setPadding(4, 0, 4, 0);
            pageDotLayer.addView(dot);
        }
        if (adList.size() > 1) {
            // 从中间开始，左右都可以滑动
            adPager.setCurrentItem(adList.size() * 1000);
        }
        // Dot 0 matches the start page: with 3 ads, page 3000 % 3 = 0; with one ad the pager stays
        // at 0.
        setDot(0);
        moveAd();
    }

    private void setDot(int index) {
        for (int i = 0; i < pageDotLayer.getChildCount(); i++) {
            ((ImageView) pageDotLayer.getChildAt(i)).setImageResource(
                    i == index ? R.drawable.page_dot_on : R.drawable.page_dot_off);
        }
    }

    public void moveAd() {
        // Removing any pending task first keeps repeated calls from running two scroll loops at
        // once.
        handler.removeCallbacks(scrollTask);
        // With zero or one ad nothing is scheduled, so a single ad never auto-scrolls.
        if (adList.size() > 1) {
            handler.postDelayed(scrollTask, SCROLL_TIME);
        }
    }

    public void pauseAd() {
        handler.removeCallbacks(scrollTask);
    }
}
