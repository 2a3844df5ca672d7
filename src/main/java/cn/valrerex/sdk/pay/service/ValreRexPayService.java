/*
 * Sends signed order requests (subscribe, validate, get one order, query a page of orders) to the
 * backend as asynchronous HTTP calls, and routes each reply through a private handler class to the
 * callback the caller supplied. When a subscribe or validate reply accepts an order that still
 * waits for payment, invokeThirdPay starts either the Alipay flow or the MiguSdk billing flow.
 * When that payment reports success, subscribeResultHandler polls getOrder until the order leaves
 * its pending states or ten replies have arrived. The public calls store context, credentials,
 * handlers and ids in fields that later callbacks read, so subscribe or validate must run before
 * any payment callback fires.
 */
package cn.valrerex.sdk.pay.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.valrerex.sdk.common.config.MetaData;
import cn.valrerex.sdk.common.constants.ErrCode;
import cn.valrerex.sdk.common.constants.ResultCode;
import cn.valrerex.sdk.common.exception.MissParameterException;
import cn.valrerex.sdk.common.exception.ParaWrongException;
import cn.valrerex.sdk.common.log.LogFormat;
import cn.valrerex.sdk.common.log.Logg;
import cn.valrerex.sdk.common.net.MGHeader;
import cn.valrerex.sdk.common.net.MGHttpClient;
import cn.valrerex.sdk.common.net.MGHttpRequest;
import cn.valrerex.sdk.common.net.MGHttpResponseHandler;
import cn.valrerex.sdk.common.net.MGRequestMethod;
import cn.valrerex.sdk.common.net.Resource;
import cn.valrerex.sdk.common.util.Base64;
import cn.valrerex.sdk.common.util.SdkUtil;
import cn.valrerex.sdk.common.util.SharedPreferUtil;
import cn.valrerex.sdk.common.util.SignUtil;
import cn.valrerex.sdk.pay.bean.AliPayResult;
import cn.valrerex.sdk.pay.bean.Order;
import cn.valrerex.sdk.pay.bean.PaymentInfo;
import cn.valrerex.sdk.pay.bean.SubPaymentInfo;
import cn.valrerex.sdk.pay.bean.SubscribeInfo;
import cn.valrerex.sdk.pay.bean.sales.Charge;
import cn.valrerex.sdk.pay.constants.AliPayResultStatus;
import cn.valrerex.sdk.pay.constants.OrderStatus;
import cn.valrerex.sdk.pay.constants.Sort;
import cn.valrerex.sdk.pay.constants.SunnyResultStatus;
import cn.valrerex.sdk.pay.handler.GetOrderHandler;
import cn.valrerex.sdk.pay.handler.QueryOrdersHandler;
import cn.valrerex.sdk.pay.handler.SubscribeHandler;
import cn.valrerex.sdk.pay.handler.ValidateHandler;
import cn.valrerex.sdk.pay.service.helper.ValreRexPayServiceHelper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.migu.sdk.api.CommonInfo;
import com.migu.sdk.api.CommonPayInfo;
import com.migu.sdk.api.MiguSdk;
import com.migu.sdk.api.PayCallBack;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * API接口，包括订购、校验订单、查询订单和查询订单列表
 */
public class ValreRexPayService {

    /**
     * One client serves all four request kinds; each public call starts its own asynchronous
     * request on it.
     */
    private MGHttpClient client = new MGHttpClient();

    /**
     * Each handler field is overwritten by its public call, so overlapping calls of the same kind
     * all report to the handler stored last. The polling code also replaces getOrderHandler on
     * every re-query.
     */
    private GetOrderHandler getOrderHandler;

    private QueryOrdersHandler queryOrdersHandler;

    private SubscribeHandler subscribeHandler;

    private ValidateHandler validateHandler;

    /**
     * externalOrderId, userId and accessToken are set only by subscribe; the payment callbacks and
     * the polling reuse them without caller arguments.
     */
    private String externalOrderId;

    private String userId;

