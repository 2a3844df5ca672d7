/*
 * Serializable bean that declares no fields beyond its serialVersionUID.
 */
package cn.valrerex.sdk.pay.bean.sales;

import java.io.Serializable;

/**
 * 支付方式费率信息
 */
public class PaymentExRate implements Serializable {

    private static final long serialVersionUID = 1L;
}
