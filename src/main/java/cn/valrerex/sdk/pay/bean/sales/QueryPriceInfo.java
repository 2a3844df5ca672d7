/*
 * Mutable input bean for a price query. All three fields start null and have no validation here,
 * so a caller that skips a setter sends nothing for that field. The optional properties map may
 * stay null while goodsId and goodsType are set.
 */
package cn.valrerex.sdk.pay.bean.sales;

import java.util.Map;

/**
 * 查询价格入参
 */
public class QueryPriceInfo {

    private String goodsId;

    private String goodsType;

    /**
     * 商品属性(非必传)，以 JSON 字符串上送
     */
    private Map<String, String> goodsProperties;

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(String goodsType) {
        this.goodsType = goodsType;
    }

    public Map<String, String> getGoodsProperties() {
        return goodsProperties;
    }

    public void setGoodsProperties(Map<String, String> goodsProperties) {
        this.goodsProperties = goodsProperties;
    }
}
