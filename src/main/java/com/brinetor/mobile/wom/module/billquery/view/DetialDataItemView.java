/*
 * Row view for one day of detail data. The constructor inflates the row layout and caches its
 * views. After that, setData fills the row from a DetialDataBean, or initData fills it with zero
 * placeholders under a given date label. setLineAndBackgroudColor can then restyle the row's
 * background and divider.
 */
package com.brinetor.mobile.wom.module.billquery.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinetor.mobile.utils.StringUtils;
import com.brinetor.mobile.wom.ah.R;
import com.brinetor.mobile.wom.module.billquery.bean.DetialDataBean;

public class DetialDataItemView extends LinearLayout {

    private TextView detialDateDay;
    private TextView callTotal;
    private TextView smsTotal;
    private TextView flowTotal;
    private RelativeLayout layout;
    private ImageView line;

    public DetialDataItemView(Context context) {
        super(context);
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing true for attachToRoot puts the inflated layout under this LinearLayout, so the
        // findViewById calls below search it.
        inflater.inflate(R.layout.detial_data_of_month_list_item, this, true);
        detialDateDay = (TextView)findViewById(R.id.detial_date_day);
        callTotal = (TextView)findViewById(R.id.text_0);
        smsTotal = (TextView)findViewById(R.id.text_1);
        flowTotal = (TextView)findViewById(R.id.text_2);
        layout = (RelativeLayout)findViewById(R.id.detial_data_bg);
        line = (ImageView)findViewById(R.id.line);
    }

    public void setData(DetialDataBean ddb) {
        // Reformats the date from the yyyyMMdd pattern to yyyy-MM-dd, so "20150307" is shown as
        // "2015-03-07".
        String cdate = StringUtils.convertDate(ddb.getCdate(),"yyyyMMdd","yyyy-MM-dd");
        detialDateDay.setText(cdate);
        callTotal.setText(ddb.getCall());
        smsTotal.setText(ddb.getSms());
        flowTotal.setText(ddb.getFlow());
        postInvalidate();
    }

    public void initData(String dateStr){
        // dateStr is shown exactly as given, without the conversion setData applies, so callers
        // must pass it already formatted.
        detialDateDay.setText(dateStr);
        callTotal.setText("0分钟");
        smsTotal.setText("0条");
        flowTotal.setText("0.00MB");

    }


    /**
     * 设置边界带颜色和背景颜色
     */
    public void setLineAndBackgroudColor() {
        layout.setBackgroundColor(getResources().getColor(R.color.bill_col3));
        line.setBackgroundColor(getResources().getColor(R.color.bill_col2));

    }
}
