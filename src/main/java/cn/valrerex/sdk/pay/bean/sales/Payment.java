/*
 * Describes one payment option for a membership price as a serializable mutable bean: its code,
 * name, account type, over-limit behaviour, price, supported terminals and carriers, charge point,
 * rate, delivery items and charge details. The numeric fields start at -1 and the two flags at
 * false. payDeliveryItems starts as an empty ArrayList, while the other lists and object fields
 * start as null. Setters store values as given, without copying or range checks.
 */
package cn.valrerex.sdk.pay.bean.sales;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 每个会员价格信息。
 *
 */
public class Payment implements Serializable {

    /**
     * Pinned so that serialized Payment objects stay compatible across builds of this class.
     */
    private static final long serialVersionUID = -5899132250201946043L;

    /**
     * 支付方式代码
     */
    private String code;

    /**
     * 支付方式名称
     */
    private String name;

    /**
     * 支付账户类型(CASH=现金支付(不涉及积分支付场景), CASH_AND_POINTS=现金+积分支付场景(三网积分))
     */
    private String accountType;

    /**
     * 超额限制类型（0=超额不提示，1=超额弹出充值页面，2=超额弹出登录页面，3=未登录弹出登录页面，4=未登录弹出充值页面）
     */
    private String limitedType;

    /**
     * 超额提示金额，默认-1
     */
    private int limitedAmount = -1;

    /**
     * 是否可以混合支付
     */
    private boolean mixable = false;

    /**
     * 是否支持自动续费(true|false)
     */
    private boolean autoSubscriptionSupport = false;

    /**
     * 终端支持列表
     */
    private List<String> terminalSupport;

    /**
     * 符合条件的运营商列表
     */
    private List<String> carrierSupport;

    /**
     * 价格，默认-1
     */
    private int amount = -1;

    /**
     * 计费点，若无则不填
     */
    private FeePoint feePoint;

    /**
     * 支付方式费率信息
     */
    private PaymentExRate rate;

    /**
     * 支付交付项列表
     */
    private List<DeliveryItem> payDeliveryItems = new ArrayList<DeliveryItem>();
    /**
     * 计费信息
     */
    private Charge charge;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getLimitedType() {
        return limitedType;
    }

    public void setLimitedType(String limitedType) {
        this.limitedType = limitedType;
    }

    /**
     * Returns -1 when no over-limit amount has been set (or when -1 was set), so -1 is the marker
     * for an absent amount.
     */
    public int getLimitedAmount() {
        return limitedAmount;
    }

    public void setLimitedAmount(int limitedAmount) {
        this.limitedAmount = limitedAmount;
    }

    /**
     * Both flags default to false, so an option is neither mixable nor eligible for auto-renewal
     * unless it is set.
     */
    public boolean isMixable() {
        return mixable;
    }

    public void setMixable(boolean mixable) {
        this.mixable = mixable;
    }

    public boolean isAutoSubscriptionSupport() {
        return autoSubscriptionSupport;
    }

    public void setAutoSubscriptionSupport(boolean autoSubscriptionSupport) {
        this.autoSubscriptionSupport = autoSubscriptionSupport;
    }

    public List<String> getTerminalSupport() {
        return terminalSupport;
    }

    public void setTerminalSupport(List<String> terminalSupport) {
        this.terminalSupport = terminalSupport;
    }

    public List<String> getCarrierSupport() {
        return carrierSupport;
    }

    public void setCarrierSupport(List<String> carrierSupport) {
        this.carrierSupport = carrierSupport;
    }

    /**
     * Likewise -1 until set, so a price of 0 can be told apart from an unset price.
     */
    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public FeePoint getFeePoint() {
        return feePoint;
    }

    public void setFeePoint(FeePoint feePoint) {
        this.feePoint = feePoint;
    }

    public PaymentExRate getRate() {
        return rate;
    }

    public void setRate(PaymentExRate rate) {
        this.rate = rate;
    }

    /**
     * On a fresh object this is an empty list rather than null, but setPayDeliveryItems(null) can
     * make it null. The list is returned by reference, so changes made through it alter this
     * Payment.
     */
    public List<DeliveryItem> getPayDeliveryItems() {
        return payDeliveryItems;
    }

    /**
     * Replaces the reference rather than copying the contents, so the caller's list becomes shared
     * with this object.
     */
    public void setPayDeliveryItems(List<DeliveryItem> payDeliveryItems) {
        this.payDeliveryItems = payDeliveryItems;
    }

    public Charge getCharge() {
        return charge;
    }

    public void setCharge(Charge charge) {
        this.charge = charge;
    }

}
