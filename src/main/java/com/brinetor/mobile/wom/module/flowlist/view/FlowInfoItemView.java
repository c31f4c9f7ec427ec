/*
 * Builds one card of the flow list from a CurrentMyFlowInfoBean: the constructor inflates the
 * layout, then setData fills the title, the summary texts and one row per detail map. The type
 * code picks the title and which parts are hidden. The rows use the private nested
 * FlowListItemView, not the top-level class of that name, because a member class shadows a
 * same-named class in the package.
 */
package com.brinetor.mobile.wom.module.flowlist.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinetor.mobile.wom.ah.R;
import com.brinetor.mobile.wom.module.flowlist.bean.CurrentMyFlowInfoBean;

import java.util.Map;

public class FlowInfoItemView extends RelativeLayout {

    private Context context;

    private CurrentMyFlowInfoBean model;

    private TextView totalFlowText, overFlowText, usedFlowText, flowInfotitle;

    private LinearLayout flowInfoDescLayout, flowInfoSumLayout;

    /**
     * Codes 0 to 5 choose title and visibility; any other value leaves the inflated title as is
     * but still fills the amounts and rows.
     */
    private int type = -1;

    /**
     * init must run before setData, because setData writes into the views that init looks up.
     */
    public FlowInfoItemView(Context ctx, CurrentMyFlowInfoBean myFlowBean, int type) {
        super(ctx);
        context = ctx;
        model = myFlowBean;
        this.type = type;
        init();
        setData();
    }

    private void setData() {

        // Types 2 and 3 hide the summary block, 4 hides the detail rows, and 5 hides the detail
        // rows plus the used and over texts; INVISIBLE keeps their space in the layout.
        switch (type) {
        case 0:
            flowInfotitle.setText("国内流量明细");
            flowInfotitle.setTextColor(getResources().getColor(R.color.blue_color));
            break;
        case 1:
            flowInfotitle.setText("省内流量明细");
            flowInfotitle.setTextColor(getResources().getColor(R.color.blue_color));
            break;
        case 2:
            flowInfotitle.setText("定向流量明细");
            flowInfotitle.setTextColor(getResources().getColor(R.color.blue_color));
            flowInfoSumLayout.setVisibility(View.GONE);
            break;
        case 3:
            flowInfotitle.setText("闲时流量明细");
            flowInfotitle.setTextColor(getResources().getColor(R.color.blue_color));
            flowInfoSumLayout.setVisibility(View.GONE);
            break;
        case 4:
            flowInfotitle.setText("充值流量明细");
            flowInfotitle.setTextColor(getResources().getColor(R.color.blue_color));
            flowInfoDescLayout.setVisibility(View.GONE);
            break;
        case 5:
            flowInfotitle.setText("免费流量");
            flowInfotitle.setTextColor(getResources().getColor(R.color.blue_color));
            flowInfoDescLayout.setVisibility(View.GONE);
            usedFlowText.setVisibility(View.INVISIBLE);
            overFlowText.setVisibility(View.INVISIBLE);
            break;
        default:
            break;
        }

        // Type 5 has its used and over texts invisible, so the used amount is shown in the one
        // visible slot instead of the total.
        if (type == 5) {
            totalFlowText.setText("已使用" + model.getUsedFlow() + "MB");
        } else {
            totalFlowText.setText("总计" + model.getTotalFlow() + "MB");
        }
        usedFlowText.setText("已使用" + model.getUsedFlow() + "MB");
        overFlowText.setText("超出" + model.getOverTotalFlow() + "MB");
        // Rows are added even when their block is GONE; the left text joins a row's name and used
        // values with a label between them, and the right text is its total.
        for (int i = 0; i < model.getFlowList().size(); i++) {
            Map<String, String> map = model.getFlowList().get(i);
            flowInfoDescLayout.addView(new FlowListItemView(context, map.get("name") + "已使用" + map
                    .get("used"), map.get("total")));
        }

    }

    private void init() {
        // With attachToRoot true, inflate returns this view itself, so the lookups below search
        // the children just added to it.
        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.flow_info_item, this, true);

        flowInfotitle = (TextView) view.findViewById(R.id.flowInfoTitleTxt);

        flowInfoSumLayout = (LinearLayout) view.findViewById(R.id.flowInfoSumLayout);

        flowInfoDescLayout = (LinearLayout) view.findViewById(R.id.flowInfoDescLayout);

        totalFlowText = (TextView) view.findViewById(R.id.totalFlowTxt);
        overFlowText = (TextView) view.findViewById(R.id.overFlowTxt);
        usedFlowText = (TextView) view.findViewById(R.id.usedFlowTxt);

    }

    /**
     * One detail row with left and right text; unlike the top-level FlowListItemView, it hides the
     * separator image in init.
     */
    private class FlowListItemView extends LinearLayout {

        private TextView flowText1, flowText2;

        public FlowListItemView(Context ctx, String text1, String text2) {
            super(ctx);
            init();
            flowText1.setText(text1);
            flowText2.setText(fixLength(text2));
        }

        private String fixLength(String str) {
            return str;
        }

        private void init() {
            LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.mymealinfo_item, this, true);

            flowText1 = (TextView) view.findViewById(R.id.mealItemTxt1);
            flowText2 = (TextView) view.findViewById(R.id.mealItemTxt2);

            ImageView img = (ImageView) view.findViewById(R.id.mealItemLine);
            img.setVisibility(View.GONE);
        }

    }

}
