/*
 * Interface of the core module. Every operation takes a Context and returns void, so its outcome
 * reaches the caller only through the handler passed in, each with its own typed callback. Because
 * authorization goes through an activity result, the host activity must forward onActivityResult
 * to onActivityCallBack. release takes only a Context and reports nothing back.
 */
package cn.valrerex.sdk.core;

import android.content.Context;
import android.content.Intent;

import cn.valrerex.sdk.pay.bean.SubscribeInfo;
import cn.valrerex.sdk.pay.bean.sales.QueryPriceInfo;
import cn.valrerex.sdk.pay.constants.Sort;
import cn.valrerex.sdk.pay.handler.GetOrderHandler;
import cn.valrerex.sdk.pay.handler.QueryOrdersHandler;
import cn.valrerex.sdk.pay.handler.QueryPriceHandler;
import cn.valrerex.sdk.pay.handler.SubscribeHandler;
import cn.valrerex.sdk.pay.handler.ValidateHandler;
import cn.valrerex.sdk.service.auth.bean.Codec;
import cn.valrerex.sdk.service.auth.handler.ServiceAuthHandler;
import cn.valrerex.sdk.user.auth.AuthHandler;

/**
 * 核心模块对外接口：授权登录、订购支付、订单查询、价格查询、播放鉴权和释放
 */
public interface ValreRexCoreSdk {

    /**
     * appKey and appSecret are passed on each call, and the result arrives as a Bundle in
     * AuthHandler.onComplete.
     */
    void authorize(Context context, String appKey, String appSecret, AuthHandler handler);

    /**
     * 接入方 Activity 的 onActivityResult 需转给此方法
     */
    void onActivityCallBack(int requestCode, int resultCode, Intent data);

    void subscribe(Context context, SubscribeInfo subscribeInfo, SubscribeHandler handler);

    void validate(Context context, String userId, String accessToken, String validId, String validCode,
                  ValidateHandler handler);

    void getOrder(Context context, String externalOrderId, String orderId, String userId, String accessToken,
                  GetOrderHandler handler);

    /**
     * Paging uses pageSize and pageNum. QueryOrdersHandler echoes pageNum together with
     * totalCount, so callers can tell which page arrived.
     */
    void queryOrders(Context context, String userId, String accessToken, String startTime, String endTime,
                     Sort sort, int pageSize, int pageNum, String[] serviceCodes, String orderStatus,
                     QueryOrdersHandler handler);

    void querySalesPrice(Context context, QueryPriceInfo salesReq, QueryPriceHandler handler);

    void serviceAuth(Context context, String userId, String accessToken, String resourceId, String resourceType,
                     Codec preferredCodec, ServiceAuthHandler handler);

    void release(Context context);
}
