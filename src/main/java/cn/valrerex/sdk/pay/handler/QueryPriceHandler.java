/*
 * Callback delivering price lookup results as a list of GoodsService entries, each with its
 * per-payment prices.
 */
package cn.valrerex.sdk.pay.handler;

import cn.valrerex.sdk.pay.bean.sales.GoodsService;

import java.util.List;

/**
 * 查询价格回调
 */
public interface QueryPriceHandler {

    void onResult(String resultCode, String resultDesc, List<GoodsService> goodsServices);
}
