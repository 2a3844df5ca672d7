/*
 * Ascending or descending order for order-list queries.
 */
package cn.valrerex.sdk.pay.constants;

/**
 * 订单列表排序
 */
public enum Sort {
    ASC,
    DESC
}
