/*
 * Queries a product's prices from the sales service and caches charge data for SUNNY_MOBILE_BOSS
 * payments found in the answer. queryPrice checks the input, saves the context, goods id and
 * callback in fields, then sends an asynchronous GET. The inner response handler later reads those
 * same fields to pick the goods' entry out of the pricing object, write matching charges into
 * shared preferences, and pass the parsed list to the callback. The fields are overwritten on each
 * call, so a second queryPrice on the same instance before the first answer arrives changes which
 * goods id and callback the first answer uses.
 */
package cn.valrerex.sdk.pay.service;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import cn.valrerex.sdk.common.config.ExpireClock;
import cn.valrerex.sdk.common.config.MetaData;
import cn.valrerex.sdk.common.constants.ResultCode;
import cn.valrerex.sdk.common.exception.MissParameterException;
import cn.valrerex.sdk.common.log.LogFormat;
import cn.valrerex.sdk.common.log.Logg;
import cn.valrerex.sdk.common.net.MGHeader;
import cn.valrerex.sdk.common.net.MGHttpClient;
import cn.valrerex.sdk.common.net.MGHttpRequest;
import cn.valrerex.sdk.common.net.MGHttpResponseHandler;
import cn.valrerex.sdk.common.net.MGRequestMethod;
import cn.valrerex.sdk.common.net.Resource;
import cn.valrerex.sdk.common.util.SharedPreferUtil;
import cn.valrerex.sdk.pay.bean.sales.Charge;
import cn.valrerex.sdk.pay.bean.sales.GoodsService;
import cn.valrerex.sdk.pay.bean.sales.Payment;
import cn.valrerex.sdk.pay.bean.sales.QueryPriceInfo;
import cn.valrerex.sdk.pay.handler.QueryPriceHandler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 销售品相关业务
 */
public class ValreRexSalesService {

	private MGHttpClient client = new MGHttpClient();
	
	/**
	 * Set by queryPrice and read by the response handler as the key into the response's pricing
	 * object.
	 */
	private String goodsId;
	
	private Context context;
	
	/**
	 * Called from both the success and failure paths, with a result code, a description and either
	 * the parsed list or null.
	 */
	private QueryPriceHandler queryPriceHandler;

	/**
	 * 查询产品价格接口
	 * @param context 应用上下文
	 * @param queryPriceInfo 查询价格入参对象
	 * @param queryPriceHandler 查询价格回调接口
	 */
	public void queryPrice(Context context, QueryPriceInfo queryPriceInfo, QueryPriceHandler queryPriceHandler)
			throws UnsupportedEncodingException, MissParameterException, PackageManager.NameNotFoundException {
		// Validation runs before any field is assigned, so a MissParameterException leaves the
		// state of an earlier call untouched.
		validateQueryPrice(queryPriceInfo);
		
		this.context = context;
		this.goodsId = queryPriceInfo.getGoodsId();
		this.queryPriceHandler = queryPriceHandler;
		
		Map<String,String> headerParams = new HashMap<String, String>();
		// The version header comes from the manifest metadata key SALES_VERSION.
		headerParams.put("version", MetaData.getValue(context, "SALES_VERSION"));
		MGHeader header = new MGHeader("application/json", headerParams);
		
		List<Map<String, String>> requestList = new ArrayList<Map<String,String>>();
		Map<String,String> goodsParams = new HashMap<String, String>();
		goodsParams.put("goodsId", goodsId);
		goodsParams.put("goodsType", queryPriceInfo.getGoodsType());
		if(queryPriceInfo.getGoodsProperties() != null){
			// Properties are serialized to a JSON string here and the whole list is serialized
			// again below, so they travel as a string inside the JSON, e.g.
			// request=[{"goodsId":"G1","goodsType":"T","goodsProperties":"{\"k\":\"v\"}"}].
			goodsParams.put("goodsProperties", JSON.toJSONString(queryPriceInfo.getGoodsProperties()));
		}
		requestList.add(goodsParams);
		
		Map<String,String> params = new HashMap<String, String>();
		params.put("clientId", MetaData.getValue(context, "VALREREX_CLIENT_ID"));
		params.put("request", JSON.toJSONString(requestList));
		
		// The method returns as soon as the request is started, and the result arrives later
		// through QuerySalesServerHandler.
		MGHttpRequest req = new MGHttpRequest(Resource.getSalesPrice(), MGRequestMethod.GET, header, params, null);
		client.startAsyncHttpRequest(context, req, new QuerySalesServerHandler());
	}

