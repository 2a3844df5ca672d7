/*
 * Reports the SDK launch to the server and passes the reply to the caller's LaunchHandler. launch
 * collects app, SDK and device details into three maps. It nests them as JSON inside a request
 * JSON that also holds the stored instanceId and the current time. It then sends that request
 * asynchronously along with the configured clientId. SdkLaunchServerHandler receives the reply and
 * passes the result code and description to the handler held in launchHandler, plus the instanceId
 * and ClientInfo on success.
 */
package cn.valrerex.sdk.service;

import android.content.Context;
import android.os.Build;

import cn.valrerex.sdk.bean.ClientInfo;
import cn.valrerex.sdk.common.config.MetaData;
import cn.valrerex.sdk.common.constants.ErrCode;
import cn.valrerex.sdk.common.constants.ResultCode;
import cn.valrerex.sdk.common.net.MGHeader;
import cn.valrerex.sdk.common.net.MGHttpClient;
import cn.valrerex.sdk.common.net.MGHttpRequest;
import cn.valrerex.sdk.common.net.MGHttpResponseHandler;
import cn.valrerex.sdk.common.net.MGRequestMethod;
import cn.valrerex.sdk.common.net.Resource;
import cn.valrerex.sdk.common.util.DeviceHelper;
import cn.valrerex.sdk.common.util.PackageHelper;
import cn.valrerex.sdk.common.util.SharedPreferUtil;
import cn.valrerex.sdk.handler.LaunchHandler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class ValreRexSdkService {

    /**
     * One client per service instance, reused by every launch call.
     */
    private MGHttpClient client = new MGHttpClient();
    /**
     * Set on each launch and read by the response callback; a later launch replaces it, so a reply
     * still pending from an earlier call goes to the newest handler.
     */
    private LaunchHandler launchHandler;

    public ValreRexSdkService() {

    }

    /**
     * 初始化
     */
    public void launch(Context context, LaunchHandler handler) {
        this.launchHandler = handler;
        Map<String, String> appInfo = new HashMap<String, String>();
        PackageHelper helper = new PackageHelper(context);
        appInfo.put("APP_NAME", helper.getAppName());
        appInfo.put("PACKAGE_NAME", helper.getPackageName());
        appInfo.put("VERSION_CODE", String.valueOf(helper.getVersionCode()));
        appInfo.put("VERSION_NAME", helper.getVersionName());
        appInfo.put("SIGNATURE", helper.getSignature());
        appInfo.put("CRC", String.valueOf(helper.getCRC()));

        Map<String, String> sdkInfo = new HashMap<String, String>();
        sdkInfo.put("NAME", MetaData.getValue(context, "VALREREX_SDK_NAME"));
        sdkInfo.put("VERSION", MetaData.getValue(context, "VALREREX_SDK_VERSION"));

        Map<String, String> deviceInfo = new HashMap<String, String>();
        deviceInfo.put("DEVICE_ID", MetaData.getValue(context, "VALREREX_DEVICE_ID"));
        deviceInfo.put("DEVICE_MODEL", Build.MODEL);
        deviceInfo.put("OS_VERSION", Build.VERSION.RELEASE);
        // Added after the fixed entries, so any key from DeviceHelper that matches DEVICE_ID,
        // DEVICE_MODEL or OS_VERSION overwrites that value.
        deviceInfo.putAll(DeviceHelper.getDeviceInfo());

        Map<String, Map<String, String>> info = new HashMap<String, Map<String, String>>();
        info.put("APP_INFO", appInfo);
        info.put("SDK_INFO", sdkInfo);
        info.put("DEVICE_INFO", deviceInfo);

        Map<String, String> reqParams = new HashMap<String, String>();
        reqParams.put("instanceId", SharedPreferUtil.read(context, "instanceId"));
        // info is turned into a string here and then embedded again inside reqStr, so the server
        // receives it as a JSON string inside JSON rather than as a nested object.
        reqParams.put("info", JSON.toJSONString(info));
        reqParams.put("timestamps", String.valueOf(System.currentTimeMillis()));
        String reqStr = JSON.toJSONString(reqParams);

        MGHeader header = new MGHeader("application/json");

        Map<String, String> params = new HashMap<String, String>();
        params.put("clientId", MetaData.getValue(context, "VALREREX_CLIENT_ID"));
        params.put("request", reqStr);

        // The whole payload travels as the two parameters clientId and request of a GET request;
        // no body is passed.
        MGHttpRequest req = new MGHttpRequest(Resource.getSdkLaunch(), MGRequestMethod.GET, header, params, null);

        try {
            client.startAsyncHttpRequest(context, req, new SdkLaunchServerHandler());
        } catch (UnsupportedEncodingException e) {
            // Only an encoding failure while starting the request is reported here, with no
            // instanceId or ClientInfo; network and server errors arrive through onFailure
            // instead.
            launchHandler.onResult(ErrCode.ERR_SDK.name(), e.getMessage(), null, null);
        }
    }

    /**
     * SDK初始化请求服务端回调处理
     *
     */
    private class SdkLaunchServerHandler extends MGHttpResponseHandler {
        @Override
        public void onSuccess(JSONObject jsonObj) {
            String resultCode = jsonObj.getString("resultCode");
            String resultDesc = jsonObj.getString("resultDesc");
            String instanceId = null;
            ClientInfo clientInfo = null;
            // instanceId and clientInfo are read only when resultCode equals the name of
            // ResultCode.SUCCESS; any other code, or a missing one, leaves both null, so the
            // handler must check the code first.
            if (ResultCode.SUCCESS.name().equals(resultCode)) {
                instanceId = jsonObj.getString("instanceId");
                clientInfo = JSON.parseObject(jsonObj.getString("clientInfo"), ClientInfo.class);
            }

            launchHandler.onResult(resultCode, resultDesc, instanceId, clientInfo);
        }

        @Override
        public void onFailure(String errCode, String errMsg) {
            launchHandler.onResult(errCode, errMsg, null, null);
        }
    }
}
