/*
 * Playback authorization callback carrying the AuthInfo and a PlayExtResponse alongside the result
 * code and description.
 */
package cn.valrerex.sdk.service.auth.handler;

import cn.valrerex.sdk.service.auth.bean.AuthInfo;
import cn.valrerex.sdk.service.auth.bean.PlayExtResponse;

/**
 * 鉴权回调
 */
public interface ServiceAuthHandler {

    void onResult(String resultCode, String resultDesc, AuthInfo authInfo, PlayExtResponse playExtResponse);
}
