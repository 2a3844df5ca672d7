/*
 * Enumeration of the Wi-Fi, carrier network and UNKNOWN connection types.
 */
package cn.valrerex.sdk.common.constants;

/**
 * 联网方式
 */
public enum NetworkType {
    WIFI,
    CARRIER_NETWORK,
    UNKNOWN
}
