package com.brameria.hnrecovery.content;

import android.os.Environment;

/**
 * 常量
 */
public class Content {

    /**
     * 分享图片(ic_hnmedical.png)所在的目录
     */
    public static String FILE_PATH_SHARE = Environment.getExternalStorageDirectory().getPath() + "/hnrecovery/share";
}
