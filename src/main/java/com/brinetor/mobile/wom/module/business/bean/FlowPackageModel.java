/*
 * Describes one group of data packages: a type code, a display name and the packages belonging to
 * that type.
 */
package com.brinetor.mobile.wom.module.business.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 流量包类型分组：list 数组中的一项，由 FlowPacketData 填充
 */
public class FlowPackageModel {

	// pct 流量包类型
	private int packageType;

	// pn 流量包类型名称
	private String packageTypeName;

	// lp 该类型下的流量包
	private List<FlowPacket> packageAttrList = new ArrayList<FlowPacket>();

	public int getPackageType() {
		return packageType;
	}

	public void setPackageType(int packageType) {
		this.packageType = packageType;
	}

	public String getPackageTypeName() {
		return packageTypeName;
	}

	public void setPackageTypeName(String packageTypeName) {
		this.packageTypeName = packageTypeName;
	}

	public List<FlowPacket> getPackageAttrList() {
		return packageAttrList;
	}

	/**
	 * Replaces the list reference; the initial empty list stays until this is called, so the
	 * getter does not return null by default.
	 */
	public void setPackageAttrList(List<FlowPacket> packageAttrList) {
		this.packageAttrList = packageAttrList;
	}
}
