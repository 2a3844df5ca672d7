/*
 * Mutable bean a caller fills in to choose a payment. Bid.buildBid later copies only the code and
 * the amount, so the charge is never part of a Bid. amount is an int count of fen, so 100 stands
 * for one yuan.
 */
package cn.valrerex.sdk.pay.bean;

import cn.valrerex.sdk.pay.bean.sales.Charge;

/**
 * 支付信息：支付方式、金额，咪咕计费时还有计费信息
 */
public class PayInfo {

    /**
     * 支付方式代码，取值见 PaymentCode
     */
    private String paymentCode;

    /**
     * 金额(单位分)
     */
    private int amount;

    /**
     * 计费信息，MOBILE_BOSS 和 SUNNY_MOBILE_BOSS 必填
     */
    private Charge charge;

    public String getPaymentCode() {
        return paymentCode;
    }

    public void setPaymentCode(String paymentCode) {
        this.paymentCode = paymentCode;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public Charge getCharge() {
        return charge;
    }

    public void setCharge(Charge charge) {
        this.charge = charge;
    }
}
