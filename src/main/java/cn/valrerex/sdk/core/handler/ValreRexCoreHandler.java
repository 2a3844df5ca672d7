package cn.valrerex.sdk.core.handler;

import cn.valrerex.sdk.common.handler.EncryptHandler;

/**
 * 核心模块初始化回调
 * <p/>
 * 初始化核心模块，需要加密工具的回调
 *
 */
public abstract class ValreRexCoreHandler implements EncryptHandler {

}
