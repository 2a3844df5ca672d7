/*
 * Wraps a ValreRexPayService behind four entry points (subscribe, validate, getOrder,
 * queryOrders), each of which forwards its arguments unchanged and reports caught exceptions by
 * calling the caller's handler instead of throwing. Encoding and package-lookup failures reach the
 * handler as ErrCode.ERR_SDK with the exception message, while parameter exceptions reach it as
 * ERR_NOT_VALID_PARAMETERS with the exception's msg field. On these error calls the result
 * arguments are null (or 0 and 1 for the paging numbers), so a handler's onResult must cope with
 * both success and error calls.
 */
package cn.valrerex.sdk.pay;

import android.content.Context;
import android.content.pm.PackageManager;

import cn.valrerex.sdk.common.constants.ErrCode;
import cn.valrerex.sdk.common.exception.MissParameterException;
import cn.valrerex.sdk.common.exception.ParaWrongException;
import cn.valrerex.sdk.pay.bean.SubscribeInfo;
import cn.valrerex.sdk.pay.constants.Sort;
import cn.valrerex.sdk.pay.handler.GetOrderHandler;
import cn.valrerex.sdk.pay.handler.QueryOrdersHandler;
import cn.valrerex.sdk.pay.handler.SubscribeHandler;
import cn.valrerex.sdk.pay.handler.ValidateHandler;
import cn.valrerex.sdk.pay.service.ValreRexPayService;

import java.io.UnsupportedEncodingException;

/**
 * 提供给外部（第三方）应用进行支付能力对接的入口函数集合
 *
 */
public class ValreRexPaySdk {

    /**
     * Created once per SDK object and reused by every call below, so any state the service keeps
     * is shared across calls on the same ValreRexPaySdk.
     */
    private ValreRexPayService service;

    public ValreRexPaySdk() {
        service = new ValreRexPayService();
    }

    /**
     * 订购接口（同时支持购买和租赁）
     *
     * @param context  应用上下文
     * @param info     订购详细业务信息
     * @param handler  订购支付结果回调
     */
    public void subscribe(Context context, SubscribeInfo info, SubscribeHandler handler) {
        // Errors go to the handler rather than to the caller, which needs a non-null handler for a
        // caught exception to be reported.
        try {
            service.subscribe(context, info,  handler);
        } catch (UnsupportedEncodingException | PackageManager.NameNotFoundException e) {
            // The four trailing nulls stand in for the result fields that a successful
            // subscription would fill.
            handler.onResult(ErrCode.ERR_SDK.name(), e.getMessage(), null, null, null, null);
        } catch (MissParameterException | ParaWrongException e) {
            // Uses the exception's msg field rather than getMessage() as the text handed to the
            // handler.
            handler.onResult(ErrCode.ERR_NOT_VALID_PARAMETERS.name(), e.msg, null, null, null, null);
        }
    }

    /**
     * 支付订单验证接口
     *
     * @param context 应用上下文
     * @param userId
     * @param accessToken
     * @param validId
     * @param validCode
     * @param validateHandler 订单验证支付结果回调
     */
    public void validate(Context context, String userId, String accessToken, String validId, String validCode, ValidateHandler validateHandler) {
        // Unlike subscribe, this also catches any other Exception, so unchecked failures from the
        // service reach the handler as ERR_SDK too.
        try {
            service.validate(context, userId, accessToken, validId, validCode, validateHandler);
        } catch (MissParameterException e) {
            // This catch must stay ahead of the general Exception catch, because Java rejects a
            // subtype catch placed after its supertype.
            validateHandler.onResult(ErrCode.ERR_NOT_VALID_PARAMETERS.name(), e.msg, null, null);
        } catch (Exception e) {
            validateHandler.onResult(ErrCode.ERR_SDK.name(), e.getMessage(), null, null);
        }
    }
    /**
     * 查询订单接口
     *
     * @param context
     * @param externalOrderId  接入方订单id,与orderId参数互斥
     * @param orderId   CMS平台订单id,与externalOrderId参数互斥
     * @param userId
     * @param accessToken
     * @param getOrderHandler 查询订单结果回调
     */
    public void getOrder(Context context, String externalOrderId, String orderId, String userId, String accessToken, GetOrderHandler getOrderHandler) {
        try {
            // Only encoding and missing-parameter failures become callbacks here; any other
            // exception propagates to the caller.
            service.getOrder(context, externalOrderId, orderId, userId, accessToken, getOrderHandler);
        } catch (UnsupportedEncodingException e) {
            getOrderHandler.onResult(ErrCode.ERR_SDK.name(), e.getMessage(), null);
        } catch (MissParameterException e) {
            getOrderHandler.onResult(ErrCode.ERR_NOT_VALID_PARAMETERS.name(), e.msg, null);
        }
    }
    /**
     * 查询订单列表接口
     *
     * @param context
     * @param userId
     * @param accessToken
     * @param startTime 起始时间
     * @param endTime   终止时间
     * @param sort      排序规则，包括升序和降序
     * @param pageSize  每页记录条数
     * @param pageNum   查询页码
     * @param orderStatus
     * @param queryOrdersHandler 查询订单列表结果回调
     */
    public void queryOrders(Context context,String userId, String accessToken, String startTime, String endTime, Sort sort, int pageSize,
                            int pageNum, String[] serviceCode, String orderStatus, QueryOrdersHandler queryOrdersHandler) {
        try {
            // Only UnsupportedEncodingException is caught, so any other exception from the service
            // propagates to the caller.
            service.queryOrders(context,userId,accessToken,startTime,endTime,sort,pageSize,pageNum,serviceCode,orderStatus,queryOrdersHandler);
        } catch (UnsupportedEncodingException e) {
            // On an encoding failure the handler gets the fixed numbers 0 and 1 for its two int
            // arguments and null for the last one.
            queryOrdersHandler.onResult(ErrCode.ERR_SDK.name(), e.getMessage(), 0, 1, null);
        }
    }
}
