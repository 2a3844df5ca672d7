/*
 * Stand-in for the Migu billing SDK's order information (com.migu.sdk.api.CommonInfo).
 */
package com.migu.sdk.api;

public class CommonInfo {

    private String orderId;
    private String cType;
    private String price;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setcType(String cType) {
        this.cType = cType;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
