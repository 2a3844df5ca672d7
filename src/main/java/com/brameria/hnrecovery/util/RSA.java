/*
 * Encrypts short strings with an embedded RSA public key and returns the result as Base64 text.
 * The key is parsed again on every call.
 */
package com.brameria.hnrecovery.util;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 加密：SDK 请求签名时由 ValreRexCoreHandler.encryptByRSA 调用，用公钥加密，服务端用私钥解开核对。
 */
public class RSA {

    private static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAvIHYYQXiGRb8f499LZQHHIWcdbbrWYjW9QpwBpRZ9qJQ0vSGCgGbD3PG6t85zLpQrOINKybdz2gmR574fd1WOj4AjLeEYXqrSccJOJaXneGSitS0dslGsR7o2E66NZwn4W0U/v8wAK8yqN5VXBES90u0GIcB3vDjFfIbEq34BBbb7f6jP3ZOYk8/9OxlX40R8q0p7JITEESA+UjHGMw9oG69U+gVX7gDOeEkjDTK3JkiRxV36LHYQkh5gzZcG/iz64AfrxpTuY9FBQ65KXdP5Ncv5uEhr6/4HWruTg8zytm81aEDRAf33Ar6RrNDLNWixeU8y7XFOYb0eK6ljtsZfwIDAQAB";

    /**
     * 用公钥加密(RSA/ECB/PKCS1Padding)，结果为不换行的 Base64
     */
    public static String encrypt(String data) throws Exception {
        // The constant is Base64 text of an X.509 public-key structure, which is the input
        // X509EncodedKeySpec expects.
        PublicKey key = KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.DEFAULT)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // The UTF-8 bytes must fit in one block, which is the key size in bytes minus 11 for
        // PKCS#1 padding. Longer input makes doFinal throw. Because the padding is random, the
        // same input gives different output on each call.
        return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
    }
}
