/*
 * Lists the outcome of each reward claim, one text row per reward, with the message prefixed by
 * success or failure according to isSuccess.
 */
package com.brinetor.mobile.job.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinetor.mobile.job.model.Reward;

import java.util.List;

/**
 * 领取奖励的结果列表：每项奖励的结果与说明
 */
public class RewardListAdapter extends BaseAdapter {
    private final List<Reward> mListReward;
    private final Context mContext;

    public RewardListAdapter(List<Reward> listReward, Context context) {
        mListReward = listReward;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mListReward.size();
    }

    @Override
    public Object getItem(int position) {
        return mListReward.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are. The cast relies on simple_list_item_1 having a
        // TextView as its root view.
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false));
        Reward reward = mListReward.get(position);
        // Apart from the prefix, only the reward's message varies. For example, a failed reward
        // whose msg is "limit" shows the failure prefix followed by limit.
        view.setText((reward.isSuccess ? "领取成功：" : "领取失败：") + reward.msg);
        return view;
    }
}
