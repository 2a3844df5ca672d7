package cn.valrerex.sdk.pay.bean.sales;

/**
 * 促销信息，原样随订购请求上送
 */
public class Promotion {
}
