/*
 * Fetches every city from the server and keeps the names in memory for a city picker to read
 * later. requestCityData posts the request through HttpUtil. On a successful reply it flattens
 * provinceList[].citys[].cityName into one list. getCityList returns whichever list is current,
 * which is empty until the first successful reply.
 */
package com.brameria.hnrecovery.util;

import com.google.gson.Gson;
import com.brameria.hnrecovery.api.HNApi;
import com.brameria.hnrecovery.bean.Auth;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动时预先读取全国城市列表，城市选择页直接使用
 */
public class CityUtil {

    private static List<String> cityList = new ArrayList<String>();

    public static void requestCityData() {
        RequestParams params = new RequestParams();
        // The request carries an auth field holding a serialized Auth object as JSON.
        params.put("auth", new Gson().toJson(new Auth()));
        HttpUtil.post(HNApi.GET_ALL_CITY_URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject object = new JSONObject(new String(responseBody));
                    // optInt returns 0 for a missing errCode, so a reply without that field is
                    // handled as a success.
                    if (object.optInt("errCode") == 0) {
                        List<String> list = new ArrayList<String>();
                        JSONArray jsonArray = object.optJSONArray("provinceList");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONArray cityArray = jsonArray.optJSONObject(i).optJSONArray("citys");
                            for (int j = 0; j < cityArray.length(); j++) {
                                list.add(cityArray.optJSONObject(j).optString("cityName"));
                            }
                        }
                        //热门城市
                        list.add("*上海市");
                        // The four hot cities go after every server city, each with a leading *.
                        list.add("*北京市");
                        list.add("*杭州市");
                        list.add("*天津市");
                        // The finished list replaces the old one in a single assignment, so
                        // readers never see a half-built list. On an error code or a parse failure
                        // the previous list stays.
                        cityList = list;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                LogUtil.e("城市列表请求失败");
            }
        });
    }

    /**
     * 城市列表，未读取到时为空
     */
    public static List<String> getCityList() {
        return cityList;
    }
}
