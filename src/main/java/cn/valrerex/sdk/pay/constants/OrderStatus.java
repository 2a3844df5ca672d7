package cn.valrerex.sdk.pay.constants;

/**
 * 订单状态
 */
public enum OrderStatus {

    /**
     * 待支付
     */
    WAIT2PAY,

    /**
     * 已支付，待发货
     */
    WAIT2DELIVER,

    /**
     * 成功
     */
    SUCCESS
}