	/**
	 * 查询产品价格接口参数校验
	 */
	private void validateQueryPrice(QueryPriceInfo queryPriceInfo) throws MissParameterException {
		// Checks stop at the first missing value; goodsProperties is optional and not checked.
		if(queryPriceInfo == null){
			throw new MissParameterException("miss info [queryPriceInfo]");
		}
		if(TextUtils.isEmpty(queryPriceInfo.getGoodsId())){
			throw new MissParameterException("miss info [queryPriceInfo.goodsId]");
		}
		if(TextUtils.isEmpty(queryPriceInfo.getGoodsType())){
			throw new MissParameterException("miss info [queryPriceInfo.goodsType]");
		}
	}
	
	/**
	 * Non-static inner class, so it can read goodsId, context and queryPriceHandler of the
	 * enclosing instance.
	 */
	private class QuerySalesServerHandler extends MGHttpResponseHandler{

		@Override
		public void onSuccess(JSONObject jsonObj) {
			String resultCode = jsonObj.getString("resultCode");
			String resultDesc = jsonObj.getString("resultDesc");
			// Only the ACCEPTED code counts as success; any other code is handed on with its
			// resultDesc and a null list.
			if(ResultCode.ACCEPTED.name().equals(resultCode)) {
				JSONObject pricing = jsonObj.getJSONObject("pricing");
				// Prices are grouped by goods id, so the id sent in the request is the key read
				// back here.
				JSONArray goods = pricing.getJSONArray(goodsId);
				List<GoodsService> list = JSONObject.parseArray(goods.toJSONString(), GoodsService.class);
				if (list != null) {
					for (GoodsService gs : list) {
						for (Payment p : gs.getPayments()) {
							// Only SUNNY_MOBILE_BOSS charges are cached. The charge JSON is stored
							// under the authType of the payment's delivery item (BOSS_MONTH or
							// BOSS_PERIOD, the key the pay step reads), next to a "sunnyExpireOn"
							// time in milliseconds.
							if ("SUNNY_MOBILE_BOSS".equals(p.getCode())) {
								Charge charge = p.getCharge();
								// Only the first delivery item is used, so the payment must carry
								// at least one or get(0) throws.
								String authType = p.getPayDeliveryItems().get(0).getAuthorization().getAuthType();
								if (charge != null) {
									String sunnyExpireOn = SharedPreferUtil.read(context,
											"sunnyExpireOn");
									if (!TextUtils.isEmpty(sunnyExpireOn)) {
										// The stored value must be a decimal millisecond count, as
										// written below; any other text makes parseLong throw.
										long lastTime = Long.parseLong(sunnyExpireOn);
										// Inside the window both the timestamp and the charge are
										// rewritten. With a window of 1000 ms and a stored time of
										// 5000, a response at 5600 gives 600 < 1000, so the entry
										// is refreshed with time 5600. A response at 6200 writes
										// nothing, and the older charge stays.
										if (System.currentTimeMillis() - lastTime < ExpireClock
												.getSunnyFileTime()) {
											SharedPreferUtil.write(context,
													"sunnyExpireOn",
													String.valueOf(System.currentTimeMillis()));
											SharedPreferUtil.write(context,
													authType, JSON
															.toJSONString(charge));
										}
									} else {
										// With no timestamp stored yet, the charge is written
										// unconditionally, the current time is recorded and the
										// JSON is logged.
										String target = JSON.toJSONString(charge);
										SharedPreferUtil.write(context,
												"sunnyExpireOn",
												String.valueOf(System
														.currentTimeMillis()));
										SharedPreferUtil.write(context,
												authType, target);
										Logg.d(LogFormat.format("sunny", target));
									}
								}
							}
						}
					}
				}
				// The callback gets the whole parsed list, including payments that were not
				// cached.
				queryPriceHandler.onResult(resultCode, resultDesc, list);
			} else {
				queryPriceHandler.onResult(resultCode, resultDesc, null);
			}
		}

		@Override
		public void onFailure(String stateCode, String reasonPhrase) {
			// Transport failures use the same callback, with the HTTP state code in place of a
			// result code.
			queryPriceHandler.onResult(stateCode, reasonPhrase, null);
		}
		
	}

}
