/*
 * Validation callback returning the external order id and the resulting Order.
 */
package cn.valrerex.sdk.pay.handler;

import cn.valrerex.sdk.pay.bean.Order;

/**
 * 校验订单回调
 */
public interface ValidateHandler {

    void onResult(String resultCode, String resultDesc, String externalOrderId, Order order);
}
