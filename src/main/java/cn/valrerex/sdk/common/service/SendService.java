/*
 * Uploads a zipped log report to the SDK log endpoint and cleans up afterwards. sendToServer adds
 * the zip as the "file" form field and starts an asynchronous POST through a shared client. The
 * response handler then decides whether the source log files are deleted, and in both callbacks it
 * stops the service.
 */
package cn.valrerex.sdk.common.service;

import cn.valrerex.sdk.common.constants.ResultCode;
import cn.valrerex.sdk.common.log.Logg;
import cn.valrerex.sdk.common.log.SendLogService;
import cn.valrerex.sdk.common.net.MGHttpClient;
import cn.valrerex.sdk.common.net.MGHttpResponseHandler;
import cn.valrerex.sdk.common.net.Resource;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;

public class SendService extends SendLogService {

    /**
     * Static, so one client instance is shared by every SendService instance in the process.
     */
    private static MGHttpClient client = new MGHttpClient();

    @Override
    public void sendToServer(final String[] filesPath, File reportsZip) {
        RequestParams params = new RequestParams();
        // If the zip is missing, the trace is printed and the request is still sent, just without
        // the "file" field.
        try {
            params.put("file", reportsZip);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        try {
            // Runs asynchronously: this method returns at once, and cleanup happens only inside
            // the callbacks.
            client.startAsyncPostRequest(getApplicationContext(), Resource.getSdkLog(), params, new MGHttpResponseHandler() {
                @Override
                public void onSuccess(JSONObject jsonObj) {
                    String resultCode = jsonObj.getString("resultCode");
                    // Files are deleted only when the server's resultCode string equals the
                    // SUCCESS constant's name. Any other code keeps them, so they can be sent
                    // again later.
                    if (ResultCode.SUCCESS.name().equals(resultCode)) {
                        // Deletes only the paths listed in filesPath, skipping directories and
                        // paths that no longer exist. The zip itself is removed here only if it
                        // appears in that list.
                        for (String filePath : filesPath) {
                            File file = new File(filePath);
                            if (file.exists() && file.isFile()) {
                                file.delete();
                            }
                        }
                    }
                    // The service stops after one attempt, whatever the result code was.
                    SendService.this.stopSelf();
                }

                @Override
                public void onFailure(String errCode, String errMsg) {
                    String message = String.format("resultCode=%s, resultDesc=%s", errCode, errMsg);
                    Logg.d(message);
                    SendService.this.stopSelf();
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }


}
