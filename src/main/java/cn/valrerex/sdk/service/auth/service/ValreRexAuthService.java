/*
 * Builds and sends the signed playback authorization request and passes on the server's answer.
 * auth checks the resource and fills in missing user credentials from values stored through
 * SharedPreferUtil. It puts a trace id, the user id and one token into the headers, and serializes
 * the resource, playback preferences and time into a JSON body that is then signed.
 * AuthServerHandler parses AuthInfo and PlayExtResponse from the reply and hands them, with the
 * result code, to the handler stored by the latest auth call.
 */
package cn.valrerex.sdk.service.auth.service;

import android.content.Context;
import android.text.TextUtils;

import cn.valrerex.sdk.common.config.MetaData;
import cn.valrerex.sdk.common.constants.ResultCode;
import cn.valrerex.sdk.common.exception.MissParameterException;
import cn.valrerex.sdk.common.net.MGHeader;
import cn.valrerex.sdk.common.net.MGHttpClient;
import cn.valrerex.sdk.common.net.MGHttpRequest;
import cn.valrerex.sdk.common.net.MGHttpResponseHandler;
import cn.valrerex.sdk.common.net.MGRequestMethod;
import cn.valrerex.sdk.common.net.Resource;
import cn.valrerex.sdk.common.util.SdkUtil;
import cn.valrerex.sdk.common.util.SharedPreferUtil;
import cn.valrerex.sdk.common.util.SignUtil;
import cn.valrerex.sdk.service.auth.bean.AuthInfo;
import cn.valrerex.sdk.service.auth.bean.PlayExtRequest;
import cn.valrerex.sdk.service.auth.bean.PlayExtResponse;
import cn.valrerex.sdk.service.auth.handler.ServiceAuthHandler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class ValreRexAuthService {

    private MGHttpClient client = new MGHttpClient();
    /**
     * Shared with AuthServerHandler; each auth call overwrites it, so a reply still pending from
     * an earlier call goes to the newest handler.
     */
    private ServiceAuthHandler handler;

    public ValreRexAuthService() {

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
                     PlayExtRequest playExtRequest, ServiceAuthHandler handler) throws MissParameterException, UnsupportedEncodingException {
        // Checked before the handler is stored or anything is read, so a rejected call sends
        // nothing and leaves the previous handler in place.
        if (TextUtils.isEmpty(resourceId) || TextUtils.isEmpty(resourceType)) {
            throw new MissParameterException("miss info [resourceId] or [resourceType]");
        }
        this.handler = handler;

        // An empty or null userId falls back to the value saved under the key userId.
        if (TextUtils.isEmpty(userId)) {
            userId = SharedPreferUtil.read(context, "userId");
        }

        Map<String, String> headerParams = new HashMap<String, String>();
        headerParams.put("traceid", SdkUtil.generateTraceID());
        headerParams.put("userId", userId);

        // Exactly one token header is sent: an explicit accessToken wins, and the stored userToken
        // is read only when accessToken is empty or null.
        if (TextUtils.isEmpty(accessToken)) {
            headerParams.put("userToken", SharedPreferUtil.read(context, "userToken"));
        } else {
            headerParams.put("accessToken", accessToken);
        }

        MGHeader header = new MGHeader("application/json", headerParams);

        Map<String, Object> bodyParams = new HashMap<String, Object>();
        bodyParams.put("resourceId", resourceId);
        bodyParams.put("resourceType", resourceType);
        bodyParams.put("playExtRequest", playExtRequest);
        bodyParams.put("timestamp", String.valueOf(System.currentTimeMillis()));
        String body = JSON.toJSONString(bodyParams);

        Map<String, String> params = new HashMap<String, String>();
        params.put("clientId", MetaData.getValue(context, "VALREREX_CLIENT_ID"));
        params.put("request", body);
        // The signature covers the exact body string sent as request, so body must not be rebuilt
        // or changed after signing.
        params.put("sign", SignUtil.sign(context, body));

        MGHttpRequest req = new MGHttpRequest(Resource.getServiceAuth(), MGRequestMethod.GET, header, params, null);
        // An UnsupportedEncodingException from starting the request propagates to the caller,
        // which ValreRexAuthSdk reports as ERR_SDK.
        client.startAsyncHttpRequest(context, req, new AuthServerHandler());
    }

    /**
     * 鉴权请求服务端回调处理
     *
     */
    private class AuthServerHandler extends MGHttpResponseHandler {
        @Override
        public void onSuccess(JSONObject jsonObj) {
            String resultCode = jsonObj.getString("resultCode");
            String resultDesc = jsonObj.getString("resultDesc");
            AuthInfo authInfo = null;
            PlayExtResponse playExtResponse = null;
            // Both objects are parsed for AUTH_FAILED as well as SUCCESS; any other or missing
            // code passes null for both.
            if (ResultCode.SUCCESS.name().equals(resultCode) || ResultCode.AUTH_FAILED.name().equals(resultCode)) {
                authInfo = JSON.parseObject(jsonObj.getString("authInfo"), AuthInfo.class);
                playExtResponse = JSON.parseObject(jsonObj.getString("playExtResponse"), PlayExtResponse.class);
            }

            handler.onResult(resultCode, resultDesc, authInfo, playExtResponse);
        }

        @Override
        public void onFailure(String errCode, String errMsg) {
            handler.onResult(errCode, errMsg, null, null);
        }
    }
}
