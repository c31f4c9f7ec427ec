/*
 * Parses the video-list reply on top of the base response's JSON object. It reads the optional top
 * image address and uses Gson to map the "list" array to video items. Any parse failure is logged,
 * and whatever was already assigned is kept.
 */
package com.brinetor.mobile.wom.module.video.bean;

import java.util.ArrayList;
import java.util.List;

import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.wom.bean.comm.BaseResponseBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * 视频业务列表返回：bImg 顶部图片地址（没有时为 null），list 视频业务
 */
public class WoVideoResponse extends BaseResponseBean {

    private String bImg;

    /**
     * Starts as an empty list, so getVideoItems never returns null when "list" is missing or Gson
     * fails.
     */
    private List<VideoItem> videoItems = new ArrayList<VideoItem>();

    public WoVideoResponse(String response) {
        super(response);
        try {
            // isNull is true both for a missing key and for an explicit JSON null, so both cases
            // give null.
            bImg = obj.isNull("bImg") ? null : obj.getString("bImg");
            if (obj.has("list")) {
                // The array is turned back into text and handed to Gson; the TypeToken keeps the
                // element type, so items come out as VideoItem and not as maps.
                videoItems = new Gson().fromJson(obj.getJSONArray("list").toString(),
                        new TypeToken<List<VideoItem>>() {}.getType());
            }
        } catch (Exception e) {
            MLog.e("WoVideoResponse", "返回数据解析失败: " + response);
        }
    }

    public String getbImg() {
        return bImg;
    }

    public List<VideoItem> getVideoItems() {
        return videoItems;
    }
}
