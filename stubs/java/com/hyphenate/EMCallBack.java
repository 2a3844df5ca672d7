// Stand-in for the Hyphenate chat SDK's EMCallBack (com.hyphenate), written from the app's callers: the result of
// an asynchronous call such as login.
package com.hyphenate;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
