/*
 * Stand-in for the Migu billing SDK's pay callback (com.migu.sdk.api.PayCallBack): status 1 means paid.
 */
package com.migu.sdk.api;

/**
 * Holds only the nested result-callback interface.
 */
public class PayCallBack {

    public interface IPayCallback {
        void onResult(int status, String statusCode, String statusMsg);
    }
}
