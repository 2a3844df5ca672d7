/*
 * Callback for paged order lists that echoes pageNum alongside totalCount and that page's orders.
 */
package cn.valrerex.sdk.pay.handler;

import cn.valrerex.sdk.pay.bean.Order;

import java.util.List;

/**
 * 查询订单列表回调
 */
public interface QueryOrdersHandler {

    void onResult(String resultCode, String resultDesc, int totalCount, int pageNum, List<Order> orders);
}
