/*
 * Checks the input for pay requests and turns it into the parameter maps sent to the pay service.
 * The validate methods throw MissParameterException on the first absent value, or
 * ParaWrongException for an unsupported payment code. buildSubscribe dereferences payInfo and its
 * amount directly, so validateSubscribeInfo has to pass first. It fills fixed defaults and hands
 * everything to subscirbeInputParams2Map, which stores each argument under a key of the same name.
 * buildGetOrder and buildQueryOrders build their maps the same way, and every method is static and
 * keeps no state.
 */
package cn.valrerex.sdk.pay.service.helper;

import android.content.Context;
import android.text.TextUtils;

import cn.valrerex.sdk.common.config.MetaData;
import cn.valrerex.sdk.common.exception.MissParameterException;
import cn.valrerex.sdk.common.exception.ParaWrongException;
import cn.valrerex.sdk.pay.bean.Bid;
import cn.valrerex.sdk.pay.bean.Goods;
import cn.valrerex.sdk.pay.bean.GoodsInfo;
import cn.valrerex.sdk.pay.bean.PayInfo;
import cn.valrerex.sdk.pay.bean.SubscribeInfo;
import cn.valrerex.sdk.pay.bean.sales.DeliveryItem;
import cn.valrerex.sdk.pay.bean.sales.Promotion;
import cn.valrerex.sdk.pay.bean.sales.ServiceInfo;
import cn.valrerex.sdk.pay.constants.PaymentCode;
import cn.valrerex.sdk.pay.constants.Sort;

import java.util.HashMap;
import java.util.Map;

public class ValreRexPayServiceHelper {

	/**
	 * Checks run in a fixed order, so the exception names the first missing field; accessToken,
	 * externalOrderId and the two boolean flags are not checked here.
	 */
	public static void validateSubscribeInfo(SubscribeInfo subscribeInfo) throws MissParameterException, ParaWrongException {
		// 校验 subscribeInfo
		if(subscribeInfo == null){
			throw new MissParameterException("miss info [subscribeInfo]");
		}
		
		// 咪咕userId
		if(TextUtils.isEmpty(subscribeInfo.getUserId())){
			throw new MissParameterException("miss info [subscribeInfo.userId]");
		}
		
		// 视频计费帐号，即用户手机号
		if(TextUtils.isEmpty(subscribeInfo.getUsernum())){
			throw new MissParameterException("miss info [subscribeInfo.usernum]");
		}
		
		// 产品信息
		if(subscribeInfo.getServiceInfo() == null){
			throw new MissParameterException("miss info [subscribeInfo.serviceInfo]");
		}
		
		// 支付信息
		validatePayInfo(subscribeInfo.getPayInfo());
		
		// Goods are checked after payment, so a request missing both reports the payment problem.
		validateGoods(subscribeInfo.getGoods());
		
		// 主商品信息
		if(subscribeInfo.getMainDeliveryItem() == null){
			throw new MissParameterException("miss info [subscribeInfo.mainDeliveryItem]");
		}
	}

	/**
	 * The messages keep the subscribeInfo. prefix even when this is called on its own.
	 */
	public static void validatePayInfo(PayInfo payInfo) throws MissParameterException, ParaWrongException {
		if(payInfo == null){
			throw new MissParameterException("miss info [subscribeInfo.payInfo]");
		}
		
		// 支付类型  
		if(TextUtils.isEmpty(payInfo.getPaymentCode())){
			throw new MissParameterException("miss info [subscribeInfo.payInfo.paymentCode]");
		}
		// A non-empty code must be in PaymentCode.VALID_PAY_CODES; an unknown code counts as a
		// wrong parameter rather than a missing one, hence ParaWrongException.
		if(!PaymentCode.VALID_PAY_CODES.contains(payInfo.getPaymentCode())){
			throw new ParaWrongException("[subscribeInfo.payInfo.paymentCode] must be ALI_PAY or MOBILE_BOSS");
		}
		
		// Charge details are required only for SUNNY_MOBILE_BOSS and MOBILE_BOSS, and other valid
		// codes pass without a charge; the three charge fields are checked in the order operCode,
		// cpCode, productId.
		if("SUNNY_MOBILE_BOSS".equals(payInfo.getPaymentCode()) || "MOBILE_BOSS".equals(payInfo.getPaymentCode())){
			if(payInfo.getCharge() == null){
				throw new MissParameterException("miss info [subscribeInfo.payInfo.charge]");
			}
			if(TextUtils.isEmpty(payInfo.getCharge().getOperCode())){
				throw new MissParameterException("miss info [subscribeInfo.payInfo.charge.operCode]");
			}
			if(TextUtils.isEmpty(payInfo.getCharge().getCpCode())){
				throw new MissParameterException("miss info [subscribeInfo.payInfo.charge.cpCode]");
			}
			if(TextUtils.isEmpty(payInfo.getCharge().getProductId())){
				throw new MissParameterException("miss info [subscribeInfo.payInfo.charge.productId]");
			}
		}
	}