    private String accessToken;

    /**
     * Set only when a server reply accepts an order in WAIT2PAY; the polling queries this id.
     */
    private String orderId;

    private String clientId;

    /**
     * Set only for SUNNY_MOBILE_BOSS subscriptions and otherwise keeps the value an earlier call
     * left; invokeThirdPay uses it to choose which stored charge to read.
     */
    private String authType;

    /**
     * Holds the context from the latest subscribe or validate; getOrder and queryOrders never set
     * it.
     */
    private Context context;

    /**
     * Number of getOrder replies seen while polling. Only subscribe resets it to zero.
     */
    private int count;

    /**
     * 订购
     *
     * @param context           应用包对应的Context
     * @param subscribeInfo     订购信息
     * @param subscribeHandler  返回异步调用订购的结果
     * @throws UnsupportedEncodingException
     * @throws MissParameterException
     * @throws ParaWrongException
     * @throws PackageManager.NameNotFoundException
     */
    public void subscribe(Context context, SubscribeInfo subscribeInfo,
                          SubscribeHandler subscribeHandler) throws UnsupportedEncodingException,
            MissParameterException, ParaWrongException, PackageManager.NameNotFoundException {

        //验证业务参数
        ValreRexPayServiceHelper.validateSubscribeInfo(subscribeInfo);

        // Stored before the request starts because the asynchronous reply path reads it.
        this.context = context;

        //该回调返回的是服务端的订购API返回的结果
        this.subscribeHandler = subscribeHandler;

        this.externalOrderId = subscribeInfo.getExternalOrderId();

        this.userId = subscribeInfo.getUserId();
        this.accessToken = subscribeInfo.getAccessToken();

        // Resetting here gives the polling for this subscription a fresh budget of ten replies.
        this.count = 0;

        // The same string is sent as the body and passed to SignUtil.sign, so the signature covers
        // exactly the JSON that is sent.
        String jsonstr = JSON.toJSONString(ValreRexPayServiceHelper.buildSubscribe(context, subscribeInfo));
        Logg.d(jsonstr);

        // Only this payment code reads the authorization type; for other codes the field is left
        // unchanged.
        if ("SUNNY_MOBILE_BOSS".equals(subscribeInfo.getPayInfo().getPaymentCode())) {
            authType = subscribeInfo.getMainDeliveryItem().getAuthorization().getAuthType();
        }

        // The header carries the user's credentials and a new trace id for each request.
        Map<String, String> params = new HashMap<>();
        params.put("traceid", SdkUtil.generateTraceID());
        params.put("userId", userId);
        params.put("accessToken", accessToken);
        MGHeader header = new MGHeader("application/json", params);

        // clientId and the signature go in the query string while the JSON travels as the POST
        // body.
        Map<String, String> queryParams = new HashMap<>();
        queryParams.put("clientId", MetaData.getValue(context, "VALREREX_CLIENT_ID"));
        queryParams.put("sign", SignUtil.sign(context, jsonstr));
        MGHttpRequest req = new MGHttpRequest(Resource.getOrderSubscribe(), MGRequestMethod.POST, header, queryParams, jsonstr);
        // Returns at once; the outcome reaches subscribeHandler through SubscribeServerHandler.
        client.startAsyncHttpRequest(context, req, new SubscribeServerHandler());
    }

    /**
     * 校验订单
     *
     * @param context
     * @param userId           用户ID
     * @param accessToken      用户的Token
     * @param validId          校验标识码
     * @param validCode        校验码
     * @param validateHandler  返回异步校验订单的结果
     * @throws MissParameterException
     * @throws PackageManager.NameNotFoundException
     * @throws UnsupportedEncodingException
     */
    public void validate(Context context, String userId, String accessToken,
                         String validId, String validCode, ValidateHandler validateHandler)
            throws MissParameterException, PackageManager.NameNotFoundException,
            UnsupportedEncodingException {
        // Both checks throw before any field is written, so a rejected call leaves the state from
        // earlier calls untouched.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(accessToken)) {
            throw new MissParameterException("missing info [userId] or [accessToken]");
        }

