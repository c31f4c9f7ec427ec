/*
 * Holds one flow package entry: its name, sequence index, product code, state, description, heart
 * menu ID and price, each with a plain getter and setter and no checks.
 */
package com.brinetor.mobile.wom.module.business.bean;

public class FlowPacket {

	// fn 流量包名称
	private String flowPackageName;

	// in 流量包序列
	private int index;

	// co 产品编码
	private String productCode;

	// be 流量包状态
	private int flowPackagestate;

	// ob 流量包描述
	private String flowPackageDesc;

	// mid 心跳办理菜单ID
	private String heartMenuId;
	
	//pc 金额
	private int price;

	public String getHeartMenuId() {
		return heartMenuId;
	}

	public void setHeartMenuId(String heartMenuId) {
		this.heartMenuId = heartMenuId;
	}

	public String getFlowPackageName() {
		return flowPackageName;
	}

	public void setFlowPackageName(String flowPackageName) {
		this.flowPackageName = flowPackageName;
	}

	/**
	 * The index is taken unchanged from the in key, and nothing here keeps it unique or in order.
	 */
	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getProductCode() {
		return productCode;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public int getFlowPackagestate() {
		return flowPackagestate;
	}

	public void setFlowPackagestate(int flowPackagestate) {
		this.flowPackagestate = flowPackagestate;
	}

	public String getFlowPackageDesc() {
		return flowPackageDesc;
	}

	public void setFlowPackageDesc(String flowPackageDesc) {
		this.flowPackageDesc = flowPackageDesc;
	}

	/**
	 * The price is whatever integer the pc key carried, and FlowPacketData stores 0 when that key
	 * is missing; no unit or scaling is applied here.
	 */
	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

}
