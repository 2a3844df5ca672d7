/*
 * Enumeration of three mobile carriers plus an UNKNOWN value.
 */
package cn.valrerex.sdk.common.constants;

/**
 * 运营商
 */
public enum Carrier {
    CHINA_MOBILE,
    CHINA_UNICOM,
    CHINA_TELECOM,
    UNKNOWN
}
