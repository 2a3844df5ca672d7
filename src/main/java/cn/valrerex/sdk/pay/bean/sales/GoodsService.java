/*
 * Mutable bean holding one list of Payment entries, stored by reference exactly as it was passed
 * in.
 */
package cn.valrerex.sdk.pay.bean.sales;

import java.util.List;

/**
 * 商品的一项会员服务及其各支付方式的价格
 */
public class GoodsService {

    private List<Payment> payments;

    public List<Payment> getPayments() {
        return payments;
    }

    public void setPayments(List<Payment> payments) {
        this.payments = payments;
    }
}
