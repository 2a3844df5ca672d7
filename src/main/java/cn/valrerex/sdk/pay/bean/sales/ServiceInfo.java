package cn.valrerex.sdk.pay.bean.sales;

/**
 * 会员服务信息，原样随订购请求上送
 */
public class ServiceInfo {
}
