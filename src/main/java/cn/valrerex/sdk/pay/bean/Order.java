/*
 * Plain mutable order bean carried back by the order callbacks. status is held as a raw String, so
 * comparing it with OrderStatus needs the constant's name(), and a value outside that enum is
 * stored unchanged.
 */
package cn.valrerex.sdk.pay.bean;

/**
 * 订单
 */
public class Order {

    private String orderId;

    /**
     * 订单状态，取值见 OrderStatus
     */
    private String status;

    /**
     * 当前支付信息
     */
    private PaymentInfo currentPaymentInfo;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public PaymentInfo getCurrentPaymentInfo() {
        return currentPaymentInfo;
    }

    public void setCurrentPaymentInfo(PaymentInfo currentPaymentInfo) {
        this.currentPaymentInfo = currentPaymentInfo;
    }
}
