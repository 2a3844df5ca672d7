/*
 * Mutable bean holding an authorization type as a free string rather than an enum.
 */
package cn.valrerex.sdk.pay.bean.sales;

/**
 * 交付项的授权方式
 */
public class Authorization {

    /**
     * 授权类型，如 BOSS_MONTH(包月)、BOSS_PERIOD(按次)
     */
    private String authType;

    public String getAuthType() {
        return authType;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }
}
