/*
 * Holds a payment ID, a status string and a list of sub-payment details as a plain mutable bean.
 * No field has a default, so each getter returns null until its setter is called, and the list is
 * kept by reference rather than copied.
 */
package cn.valrerex.sdk.pay.bean;

import java.util.List;

/**
 * 支付相关信息，包括支付ID及支付明细信息
 *
 */
public class PaymentInfo {
	
	/**
	 * 平台payment订单，用于后续支付状态查询等
	 */
	private String paymentId;
	
	/**
	 * 支付状态
	 */
	private String status;
	
	/**
	 * 子支付明细列表
	 */
	private List<SubPaymentInfo> subPaymentInfoList;

	public String getPaymentId() {
		return paymentId;
	}

	public void setPaymentId(String paymentId) {
		this.paymentId = paymentId;
	}

	public List<SubPaymentInfo> getSubPaymentInfoList() {
		return subPaymentInfoList;
	}

	public void setSubPaymentInfoList(List<SubPaymentInfo> subPaymentInfoList) {
		this.subPaymentInfoList = subPaymentInfoList;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
