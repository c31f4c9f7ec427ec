/*
 * Groups flow-package rows under a header that expands and collapses them. addChildItem puts each
 * child both into myContentLayout and into myChildView. A click on myContentLayout then hides or
 * shows all children together and swaps the arrow icon. isShowChild holds the current state,
 * starts from the constructor argument, and decides whether a newly added child starts out
 * visible.
 */
package com.brinetor.mobile.wom.module.business.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetor.mobile.wom.ah.R;
import com.brinetor.mobile.wom.module.business.bean.FlowPackageModel;

import java.util.ArrayList;
import java.util.List;

public class FlowPackageTypeItemView extends LinearLayout {

	private FlowPackageModel model;
	private ImageView arrowsImage;
	private TextView packageTypeNameTv;
	/**
	 * True while the children are shown; after construction only setChildVisibility changes it.
	 */
	private boolean isShowChild = true;
	public LinearLayout myContentLayout;
	
	private List<View> myChildView = new ArrayList<View>();
	
	
	public FlowPackageTypeItemView(Context context,FlowPackageModel model,boolean isShowChild) {
		super(context);
		this.isShowChild = isShowChild;
		this.model = model;
		initCompnents();
		setData();
	}

	private void initCompnents() {
		LayoutInflater  inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.flow_package_type_item,this,true);
		arrowsImage = (ImageView) findViewById(R.id.flow_type_arrows);
		packageTypeNameTv = (TextView) findViewById(R.id.flow_type_title);
		myContentLayout = (LinearLayout) findViewById(R.id.myLayout);
		// The listener sits on the same layout that receives the children.
		myContentLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(FlowPackageTypeItemView.this.isShowChild){
					setChildVisibility(GONE);
				}else{
					setChildVisibility(VISIBLE);
				}
			}
		});
	}
	
	private void setData(){
		packageTypeNameTv.setText(model.getPackageTypeName());
		if(isShowChild){
			arrowsImage.setImageResource(R.drawable.arrows_bottom);
		}else{
			arrowsImage.setImageResource(R.drawable.arrows_right);
		}
	}
	
	public void addChildItem(View view){
		myContentLayout.addView(view);
		myChildView.add(view);
		// A child added while the group is collapsed starts GONE, so later toggles treat all
		// children alike.
		if(isShowChild){
			view.setVisibility(VISIBLE);
		}else{
			view.setVisibility(GONE);
		}
	}
	
	/**
	 * 设置隐藏以及显示
	 * @param visibility
	 */
	private void setChildVisibility(int visibility){
		for(int i=0;i<myChildView.size();i++){
			myChildView.get(i).setVisibility(visibility);
		}
		// Any value other than the three constants updates the children but leaves the arrow icon
		// and isShowChild unchanged.
		switch (visibility) {
		case VISIBLE:
			arrowsImage.setImageResource(R.drawable.arrows_bottom);
			isShowChild = true;
			break;
		case GONE:
		case INVISIBLE:
			arrowsImage.setImageResource(R.drawable.arrows_right);
			isShowChild = false;
			break;
		default:
			break;
		}
	}
}
