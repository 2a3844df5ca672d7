/*
 * Supplies fixed durations in milliseconds through static getters. getLogUploadTime returns 60000
 * (one minute) and getSunnyFileTime 300000 (five minutes), while the token and dialog getters
 * return their constants, 86400000 and 2000.
 */
package cn.valrerex.sdk.common.config;

public class ExpireClock {
    private static final long TIME_LOG_UPLOAD = 45 * 60 * 1000;

    private static final long TIME_REFRESH_TOKEN = 24 * 60 * 60 * 1000;

    //3 h
    private static final long TIME_SUNNY_FILE = 3 * 60 * 60 * 1000;

    private static final long TIME_DISMISS_DIALOG = 2 * 1000;

    public static final long getLogUploadTime() {

        return  60 * 1000;
    }


    public static final long getReFreshTokenTime() {

        return TIME_REFRESH_TOKEN;
    }

    public static final long getSunnyFileTime() {

        return 5 * 60 * 1000;
    }

    public static final long getDismissDialogTime() {

        return TIME_DISMISS_DIALOG;
    }
}