        if (TextUtils.isEmpty(validId) || TextUtils.isEmpty(validCode)) {
            throw new MissParameterException("missing info [validId] or [validCode]");
        }

        // Needed because ValidateServerHandler may go on to invokeThirdPay. userId and accessToken
        // are not stored here, so any polling after payment uses the values from the last
        // subscribe.
        this.context = context;

        this.validateHandler = validateHandler;

        // The body holds only the two validation values, and the signature is computed over this
        // JSON.
        Map<String, String> params = new HashMap<>();
        params.put("validId", validId);
        params.put("validCode", validCode);
        String body = JSON.toJSONString(params);

        Map<String, String> header = new HashMap<>();
        header.put("traceid", SdkUtil.generateTraceID());
        header.put("userId", userId);
        header.put("accessToken", accessToken);
        MGHeader headerPara = new MGHeader("application/json", header);

        Map<String, String> queryParams = new HashMap<>();
        queryParams.put("clientId", MetaData.getValue(context, "VALREREX_CLIENT_ID"));
        queryParams.put("sign", SignUtil.sign(context, body));

        MGHttpRequest req = new MGHttpRequest(Resource.getOrderValidate(),
                MGRequestMethod.POST, headerPara, queryParams, body);
        // The outcome reaches validateHandler through ValidateServerHandler.
        client.startAsyncHttpRequest(context, req, new ValidateServerHandler());
    }

    /**
     * 获取订单
     *
     * @param context
     * @param externalOrderId 業務侧订单号
     * @param orderId         订单号
     * @param userId          用户ID
     * @param accessToken     用户的Token
     * @param getOrderHandler 返回异步获取订单的结果
     * @throws UnsupportedEncodingException
     * @throws MissParameterException
     */
    public void getOrder(Context context, String externalOrderId, String orderId, String userId,
                         String accessToken, GetOrderHandler getOrderHandler) throws UnsupportedEncodingException, MissParameterException {

        //验证业务参数
        ValreRexPayServiceHelper.validateGetOrder(externalOrderId, orderId, userId, accessToken);

        // Only the handler is stored; the request itself is built entirely from the arguments.
        this.getOrderHandler = getOrderHandler;

        String jsonstr = JSON.toJSONString(ValreRexPayServiceHelper.buildGetOrder(externalOrderId, orderId, null, userId, accessToken));
        Logg.d(jsonstr);

        // As a GET request there is no body, so the JSON request travels as the "request" query
        // parameter next to its signature.
        Map<String, String> queryParams = new HashMap<>();
        queryParams.put("clientId", MetaData.getValue(context, "VALREREX_CLIENT_ID"));
        queryParams.put("request", jsonstr);
        queryParams.put("sign", SignUtil.sign(context, jsonstr));

        Map<String, String> params = new HashMap<>();
        params.put("traceid", SdkUtil.generateTraceID());
        params.put("userId", userId);
        params.put("accessToken", accessToken);
        MGHeader header = new MGHeader("application/json", params);

        MGHttpRequest req = new MGHttpRequest(Resource.getOrderGetOrder(),
                MGRequestMethod.GET, header, queryParams, null);
        // The reply goes to whichever getOrderHandler is stored when it arrives.
        client.startAsyncHttpRequest(context, req, new GetOrderServerHandler());
    }

    /**
     * 获取订单列表
     *
     * @param context
     * @param userId            用户ID
     * @param accessToken       用户的Token
     * @param startTime         开始日期
     * @param endTime           结束日期
     * @param sort              排序方式
     * @param pageSize          每页显示条数
     * @param pageNum           页数
     * @param serviceCodes      查询的业务编码集合
     * @param orderStatus       查询的订单状态
     * @param queryOrdersHandler 返回异步获取订单的结果
     * @throws UnsupportedEncodingException
     */
    public void queryOrders(Context context, String userId, String accessToken,
                            String startTime, String endTime, Sort sort, int pageSize, int pageNum,
                            String[] serviceCodes, String orderStatus, QueryOrdersHandler queryOrdersHandler) throws UnsupportedEncodingException {
        // No arguments are checked here; they go straight to the helper.
        this.queryOrdersHandler = queryOrdersHandler;

        String jsonstr = JSON.toJSONString(ValreRexPayServiceHelper.buildQueryOrders(null, userId, accessToken, startTime, endTime, sort, pageSize, pageNum, serviceCodes, orderStatus));
        Logg.d(jsonstr);

        // Uses the same GET scheme as getOrder: the JSON and its signature travel as query
        // parameters.
        Map<String, String> queryParams = new HashMap<>();
        queryParams.put("clientId", MetaData.getValue(context, "VALREREX_CLIENT_ID"));
        queryParams.put("request", jsonstr);
        queryParams.put("sign", SignUtil.sign(context, jsonstr));

        Map<String, String> params = new HashMap<>();
        params.put("traceid", SdkUtil.generateTraceID());
        params.put("userId", userId);
        params.put("accessToken", accessToken);
        MGHeader header = new MGHeader("application/json", params);

        MGHttpRequest req = new MGHttpRequest(Resource
                .getOrderQueryOrders(), MGRequestMethod.GET, header, queryParams, null);
        // The reply reaches queryOrdersHandler through QueryOrdersServerHandler.
        client.startAsyncHttpRequest(context, req, new QueryOrdersServerHandler());
    }

    /**
     * Receives the MiguSdk.pay result. Status 1 starts polling with the stored orderId, userId and
     * accessToken. Any other status goes to subscribeHandler as ERR_UNKNOWN, with text taken from
     * SunnyResultStatus.resultMap; a status missing from the map yields "SunnyResultStatus=null".
     */
    @SuppressLint("DefaultLocale")
    private PayCallBack.IPayCallback iPayCallback = new PayCallBack.IPayCallback() {
        @Override
        public void onResult(int status, String statusCode, String statusMsg) {
            if (status == 1) {
                try {
                    getOrder(context, null, orderId, userId, accessToken, new subscribeResultHandler());
                } catch (UnsupportedEncodingException e) {
                    // A MissParameterException comes from the helper's parameter check, for
                    // example when no orderId was stored.
                    subscribeHandler.onResult(ErrCode.ERR_SDK.name(), e.getMessage(), null, null, null, null);
                } catch (MissParameterException e) {
                    subscribeHandler.onResult(ErrCode.ERR_NOT_VALID_PARAMETERS.name(), e.msg, null, null, null, null);
                }
            } else {
                subscribeHandler.onResult(ErrCode.ERR_UNKNOWN.name(), "SunnyResultStatus=" + SunnyResultStatus.resultMap.get(String.valueOf(status)), null, null, null, null);
            }
            // The log line is written after the result has been handled, on both branches.
            String msg = String.format("statusCode: %s, message: %s", statusCode, statusMsg);
            Logg.d(LogFormat.format("sunny", String.valueOf(status), msg));
        }
    };

    /**
     * Receives the raw result string that AliPayService sends in msg.obj. The no-argument Handler
     * constructor binds to the Looper of the thread that creates this service, so construction
     * must happen on such a thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler aliPayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            AliPayResult payResult = new AliPayResult((String) msg.obj);

            String resultStatus = payResult.getResultStatus();

            // Both status strings lead to polling, so the order status returned by the server
            // decides the final result.
            if (TextUtils.equals(resultStatus, "9000") || TextUtils.equals(resultStatus, "8000")) {
                try {
                    getOrder(context, null, orderId, userId, accessToken, new subscribeResultHandler());
                } catch (UnsupportedEncodingException e) {
                    subscribeHandler.onResult(ErrCode.ERR_SDK.name(), e.getMessage(), null, null, null, null);
                } catch (MissParameterException e) {
                    subscribeHandler.onResult(ErrCode.ERR_NOT_VALID_PARAMETERS.name(), e.msg, null, null, null, null);
                }
            } else {
                // A status missing from AliPayResultStatus.resultMap is reported as
                // "AliPayResultStatus=null".
                subscribeHandler.onResult(ErrCode.ERR_UNKNOWN.name(), "AliPayResultStatus=" + AliPayResultStatus.resultMap.get(resultStatus), null, null, null, null);
            }
        }
    };

    /**
     * Takes the first sub-payment in list order whose code is ALI_PAY or SUNNY_MOBILE_BOSS. If
     * both are present, list order decides which one is used. With neither, the order is reported
     * to subscribeHandler as ERR_UNKNOWN.
     */
    private void invokeThirdPay(Order order) {
        // Assumes the order carries a current payment info with a non-null sub-payment list.
        PaymentInfo paymentInfo = order.getCurrentPaymentInfo();
        List<SubPaymentInfo> subPayInfos = paymentInfo.getSubPaymentInfoList();

        //取第一笔支付宝或咪咕计费的子支付
        SubPaymentInfo subPaymentInfo = null;
        for (int i = 0; i < subPayInfos.size(); i++) {
            SubPaymentInfo pay = subPayInfos.get(i);
            if ("ALI_PAY".equals(pay.getPaymentCode())
                    || "SUNNY_MOBILE_BOSS".equals(pay.getPaymentCode())) {
                subPaymentInfo = pay;
                break;
            }
        }
        if (subPaymentInfo == null) {
            subscribeHandler.onResult(ErrCode.ERR_UNKNOWN.name(), "no ALI_PAY or SUNNY_MOBILE_BOSS sub-payment",
                    externalOrderId, order, null, null);
            return;
        }
        // A sub-payment has only one code, so at most one of the two branches below runs.
        if ("ALI_PAY".equals(subPaymentInfo.getPaymentCode())) {
            // The orderInfo string from extData is passed on unchanged; the result returns through
            // aliPayHandler.
            String orderInfo = (String) subPaymentInfo.getExtData().get("orderInfo");
            //调用AliPayService执行具体的支付逻辑
            AliPayService aliPayService = new AliPayService();
            aliPayService.invoke(context, orderInfo, aliPayHandler);
        }

        if ("SUNNY_MOBILE_BOSS".equals(subPaymentInfo.getPaymentCode())) {
            String chargeStr;
            // The BOSS_MONTH key is read only when the stored authType is exactly that value;
            // every other case, including null, reads BOSS_PERIOD. The stored JSON supplies
            // cpCode, productId, operCode and operType.
            if ("BOSS_MONTH".equals(authType)) {
                chargeStr = SharedPreferUtil.read(context, authType);
            } else {
                chargeStr = SharedPreferUtil.read(context, "BOSS_PERIOD");
            }
            Logg.d(LogFormat.format("sunny", chargeStr));
            Charge charge = JSONObject.parseObject(chargeStr, Charge.class);

            // Both SDK objects use the current payment's paymentId, not orderId, as the order id,
            // and the sub-payment amount turned into a string as the price.
            CommonInfo commonInfo = new CommonInfo();
            commonInfo.setOrderId(order.getCurrentPaymentInfo().getPaymentId());
            commonInfo.setcType("5");
            commonInfo.setPrice(String.valueOf(subPaymentInfo.getAmount()));

            CommonPayInfo commonPayInfo = new CommonPayInfo();
            commonPayInfo.setOrderId(order.getCurrentPaymentInfo().getPaymentId());
            commonPayInfo.setChannelId(MetaData.getValue(context, "SUNNY_CHANNEL_ID"));
            commonPayInfo.setCpId(charge.getCpCode());
            commonPayInfo.setContentId("");
            commonPayInfo.setProductId(charge.getProductId());
            commonPayInfo.setDescription("");
            commonPayInfo.setPrice(String.valueOf(subPaymentInfo.getAmount()));

            Logg.d(LogFormat.format("sunny", JSON.toJSONString(commonInfo)));
            Logg.d(LogFormat.format("sunny", JSON.toJSONString(commonPayInfo)));

            // These extra values are serialized to JSON, encoded as UTF-8 bytes and Base64-encoded
            // into extraStr. requestTime is in milliseconds since the epoch.
            Map<String, String> extraMap = new HashMap<>();
            extraMap.put("chargeType", "UGC");
            extraMap.put("version", "v2.0*");
            extraMap.put("traceId", SdkUtil.generateTraceID());
            extraMap.put("paymentId", order.getCurrentPaymentInfo().getPaymentId());
            extraMap.put("operCode", charge.getOperCode());
            extraMap.put("chargeMode", charge.getOperType());
            extraMap.put("cpCode", charge.getCpCode());
            extraMap.put("requestTime", String.valueOf(System.currentTimeMillis()));
            Logg.i(LogFormat.format("sunny", JSON.toJSONString(extraMap)));
            String extraStr = "";
            // Java platforms must support UTF-8, so the catch is not expected to run; if it did,
            // pay would proceed with an empty extraStr.
            try {
                extraStr = Base64.encode(JSON.toJSONString(extraMap).getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The payment result returns through iPayCallback.
            MiguSdk.pay(context, commonInfo, new CommonPayInfo[] {commonPayInfo}, extraStr, null, iPayCallback);
        }
    }

    /**
     * Four outcomes. ACCEPTED with a WAIT2PAY order starts payment and defers the callback.
     * ACCEPTED with any other status is reported at once. NEED_VALIDATE_ORDER passes validId and
     * outputStream so the caller can call validate. Every other code is reported with a null order
     * id and order.
     */
    private class SubscribeServerHandler extends MGHttpResponseHandler {

        @Override
        public void onSuccess(JSONObject resp) {
            String resultCode = resp.getString("resultCode");
            String resultDesc = resp.getString("resultDesc");
            String externalOrderId = null;
            Order order = null;
            if (ResultCode.ACCEPTED.name().equals(resultCode)) {
                externalOrderId = resp.getString("externalOrderId");
                order = resp.getObject("order", Order.class);
                // Assumes an ACCEPTED reply always contains an order object.
                if (OrderStatus.WAIT2PAY.name().equals(order.getStatus())) {
                    // Saved so the polling after payment can query this order.
                    orderId = order.getOrderId();
                    clientId = clientId;
                    invokeThirdPay(order);
                } else {
                    subscribeHandler.onResult(resultCode, resultDesc, externalOrderId, order, null, null);
                }
            } else if (ResultCode.NEED_VALIDATE_ORDER.name().equals(resultCode)) {
                // The caller later passes this validId, together with a user-supplied code, to
                // validate().
                String validId = resp.getString("validId");
                String outputStream = resp.getString("outputStream");
                subscribeHandler.onResult(resultCode, resultDesc, null, null, validId, outputStream);
            } else {
                subscribeHandler.onResult(resultCode, resultDesc, externalOrderId, order, null, null);
            }
        }

        @Override
        public void onFailure(String errCode, String errMsg) {
            // Failures reported by the HTTP client reach the caller with no order data.
            subscribeHandler.onResult(errCode, errMsg, null, null, null, null);
        }
    }

    /**
     * The order is parsed only for ACCEPTED; other codes pass through with a null order.
     */
    private class GetOrderServerHandler extends MGHttpResponseHandler {

        @Override
        public void onSuccess(JSONObject resp) {
            String resultCode = resp.getString("resultCode");
            String resultDesc = resp.getString("resultDesc");
            Order order = null;
            if (ResultCode.ACCEPTED.name().equals(resultCode)) {
                order = resp.getObject("order", Order.class);
            }
            getOrderHandler.onResult(resultCode, resultDesc, order);
        }

        @Override
        public void onFailure(String errCode, String errMsg) {
            getOrderHandler.onResult(errCode, errMsg, null);
        }
    }

    /**
     * When the code is not ACCEPTED, the caller gets totalCount 0, pageNum 1 and a null list;
     * onFailure sends the same defaults.
     */
    private class QueryOrdersServerHandler extends MGHttpResponseHandler {

        @Override
        public void onSuccess(JSONObject resp) {
            String resultCode = resp.getString("resultCode");
            String resultDesc = resp.getString("resultDesc");
            int totalCount = 0;
            int pageNum = 1;
            List<Order> orders = null;
            if (ResultCode.ACCEPTED.name().equals(resultCode)) {
                totalCount = resp.getIntValue("totalCount");
                pageNum = resp.getIntValue("pageNum");
                // The orders field is read back as a string and parsed into a list of Order.
                orders = JSONObject.parseArray(resp.getString("orders"), Order.class);
            }
            queryOrdersHandler.onResult(resultCode, resultDesc, totalCount, pageNum, orders);
        }

        @Override
        public void onFailure(String errCode, String errMsg) {
            queryOrdersHandler.onResult(errCode, errMsg, 0, 1, null);
        }
    }

    /**
     * Follows the accepted branch of subscribe. For a WAIT2PAY order, the payment and polling
     * results go to subscribeHandler, not validateHandler.
     */
    private class ValidateServerHandler extends MGHttpResponseHandler {

        @Override
        public void onSuccess(JSONObject resp) {
            String resultCode = resp.getString("resultCode");
            String resultDesc = resp.getString("resultDesc");
            String externalOrderId = null;
            Order order = null;
            if (ResultCode.ACCEPTED.name().equals(resultCode)) {
                externalOrderId = resp.getString("externalOrderId");
                order = resp.getObject("order", Order.class);
                if (OrderStatus.WAIT2PAY.name().equals(order.getStatus())) {
                    orderId = order.getOrderId();
                    clientId = clientId;
                    invokeThirdPay(order);
                } else {
                    validateHandler.onResult(resultCode, resultDesc, externalOrderId, order);
                }
            } else {
                validateHandler.onResult(resultCode, resultDesc, externalOrderId, order);
            }
        }

        @Override
        public void onFailure(String errCode, String errMsg) {
            // Failures reported by the HTTP client reach validateHandler with no order data.
            validateHandler.onResult(errCode, errMsg, null, null);
        }
    }

    /**
     * Drives the polling. Every reply increments count. SUCCESS, any status other than the two
     * pending ones, or a non-ACCEPTED code ends polling with a report. WAIT2PAY or WAIT2DELIVER
     * triggers another getOrder until count reaches 10. Example: after subscribe resets count to
     * 0, replies 1 to 9 that are still pending each trigger a re-query, and a tenth pending reply
     * is reported as it stands, making ten getOrder requests in all.
     */
    private class subscribeResultHandler extends GetOrderHandler {

        @Override
        public void onResult(String resultCode, String resultDesc, Order order) {
            count++;
            if (ResultCode.ACCEPTED.name().equals(resultCode)) {
                if (OrderStatus.SUCCESS.name().equals(order.getStatus())) {
                    subscribeHandler.onResult(resultCode, resultDesc, externalOrderId, order, null, null);
                } else {
                    if (OrderStatus.WAIT2PAY.name().equals(order.getStatus())
                            || OrderStatus.WAIT2DELIVER.name().equals(order.getStatus())) {
                        if (count == 10) {
                            subscribeHandler.onResult(resultCode, resultDesc, externalOrderId, order, null, null);
                        } else {
                            // If the re-query throws, the exception is only printed, and this poll
                            // sends nothing more to subscribeHandler.
                            try {
                                getOrder(context, null, orderId, userId, accessToken, new subscribeResultHandler());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        subscribeHandler.onResult(resultCode, resultDesc, externalOrderId, order, null, null);
                    }
                }
            } else {
                // This branch reports null for the external order id as well as the order.
                subscribeHandler.onResult(resultCode, resultDesc, null, null, null, null);
            }
        }
    }
}
