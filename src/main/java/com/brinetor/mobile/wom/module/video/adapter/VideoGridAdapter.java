/*
 * Grid adapter over a caller-supplied list of video services, showing each item's name and its
 * ordered or not-ordered state.
 */
package com.brinetor.mobile.wom.module.video.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinetor.mobile.wom.ah.R;
import com.brinetor.mobile.wom.module.video.bean.VideoItem;

import java.util.List;

/**
 * 视频业务宫格：每格显示业务名称与订购状态
 */
public class VideoGridAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * Held by reference, so changes the caller makes to the list show up after
     * notifyDataSetChanged.
     */
    private List<VideoItem> mVideoItems;

    public VideoGridAdapter(Context context, List<VideoItem> videoItems) {
        mContext = context;
        mVideoItems = videoItems;
    }

    @Override
    public int getCount() {
        return mVideoItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mVideoItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates with the parent for layout parameters but does not attach, as the adapter
            // contract requires.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_video_grid, parent, false);
        }
        VideoItem videoItem = mVideoItems.get(position);
        // Only the exact string "1" counts as ordered; null or any other value shows as not
        // ordered.
        boolean ordered = "1".equals(videoItem.getOrder());
        ((TextView) convertView.findViewById(R.id.video_name)).setText(videoItem.getName());
        TextView state = (TextView) convertView.findViewById(R.id.video_state);
        // Text and color are both set on every call, because a recycled view still carries the
        // previous item's state.
        state.setText(ordered ? R.string.video_ordered : R.string.video_not_ordered);
        state.setTextColor(mContext.getResources().getColor(ordered ? R.color.blue_color : R.color.text_color));
        return convertView;
    }
}
