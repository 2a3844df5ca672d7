/*
 * Stand-in for the Migu billing SDK's billing point (com.migu.sdk.api.CommonPayInfo).
 */
package com.migu.sdk.api;

public class CommonPayInfo {

    private String orderId;
    private String channelId;
    private String cpId;
    private String contentId;
    private String productId;
    private String description;
    private String price;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setCpId(String cpId) {
        this.cpId = cpId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
