/*
 * Carries one subscription request as a mutable bean: the caller's order ID, the user identity and
 * token, service and payment details, the goods, a main delivery item and two flags. Getters and
 * setters store and return values as given, without validation or copying, so any checks on these
 * fields happen wherever the object is consumed. Both boolean flags default to false, and every
 * object field stays null until it is set.
 */
package cn.valrerex.sdk.pay.bean;

import cn.valrerex.sdk.pay.bean.sales.DeliveryItem;
import cn.valrerex.sdk.pay.bean.sales.ServiceInfo;

/**
 * 订购业务处理请求，包括发起订购的主体信息(payInfo),购买商品份额(serviceInfo)以及购买商品信息(goods)
 *
 */
public class SubscribeInfo {

    /**
     * 接入方业务订单ID,用于标识待处理的产品订购请求
     */
    private String externalOrderId;
    /**
     * 唯一用户标识
     */
    private String userId;
    /**
     * 手机号
     */
    private String usernum;
    /**
     * 鉴权信息
     */
    private String accessToken;
    /**
     * 会员服务信息，详见ServiceInfo类
     */
    private ServiceInfo serviceInfo;
    /**
     * 支付信息，按照选择的不同支付方式提供
     */
    private PayInfo payInfo;
    /**
     * 自动续费标识(true=自动续费，false=仅购买)
     */
    private boolean autoSubscription;
    /**
     * 续期鉴权标识，true表示需要做续期鉴权，false表示不需要
     */
    private boolean prolongAuthSupport;

    /**
     * 购买商品信息
     */
    private Goods goods;

    /**
     * Uses the sales package's DeliveryItem, the same type that Payment holds in its
     * payDeliveryItems list.
     */
    private DeliveryItem mainDeliveryItem;


    public String getExternalOrderId() {
        return externalOrderId;
    }

    public void setExternalOrderId(String externalOrderId) {
        this.externalOrderId = externalOrderId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUsernum() {
        return usernum;
    }

    public void setUsernum(String usernum) {
        this.usernum = usernum;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public ServiceInfo getServiceInfo() {
        return serviceInfo;
    }

    public void setServiceInfo(ServiceInfo serviceInfo) {
        this.serviceInfo = serviceInfo;
    }

    public PayInfo getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(PayInfo payInfo) {
        this.payInfo = payInfo;
    }

    /**
     * Returns false unless the setter was called, so a request built without it is purchase-only,
     * as the field comment describes.
     */
    public boolean isAutoSubscription() {
        return autoSubscription;
    }

    public void setAutoSubscription(boolean autoSubscription) {
        this.autoSubscription = autoSubscription;
    }

    /**
     * Also false by default, which means no renewal authentication unless it is enabled.
     */
    public boolean isProlongAuthSupport() {
        return prolongAuthSupport;
    }

    public void setProlongAuthSupport(boolean prolongAuthSupport) {
        this.prolongAuthSupport = prolongAuthSupport;
    }


    public Goods getGoods() {
        return goods;
    }

    public void setGoods(Goods goods) {
        this.goods = goods;
    }

    public DeliveryItem getMainDeliveryItem() {
        return mainDeliveryItem;
    }

    public void setMainDeliveryItem(DeliveryItem mainDeliveryItem) {
        this.mainDeliveryItem = mainDeliveryItem;
    }
}