	/**
	 * Only id and name are required; no other Goods field is checked.
	 */
	public static void validateGoods(Goods goodsInfo) throws MissParameterException {
		if(goodsInfo == null){
			throw new MissParameterException("miss info [subscribeInfo.goodsInfo]");
		}
		
		if(TextUtils.isEmpty(goodsInfo.getId())){
			throw new MissParameterException("miss info [subscribeInfo.goodsInfo.id]");
		}
		
		if(TextUtils.isEmpty(goodsInfo.getName())){
			throw new MissParameterException("miss info [subscribeInfo.goodsInfo.name]");
		}
	}

	public static void validateGetOrder(String externalOrderId, String orderId, String userId, String accessToken)
			throws MissParameterException {
		// 外部订单号或订单号
		if(TextUtils.isEmpty(externalOrderId) && TextUtils.isEmpty(orderId)){
			throw new MissParameterException("miss info [externalOrderId] or [orderId]");
		}
		
		// 咪咕userId
		if(TextUtils.isEmpty(userId)){
			throw new MissParameterException("miss info [userId]");
		}
		
		// 咪咕token
		if(TextUtils.isEmpty(accessToken)){
			throw new MissParameterException("miss info [accessToken]");
		}
	}

	/**
	 * Requires an already validated subscribeInfo, because payInfo is dereferenced for the amount
	 * without a null check.
	 */
	public static Map<String, Object> buildSubscribe(Context context, SubscribeInfo subscribeInfo) {
		// Fixed site value sent with every subscribe request.
		String site = "xxx";
		// 渠道号
		String channelId  = MetaData.getValue(context, "SUNNY_CHANNEL_ID");
		// 支付组件(摘自PayInfo)
		Bid[] bids = new Bid[]{Bid.buildBid(subscribeInfo.getPayInfo())};
		
		// 商品信息
		GoodsInfo goodsInfo = GoodsInfo.buildGoodsInfo(subscribeInfo.getGoods());
		// 购买商品数量
		int count = 1;
		// 优惠前原价(单位分)
		int rawPrice = 0;
		// 优惠后价格(单位分)
		int salesPrice = subscribeInfo.getPayInfo().getAmount();
		// 促销信息
		Promotion[] promotions = null;
		// 是否需要物流信息 true:是
		boolean needDeliver = true;
		// 主商品信息
		DeliveryItem mainDeliveryItem = subscribeInfo.getMainDeliveryItem();
		// 副商品列表(非必传)
		DeliveryItem [] extDeliveryItems = null;
		// 受赠人userId(非必传)
		String deliveryUserID = null;
		// 受赠人token(非必传)
		String userToken = null;
		// 咪咕userId
		String userId = subscribeInfo.getUserId();
		// 咪咕token
		String accessToken = subscribeInfo.getAccessToken();
		// 异步通知Url(非必传)
		String notifyUrl = null;
		// 页面回跳Url(非必传)
		String returnUrl = null;
		// 支付通道要求提供的特定信息(非必传)
		Map<String,String > legacyInfo = new HashMap<String,String>();
		// usernum, the billing phone number checked in validateSubscribeInfo, is the only entry
		// passed to the payment channel through legacyInfo.
		legacyInfo.put("usernum", subscribeInfo.getUsernum());
		// 物流信息(非必传)
		Map<String,String> logisticsInfo = null;
		// 扩展信息(非必传)
		Map<String,Object> extInfo = null;
		// Count 1, raw price 0 and needDeliver true are fixed. The sale price is the payInfo
		// amount in fen, and bids holds a single entry built from payInfo.
		Map<String, Object> map = ValreRexPayServiceHelper.subscirbeInputParams2Map(subscribeInfo.getExternalOrderId(), site, channelId,
				subscribeInfo.getServiceInfo(), bids, subscribeInfo.isAutoSubscription(), subscribeInfo.isProlongAuthSupport(),
				goodsInfo, count, rawPrice, salesPrice, promotions, needDeliver, mainDeliveryItem, extDeliveryItems,
				deliveryUserID, userToken, userId, accessToken, notifyUrl, returnUrl, legacyInfo, logisticsInfo, extInfo);
		return map;
	}

