/*
 * Signs a string by hashing it with MD5 and passing the hex digest to the application's
 * EncryptHandler for RSA encryption, logging both stages along the way.
 */
package cn.valrerex.sdk.common.util;

import android.content.Context;

import cn.valrerex.sdk.common.ValreRexApplication;
import cn.valrerex.sdk.common.handler.EncryptHandler;
import cn.valrerex.sdk.common.log.LogFormat;
import cn.valrerex.sdk.common.log.Logg;

public class SignUtil {

    public static String sign(Context context, String strToBeSigned) {
        // The application context must be a ValreRexApplication, or this cast throws
        // ClassCastException.
        ValreRexApplication application = (ValreRexApplication) context.getApplicationContext();
        EncryptHandler encryptHandler = application.getEncryptHandler();
        // The string is converted with the platform default charset, so the same text could hash
        // differently on devices with different defaults.
        String md5StrToBeSigned = MD5.getMessageDigest(strToBeSigned.getBytes());
        Logg.d(LogFormat.format("sign", "md5: " + md5StrToBeSigned));
        String signature = encryptHandler.encryptByRSA(md5StrToBeSigned);
        Logg.d(LogFormat.format("sign", "rsa: " + signature));
        return signature;
    }

}
