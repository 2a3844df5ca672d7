/*
 * Read-only copy of a Goods' id and name, built through the static factory because the fields have
 * no setters.
 */
package cn.valrerex.sdk.pay.bean;

/**
 * 订购请求中的商品信息
 */
public class GoodsInfo {

    private String id;

    private String name;

    public static GoodsInfo buildGoodsInfo(Goods goods) {
        GoodsInfo info = new GoodsInfo();
        info.id = goods.getId();
        info.name = goods.getName();
        return info;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
