package cn.valrerex.sdk.service.auth.bean;

/**
 * 鉴权信息，解析自鉴权返回的 "authInfo"
 */
public class AuthInfo {
}
