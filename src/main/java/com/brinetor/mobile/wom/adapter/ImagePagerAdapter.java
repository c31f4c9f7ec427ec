/*
 * Supplies the pages of an image carousel from a list of ad entries. Each page inflates an image
 * layout and shows the ad's picture, either from a local bitmap cache or through the shared image
 * loader with a progress spinner, and opens the ad's target when tapped. With two or more ads the
 * page count is made huge and positions wrap by modulo, so the pager can be swiped without end.
 * Loaded bitmaps go into memoryCache from the loader callback and are read back when a page is
 * built again. A tap posts an event, asks for login first, or opens the link in the in-app web
 * view or an outside browser.
 */
package com.brinetor.mobile.wom.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.brinetor.mobile.utils.MemoryCache;
import com.brinetor.mobile.wom.LoginActivity;
import com.brinetor.mobile.wom.LoginRedirectFactory;
import com.brinetor.mobile.wom.WebViewActivity;
import com.brinetor.mobile.wom.ah.R;
import com.brinetor.mobile.wom.bean.AdData;
import com.brinetor.mobile.wom.bean.event.WebToNativeEvent;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.brinetor.mobile.utils.MLog;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {
    protected static final String TAG = ImagePagerAdapter.class.getSimpleName();
    private List<AdData> adList;
    UserInfoSharedPreferences userInfoShared;
    private LayoutInflater inflater;
    private Context context;
    private ImageLoader imageLoader;

    /**
     * Bitmaps keyed by image URL, filled by onLoadingComplete and read in instantiateItem, so a
     * page rebuilt after being destroyed skips the loader.
     */
    MemoryCache memoryCache = new MemoryCache();
    DisplayImageOptions options;

    public ImagePagerAdapter(Context context, List<AdData> adList,UserInfoSharedPreferences userInfoShared,ImageLoader imageLoader) {
        this.context = context;
        this.adList = adList;
        this.userInfoShared=userInfoShared;
        this.imageLoader=imageLoader;
        inflater = LayoutInflater.from(context);

        // Shows img_default for an empty URL or a failed load, clears the view before each load,
        // caches downloads on disc, and decodes as RGB_565 scaled exactly to the view; in-memory
        // reuse comes from memoryCache, since these options don't turn on the loader's own memory
        // cache.
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.img_default)
                .showImageOnFail(R.drawable.img_default).resetViewBeforeLoading().cacheOnDisc()
                .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(300)).build();
    }

    /**
     * Removes the page view that instantiateItem added and returned as the page key.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public void finishUpdate(View container) {
    }

    /**
     * Two or more ads give Integer.MAX_VALUE so the carousel wraps; zero or one ad gives an exact
     * count of 0 or 1, so a single ad doesn't scroll.
     */
    @Override
    public int getCount() {
        int count = adList.size();
        if(count > 1) {
            count = Integer.MAX_VALUE;
        }

        return count;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Maps the virtual position onto a real ad: with 3 ads, position 7 gives index 7 % 3 = 1.
        // This requires a non-empty list, because a modulo by zero throws; getCount returns 0 for
        // an empty list.
        int index = position % adList.size();
        View imageLayout = inflater.inflate(R.layout.item_pager_image, null);
        // The tag holds the virtual position, not the wrapped list index.
        imageLayout.setTag(position);
        ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
        final AdData adData = this.adList.get(index);

        // A cache hit shows the bitmap at once and leaves the spinner alone; a miss starts an
        // asynchronous load whose callbacks drive the spinner.
        Bitmap bmp = memoryCache.get(adData.imgUrl);
        if(bmp==null){
            final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);
            loadImage(adData.imgUrl,imageView,spinner);
        }else{
            imageView.setImageBitmap(bmp);
        }

        imageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Type 3 ads open no link here; they post a banner-marked WebToNativeEvent
                // carrying adData.mt for an EventBus subscriber.
                if(adData.type == 3){
                    WebToNativeEvent event = new WebToNativeEvent(adData.mt, "");
                    event.isBanner = true;
                    EventBus.getDefault().post(event);
                }else{
                    // Flag 1 ads need a signed-in user: a guest goes to LoginActivity for request
                    // code 1002, with the whole ad as the serializable "data" extra and startType
                    // 1. The context must be an Activity for this cast.
                    if(adData.flag==1&&!userInfoShared.isLogin()){
                        Intent intent=new Intent(context, LoginActivity.class);
                        intent.putExtra("startType",1);
                        Bundle mBundle = new Bundle();
                        mBundle.putSerializable("data", adData);
                        intent.putExtras(mBundle);
                        ((Activity) context).startActivityForResult(intent,1002);
                    }else{
                        // The rewritten URL is stored back into the ad, so the list entry keeps it
                        // for later taps, and it also decides whether the jump is forced in-app.
                        adData.url = LoginRedirectFactory.addPhoneNum(context,adData.url,adData.flag);
                        boolean isForcedJump = LoginRedirectFactory.isForcedToJump(adData.url);
                        // Type 1 or a forced jump opens the URL in WebViewActivity; any other case
                        // hands it to whatever app handles ACTION_VIEW for that URI.
                        if(adData.type==1||isForcedJump){//url跳转内部
                            Intent intent=new Intent(context,WebViewActivity.class);
                            intent.putExtra("url", adData.url);
                            context.startActivity(intent);
                        }else{//url跳转外部浏览器
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            Uri content_url = Uri.parse(adData.url);
                            intent.setData(content_url);
                            context.startActivity(intent);
                        }
                    }
                }
            }
        });

       ( (ViewPager) container).addView(imageLayout);
        // The view itself is the page key, which isViewFromObject matches by equality.
        return imageLayout;
    }

    /**
     * Spinner visibility follows the load: shown on start, and hidden on failure, completion or
     * cancel.
     */
    private void loadImage(final String imgUrl, final ImageView imageView, final ProgressBar spinner) {
        imageLoader.displayImage(imgUrl, imageView, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                spinner.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view,
                    FailReason failReason) {
                // Each failure type only picks a log message; the view falls back to img_default
                // through the display options.
                String message = null;
                switch (failReason.getType()) {
                    case IO_ERROR:
                        message = "Input/Output error";
                        break;
                    case DECODING_ERROR:
                        message = "Image can't be decoded";
                        break;
                    case NETWORK_DENIED:
                        message = "Downloads are denied";
                        break;
                    case OUT_OF_MEMORY:
                        message = "Out Of Memory error";
                        break;
                    case UNKNOWN:
                        message = "Unknown error";
                        break;
                }
                MLog.e(TAG,message);

                spinner.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view,
                    Bitmap loadedImage) {
                // Caching under the loader's URI lets instantiateItem find it by adData.imgUrl
                // next time; the fade_in animation then plays in addition to the options' 300 ms
                // fade-in displayer.
                memoryCache.put(imageUri, loadedImage);
                spinner.setVisibility(View.GONE);
                //淡入效果
                Animation fadeIn = AnimationUtils.loadAnimation(context, R.anim.fade_in);
                imageView.setAnimation(fadeIn);
                fadeIn.start();
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                // A cancelled load is started again for the same URL, view and spinner.
                spinner.setVisibility(View.GONE);
                loadImage(imgUrl, imageView, spinner);
            }
        });
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(View container) {
    }

    /**
     * Empties only the bitmap cache; adList stays as given.
     */
    public void clear(){
        memoryCache.clear();
    }

}
