/*
 * Subscription callback carrying the external order id, the Order and, when validation is needed,
 * the data for it.
 */
package cn.valrerex.sdk.pay.handler;

import cn.valrerex.sdk.pay.bean.Order;

/**
 * 订购回调；需要校验时带回 validId 和 outputStream
 */
public interface SubscribeHandler {

    void onResult(String resultCode, String resultDesc, String externalOrderId, Order order, String validId,
                  String outputStream);
}
