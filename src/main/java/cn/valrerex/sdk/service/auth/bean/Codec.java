/*
 * Enum with a single constant, normal, whose lower-case name is the text used.
 */
package cn.valrerex.sdk.service.auth.bean;

/**
 * 码率编码格式，按名称上送和解析
 */
public enum Codec {
    normal
}
