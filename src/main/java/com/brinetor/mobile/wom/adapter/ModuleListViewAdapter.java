/*
 * Fills module cells from ModuleData items, each showing an icon, a name and an optional red dot.
 * getView reuses inflated cells through a holder kept in the view tag. It then takes the icon from
 * a local bitmap cache or, on a miss, from the image loader, with a per-type built-in drawable
 * used when an item has no image URL or its load fails. Placeholder items keep their cell space
 * but hide every view, and clear() empties both the items and the bitmap cache.
 */
package com.brinetor.mobile.wom.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.utils.MemoryCache;
import com.brinetor.mobile.wom.ah.R;
import com.brinetor.mobile.wom.bean.ModuleData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class ModuleListViewAdapter  extends ArrayAdapter<ModuleData> {

    protected static final String TAG = ModuleListViewAdapter.class.getSimpleName();
    Context context;
    ImageLoader imageLoader;
    /**
     * Bitmaps keyed by image URL, written in onLoadingComplete and checked in getView before any
     * load is started.
     */
    MemoryCache memoryCache = new MemoryCache();
    DisplayImageOptions options;

    public ModuleListViewAdapter(Context context, int textViewResourceId, List<ModuleData> objects, ImageLoader imageLoader) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.imageLoader = imageLoader;

        // The loader caches in memory and on disc as well as in memoryCache; the fail drawable set
        // here is replaced by the per-type default in onLoadingFailed.
        options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.module_default_img)
                .cacheInMemory()
                .cacheOnDisc()
                .displayer(new RoundedBitmapDisplayer(0))
                .build();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHoder mHolder;
        // A new cell is inflated once and its three views are looked up into a holder; a reused
        // cell gets its holder back from the tag, so every view is set again for each item below.
        if (convertView == null) {
            mHolder = new ViewHoder();
            convertView = LayoutInflater.from(getContext()).inflate(
                    R.layout.cell_main_module_item, null);
            mHolder.imgView = (ImageView) convertView
                    .findViewById(R.id.module_img_view);
            mHolder.nameView = (TextView) convertView
                    .findViewById(R.id.module_name_tv);
            mHolder.dotImgView = (ImageView) convertView.findViewById(R.id.red_dot_image);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHoder) convertView.getTag();
        }

        ModuleData info = getItem(position);

        // Placeholder items use INVISIBLE rather than GONE, so the cell still takes its space in
        // the layout while showing nothing.
        if (!info.isEmptyData) {

            // A cache hit sets the bitmap directly, after the loader drops any load still pending
            // for the item this reused cell showed before.
            Bitmap bmp = memoryCache.get(info.img);
            if(bmp==null){
                setImageView(mHolder, info);
            }else{
                imageLoader.cancelDisplayTask(mHolder.imgView);
                mHolder.imgView.setImageBitmap(bmp);
            }

            mHolder.nameView.setText(info.name);
            mHolder.imgView.setVisibility(View.VISIBLE);
            mHolder.nameView.setVisibility(View.VISIBLE);
            // The red dot shows only when redFlag is set; otherwise it is removed from layout.
            mHolder.dotImgView.setVisibility(info.redFlag? View.VISIBLE: View.GONE);
        } else {
            mHolder.imgView.setVisibility(View.INVISIBLE);
            mHolder.nameView.setVisibility(View.INVISIBLE);
            mHolder.dotImgView.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * The type's default drawable is resolved first so both the no-URL path and the failure
     * callback can use it.
     */
    private void setImageView(ViewHoder mHoder, final ModuleData info) {
        final ImageView imageView = mHoder.imgView;
        final int type = info.type;

        final int defaultImage = getDefaultImageResId(type);

        // With no image URL, any load still pending on this reused view is cancelled before the
        // default is set, so an older load can't overwrite it later.
        if(TextUtils.isEmpty(info.img)){
            imageLoader.cancelDisplayTask(imageView);
            imageView.setImageResource(defaultImage);
            return;
        }

        loadImage(info.img, type, imageView, defaultImage);
    }

    /**
     * Dropping the items also drops their cached bitmaps.
     */
    @Override
    public void clear() {
        super.clear();
        memoryCache.clear();
    }

    private void loadImage(final String imgUrl, final int type, final ImageView imageView, final int defaultImage) {
        imageLoader.displayImage(imgUrl, imageView, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view,
                                        FailReason failReason) {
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
                MLog.e(TAG, message);

                // On failure the type-specific default replaces the options' generic fail image.
                imageView.setImageResource(defaultImage);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view,
                                          Bitmap loadedImage) {
                // The key is the URL passed in, matching what getView looks up; the loader has
                // already displayed the bitmap.
                memoryCache.put(imgUrl, loadedImage);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                // A reused cell already shows its new item's image; only an empty cell gets the
                // default.
                if (imageView.getDrawable() == null) {
                    imageView.setImageResource(defaultImage);
                }
            }
        });
    }

    /**
     * Maps a module type to its built-in icon: type 13 gives module_video, types 3 and 8 share
     * module_business, and an unlisted type such as 10 falls back to module_default_img.
     */
    private int getDefaultImageResId(int key) {
        int id = 0;
        switch (key) {
            case 4://交通
                id = R.drawable.module_traffic;
                break;
            case 5://机票
                id = R.drawable.module_ticket;
                break;
            case 1://订餐
                id = R.drawable.module_meal;
                break;
            case 6://任务
                id = R.drawable.module_task;
                break;
            case 7:
                id = R.drawable.module_wifi;
                break;
            case 2://话费
                id = R.drawable.module_bill;
                break;
            case 13:
                id = R.drawable.module_video;
                break;
            case 3:
            case 8:
                id = R.drawable.module_business;
                break;
            case 9:
                id = R.drawable.module_utility;
                break;
            default:
                id = R.drawable.module_default_img;
                break;
        }
        return id;
    }

    /**
     * Holds the views found once per inflated cell; stored as the cell's tag so reused cells skip
     * the lookups.
     */
    static class ViewHoder {
        public ImageView imgView;
        public TextView nameView;
        public ImageView dotImgView;

    }
}
