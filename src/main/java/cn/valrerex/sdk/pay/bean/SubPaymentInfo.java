/*
 * Mutable bean for one sub-payment: a code, an amount in fen (990 means 9.90 yuan) and an extData
 * map with Object values, whose keys vary by payment channel, so readers must cast each entry they
 * use.
 */
package cn.valrerex.sdk.pay.bean;

import java.util.Map;

/**
 * 子支付明细
 */
public class SubPaymentInfo {

    /**
     * 支付方式代码
     */
    private String paymentCode;

    /**
     * 金额(单位分)
     */
    private int amount;

    /**
     * 支付通道所需信息，如支付宝的 orderInfo
     */
    private Map<String, Object> extData;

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

    public Map<String, Object> getExtData() {
        return extData;
    }

    public void setExtData(Map<String, Object> extData) {
        this.extData = extData;
    }
}
