/*
 * Copies the payment code and amount out of a PayInfo into a getter-only object and leaves the
 * charge behind.
 */
package cn.valrerex.sdk.pay.bean;

/**
 * 订购请求中的支付组件，摘自 PayInfo
 */
public class Bid {

    private String paymentCode;

    private int amount;

    public static Bid buildBid(PayInfo payInfo) {
        Bid bid = new Bid();
        bid.paymentCode = payInfo.getPaymentCode();
        bid.amount = payInfo.getAmount();
        return bid;
    }

    public String getPaymentCode() {
        return paymentCode;
    }

    public int getAmount() {
        return amount;
    }
}
