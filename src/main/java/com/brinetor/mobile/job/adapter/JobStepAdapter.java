/*
 * Shows a job's details as one list. The first rows are the steps, the next rows are the prizes,
 * and the final row is a claim button that uses the listener passed to setOnRewardClickListener.
 * Every position is split by the step count, so getCount, getItem and getView must keep the same
 * order.
 */
package com.brinetor.mobile.job.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.brinetor.mobile.job.model.Prize;
import com.brinetor.mobile.job.model.Step;

import java.util.List;

/**
 * 任务详情列表：先是各步骤，再是各奖品，最后一行为领取奖励按钮
 */
public class JobStepAdapter extends BaseAdapter {
    private final List<Step> mListStep;
    private final List<Prize> mListPrize;
    private final Context mContext;
    private View.OnClickListener mRewardListener;

    public JobStepAdapter(List<Step> listStep, List<Prize> listPrize, Context context) {
        mListStep = listStep;
        mListPrize = listPrize;
        mContext = context;
    }

    public void setOnRewardClickListener(View.OnClickListener listener) {
        mRewardListener = listener;
    }

    @Override
    public int getCount() {
        // The extra row is the claim button. For example, 2 steps and 1 prize give 4 rows, with
        // the button at position 3.
        return mListStep.size() + mListPrize.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Prize rows and the button row return null here.
        return position < mListStep.size() ? mListStep.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The listener is read each time the button is built, so a listener set later takes effect
        // only once the list redraws.
        if (position == getCount() - 1) {
            Button button = new Button(mContext);
            button.setText("领取奖励");
            button.setOnClickListener(mRewardListener);
            return button;
        }
        View view = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_2, parent, false);
        TextView name = (TextView) view.findViewById(android.R.id.text1);
        TextView state = (TextView) view.findViewById(android.R.id.text2);
        if (position < mListStep.size()) {
            Step step = mListStep.get(position);
            name.setText(step.name);
            state.setText("已完成 " + step.fNumber + "/" + step.mNumber);
        } else {
            // The prize index is offset by the step count; for example, position 3 with 2 steps
            // gives prize 1.
            Prize prize = mListPrize.get(position - mListStep.size());
            name.setText("奖品：" + prize.name);
            // An isGet of 1 shows as claimed; any other value shows as unclaimed.
            state.setText(prize.isGet == 1 ? "已领取" : "未领取");
        }
        return view;
    }
}