	/**
	 * Copies its 24 arguments into a map with one key per parameter name. Null values are kept,
	 * primitives are boxed, and arrays are stored as the same array objects.
	 */
	public static Map<String, Object> subscirbeInputParams2Map(String externalOrderId, String site, String channelId,
			ServiceInfo serviceInfo, Bid[] bids, boolean autoSubscription, boolean prolongAuthSupport, GoodsInfo goodsInfo,
			int count, int rawPrice, int salesPrice, Promotion[] promotions, boolean needDeliver,
			DeliveryItem mainDeliveryItem, DeliveryItem[] extDeliveryItems, String deliveryUserID, String userToken,
			String userId, String accessToken, String notifyUrl, String returnUrl, Map<String, String> legacyInfo,
			Map<String, String> logisticsInfo, Map<String, Object> extInfo) {
		Map<String,Object> params = new HashMap<String, Object>();
		params.put("externalOrderId", externalOrderId);
		params.put("site", site);
		params.put("channelId", channelId);
		params.put("serviceInfo", serviceInfo);
		params.put("bids", bids);
		params.put("autoSubscription", autoSubscription);
		params.put("prolongAuthSupport", prolongAuthSupport);
		params.put("goodsInfo", goodsInfo);
		params.put("count", count);
		params.put("rawPrice", rawPrice);
		params.put("salesPrice", salesPrice);
		params.put("promotions", promotions);
		params.put("needDeliver", needDeliver);
		params.put("mainDeliveryItem", mainDeliveryItem);
		params.put("extDeliveryItems", extDeliveryItems);
		params.put("deliveryUserID", deliveryUserID);
		params.put("userToken", userToken);
		params.put("userId", userId);
		params.put("accessToken", accessToken);
		params.put("notifyUrl", notifyUrl);
		params.put("returnUrl", returnUrl);
		params.put("legacyInfo", legacyInfo);
		params.put("logisticsInfo", logisticsInfo);
		params.put("extInfo", extInfo);
		return params;
	}

	/**
	 * Does no validation of its own; validateGetOrder covers these values. Both ids and userToken
	 * are stored even when null, so the map always has five keys.
	 */
	public static Map<String, Object> buildGetOrder(String externalOrderId, String orderId, String userToken,
			String userId, String accessToken) {
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("externalOrderId", externalOrderId);
		map.put("orderId", orderId);
		map.put("userToken", userToken);
		map.put("userId", userId);
		map.put("accessToken", accessToken);
		return map;
	}

	/**
	 * Passes the time strings, paging values, service codes and status through unchecked; only
	 * sort is converted.
	 */
	public static Map<String, Object> buildQueryOrders(String userToken, String userId, String accessToken,
			String startTime, String endTime, Sort sort, int pageSize, int pageNum, String[] serviceCodes,
			String orderStatus) {
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("userToken", userToken);
		map.put("userId", userId);
		map.put("accessToken", accessToken);
		map.put("startTime", startTime);
		map.put("endTime", endTime);
		// Only Sort.ASC maps to "asc"; any other value, null included, becomes "desc".
		map.put("sort", sort == Sort.ASC ? "asc" : "desc");
		map.put("pageSize", pageSize);
		map.put("pageNum", pageNum);
		map.put("serviceCodes", serviceCodes);
		map.put("orderStatus", orderStatus);
		return map;
	}

}
