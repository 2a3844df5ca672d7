/*
 * Exposes one price query that forwards to a ValreRexSalesService created with the SDK object and
 * reports failures through the handler instead of throwing. Encoding and package-lookup errors
 * arrive as ERR_SDK with the exception message, and missing parameters arrive as
 * ERR_NOT_VALID_PARAMETERS with the exception's msg field. In both cases the result argument is
 * null.
 */
package cn.valrerex.sdk.pay;

import android.content.Context;
import android.content.pm.PackageManager;

import cn.valrerex.sdk.common.constants.ErrCode;
import cn.valrerex.sdk.common.exception.MissParameterException;
import cn.valrerex.sdk.pay.bean.sales.QueryPriceInfo;
import cn.valrerex.sdk.pay.handler.QueryPriceHandler;
import cn.valrerex.sdk.pay.service.ValreRexSalesService;

import java.io.UnsupportedEncodingException;

/**
 * 营销业务SDK入口类
 *
 */
public class ValreRexSalesSdk {

    private ValreRexSalesService salesService;

    public ValreRexSalesSdk() {
        this.salesService = new ValreRexSalesService();
    }


    /**
     * 查询本地价格
     *
     * @param context      APP上下文
     * @param queryPriceInfo 价格查询实体
     * @param handler      结果回调
     */
    public void querySalesPrice(Context context, QueryPriceInfo queryPriceInfo, QueryPriceHandler handler) {
        try {
            salesService.queryPrice(context, queryPriceInfo, handler);
        } catch (UnsupportedEncodingException | PackageManager.NameNotFoundException e) {
            handler.onResult(ErrCode.ERR_SDK.name(), e.getMessage(), null);
        } catch (MissParameterException e) {
            handler.onResult(ErrCode.ERR_NOT_VALID_PARAMETERS.name(), e.msg, null);
        }
    }

}
