/*
 * Entry point for playback authorization that delegates to ValreRexAuthService. It turns the
 * service's checked exceptions into calls on the same ServiceAuthHandler, so callers get every
 * outcome through one callback.
 */
package cn.valrerex.sdk.service.auth;

import android.content.Context;

import cn.valrerex.sdk.common.constants.ErrCode;
import cn.valrerex.sdk.common.exception.MissParameterException;
import cn.valrerex.sdk.service.auth.bean.PlayExtRequest;
import cn.valrerex.sdk.service.auth.handler.ServiceAuthHandler;
import cn.valrerex.sdk.service.auth.service.ValreRexAuthService;

import java.io.UnsupportedEncodingException;

public class ValreRexAuthSdk {

    private ValreRexAuthService service = new ValreRexAuthService();

    public ValreRexAuthSdk() {

    }

    /**
     * 鉴权
     *
     * @param context
     * @param userId         用户ID
     * @param accessToken    OAuth登录Token，若为空则从本地缓存获取
     * @param resourceId     节目ID
     * @param resourceType   节目类型
     * @param playExtRequest 播放扩展请求
     * @param handler
     */
    public void auth(Context context, String userId, String accessToken, String resourceId, String resourceType,
                     PlayExtRequest playExtRequest, ServiceAuthHandler handler) {
        try {
            service.auth(context, userId, accessToken, resourceId, resourceType, playExtRequest, handler);
        } catch (MissParameterException e) {
            // Raised when resourceId or resourceType is empty, before any request is sent;
            // authInfo and playExtResponse are passed as null.
            handler.onResult(ErrCode.ERR_NOT_VALID_PARAMETERS.name(), e.msg, null, null);
        } catch (UnsupportedEncodingException e) {
            // An encoding failure while building or starting the request is reported as ERR_SDK
            // with the exception's message.
            handler.onResult(ErrCode.ERR_SDK.name(), e.getMessage(), null, null);
        }
    }
}
