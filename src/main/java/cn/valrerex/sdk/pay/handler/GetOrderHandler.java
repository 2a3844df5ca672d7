/*
 * Callback for a single-order lookup, declared as an abstract class unlike the interface handlers.
 */
package cn.valrerex.sdk.pay.handler;

import cn.valrerex.sdk.pay.bean.Order;

/**
 * 查询订单回调
 */
public abstract class GetOrderHandler {

    public abstract void onResult(String resultCode, String resultDesc, Order order);
}
