/*
 * Holds the caller's playback preferences: network type, carrier and preferred codec.
 * ValreRexAuthService serializes these with fastjson into the auth request body under
 * playExtRequest. All three fields start null and are set through plain accessors.
 */
package cn.valrerex.sdk.service.auth.bean;

import cn.valrerex.sdk.common.constants.Carrier;
import cn.valrerex.sdk.common.constants.NetworkType;

/**
 * 播放扩展请求
 */
public class PlayExtRequest {
    // 联网方式
    private NetworkType networkType;
    // 运营商
    private Carrier carrier;
    // 首选码率编码格式
    private Codec preferredCodec;

    public NetworkType getNetworkType() {
        return networkType;
    }

    public void setNetworkType(NetworkType networkType) {
        this.networkType = networkType;
    }

    public Carrier getCarrier() {
        return carrier;
    }

    public void setCarrier(Carrier carrier) {
        this.carrier = carrier;
    }

    public Codec getPreferredCodec() {
        return preferredCodec;
    }

    public void setPreferredCodec(Codec preferredCodec) {
        this.preferredCodec = preferredCodec;
    }
}
