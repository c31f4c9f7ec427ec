/*
 * Inflates a two-text row and sets its left and right text once in the constructor; the separator
 * line stays visible until setLineGone is called.
 */
package com.brinetor.mobile.wom.module.flowlist.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetor.mobile.wom.ah.R;

public class FlowListItemView extends LinearLayout {

    private ImageView mealLine;

    private TextView mealTxt1, mealTxt2;

    public FlowListItemView(Context context, String name, String value) {
        super(context);
        init();
        setData(name, value);
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot true puts the inflated children under this view, which is why findViewById
        // is called on this view directly.
        inflater.inflate(R.layout.mymealinfo_item, this, true);

        mealTxt1 = (TextView) findViewById(R.id.mealItemTxt1);
        mealTxt2 = (TextView) findViewById(R.id.mealItemTxt2);
        mealLine = (ImageView) findViewById(R.id.mealItemLine);
    }

    private void setData(String name, String value) {
        mealTxt1.setText(name);
        mealTxt2.setText(value);
    }

    /**
     * GONE rather than INVISIBLE, so the line takes no space afterwards.
     */
    public void setLineGone() {
        mealLine.setVisibility(View.GONE);

    }

}
