/*
 * Mutable wrapper around a single Authorization, which stays null until setAuthorization is
 * called.
 */
package cn.valrerex.sdk.pay.bean.sales;

/**
 * 交付项
 */
public class DeliveryItem {

    private Authorization authorization;

    public Authorization getAuthorization() {
        return authorization;
    }

    public void setAuthorization(Authorization authorization) {
        this.authorization = authorization;
    }
}
