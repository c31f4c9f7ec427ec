/*
 * Header view that inflates its own layout into itself and shows the call and SMS values of a
 * DetialDataBean, plus the year and month cut from its date string. init runs in the constructor
 * and looks up the TextViews that setDate later writes into.
 */
package com.brinetor.mobile.wom.module.billquery.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetor.mobile.wom.ah.R;
import com.brinetor.mobile.wom.module.billquery.bean.DetialDataBean;

public class DetialDataHeadView extends LinearLayout {
    private TextView phoneNum;
    private TextView smsNum;
    private TextView c_date_year;
    private TextView c_date_month;

    public DetialDataHeadView(Context context) {
        super(context);
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.detial_data_of_head_item, this, true);
        phoneNum = (TextView)findViewById(R.id.phone_num);
        smsNum = (TextView)findViewById(R.id.sms_num);
        c_date_year = (TextView)findViewById(R.id.c_date_year);
        c_date_month = (TextView)findViewById(R.id.c_date_month);
    }

    public void setDate(DetialDataBean bean){
        phoneNum.setText(bean.getCall());
        smsNum.setText(bean.getSms());
        // The date must be at least six characters with the year first. For example, "201503"
        // shows "2015" and "03". A shorter string throws StringIndexOutOfBoundsException.
        c_date_year.setText(bean.getCdate().substring(0,4));
        c_date_month.setText(bean.getCdate().substring(4,6));
        postInvalidate();
    }
}
