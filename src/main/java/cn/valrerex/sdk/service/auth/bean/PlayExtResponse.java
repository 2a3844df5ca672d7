/*
 * Playback details that fastjson parses from the playExtResponse field of an auth reply, only when
 * the result code is SUCCESS or AUTH_FAILED. They are the chosen codec, the playback URL and a
 * separate trial playback URL.
 */
package cn.valrerex.sdk.service.auth.bean;

/**
 * 播放扩展响应
 */
public class PlayExtResponse {

    // 码率编码类型
    private Codec codec;
    // 播放链接
    private String playUrl;
    // 试看播放链接
    private String playUrl4Trial;

    public Codec getCodec() {
        return codec;
    }

    public void setCodec(Codec codec) {
        this.codec = codec;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public String getPlayUrl4Trial() {
        return playUrl4Trial;
    }

    public void setPlayUrl4Trial(String playUrl4Trial) {
        this.playUrl4Trial = playUrl4Trial;
    }

}
