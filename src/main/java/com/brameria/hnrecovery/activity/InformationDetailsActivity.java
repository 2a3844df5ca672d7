/*
 * Shows one news item. The "id" extra from the launching Intent goes into the detail request, and
 * the server's reply supplies the news record whose id selects the static HTML page that the
 * WebView loads. The action bar's right button opens a two-item popup: item 0 adds the item to
 * favorites and needs a logged-in user, and item 1 shares it. Both items use the detailsBean
 * filled by the detail request and do nothing until it has arrived. Two parameter sets are
 * prepared up front: one for the detail query and one for the favorite post, whose "info" entry is
 * only added when the user picks favorite.
 */
package com.brameria.hnrecovery.activity;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.brameria.hnrecovery.R;
import com.brameria.hnrecovery.api.HttpDomain;
import com.brameria.hnrecovery.bean.Auth;
import com.brameria.hnrecovery.bean.collection.RequestCollVideoOrInformationBean;
import com.brameria.hnrecovery.bean.information.InformationDetailsBean;
import com.brameria.hnrecovery.bean.information.RequestDetailsBean;
import com.brameria.hnrecovery.util.AppConfig;
import com.brameria.hnrecovery.util.AppManager;
import com.brameria.hnrecovery.util.BitmapUtil;
import com.brameria.hnrecovery.util.HttpUtil;
import com.brameria.hnrecovery.util.LogUtil;
import com.brameria.hnrecovery.util.NetUtils;
import com.brameria.hnrecovery.util.ShareUtil;
import com.brameria.hnrecovery.util.ToastUtil;
import com.brameria.hnrecovery.widget.Actionbar;
import com.brameria.hnrecovery.widget.popwindows.PopWindows;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class InformationDetailsActivity extends BaseActivity implements Actionbar.ActionbarOnClickListener, PopWindows.OnPopWindowClickListener {

    private WebView webView;
    private Actionbar actionbar;
    private ImageView imageView;
    private TextView infoName;
    private TextView infoTime;

    private List<String> list; // 弹出窗体数据

    private PopWindows popWindows;
    private ShareUtil shareUtil;
    private RequestParams requestParams; // 信息详情参数
    private RequestParams collParams; // 收藏参数
    private RequestDetailsBean requestDetailsBean; // 请求信息详情参数
    private RequestCollVideoOrInformationBean collVideoOrInformationBean; // 收藏信息参数
    private InformationDetailsBean detailsBean;
    /**
     * Read from the "id" Intent extra, which gives -1 when the extra is missing; that -1 is then
     * sent unchanged in the detail request.
     */
    private int id;// 信息id

    private ImageView showAsImage;

    @Override
    protected int setContentView() {
        return R.layout.activity_information_details;
    }

    @Override
    protected void initView() {
        AppManager.getAppManager().addActivity(this);
        actionbar = (Actionbar) findViewById(R.id.actionbar);
        infoName = (TextView) findViewById(R.id.info_name);
        infoTime = (TextView) findViewById(R.id.info_time);
        imageView = (ImageView) findViewById(R.id.info_image);
        showAsImage = (ImageView) findViewById(R.id.showAsImage);
        webView = (WebView) findViewById(R.id.webView);
        popWindows = new PopWindows(this);
        shareUtil = new ShareUtil(this);
        // initRequestParams copies this value into the request, so it has to be read before that
        // method runs; otherwise the request carries the field's default of 0.
        id = getIntent().getIntExtra("id", -1);
    }

    @Override
    protected void initData() {
        initPopData();
        loadData();
    }

    private void loadData() {
        if (NetUtils.isConnected(this)) {
            // requestParams must already be built by initRequestParams, or this toString call
            // throws.
            LogUtil.e("InformationDetailsActivity:requestParams->" + requestParams.toString());
            HttpUtil.post(HttpDomain.IP + "/hainarecovery/news/queryNewsDetail.do", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        LogUtil.e("InformationDetailsActivity->" + new String(responseBody));
                        JSONObject object = new JSONObject(new String(responseBody));
                        // optInt gives 0 for a missing errCode, so such a reply is parsed too; a
                        // non-zero code leaves detailsBean null, and the popup actions stay inert.
                        if (object.optInt("errCode") == 0) {
                            detailsBean = JSON.parseObject(new String(responseBody), InformationDetailsBean.class);
                            if (detailsBean != null && detailsBean.getNews() != null) {
                                // The page id comes from the server's news record, not from the
                                // Intent; for example, news id 42 loads HttpDomain.IP +
                                // "/hainarecovery/static/42.html".
                                webView.loadUrl(HttpDomain.IP + "/hainarecovery/static/" + detailsBean.getNews().getId() + ".html");

                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                }
            });
        } else {
            ToastUtil.show("当前无网络连接");
        }
    }

    @Override
    protected void setListener() {
        actionbar.setListener(this);
        popWindows.setListener(this);
    }

    /**
     * The item order fixes the positions handled in onPopWindowItemClick, where 0 is favorite and
     * 1 is share; reordering this list means changing that switch as well.
     */
    private void initPopData() {
        list = new ArrayList<String>();
        list.add("收藏");
        list.add("分享");
        popWindows.setItemLayout(list);
    }

    @Override
    protected void initRequestParams() {
        requestParams = new RequestParams();
        requestDetailsBean = new RequestDetailsBean();
        requestDetailsBean.setId(id);
        requestParams.put("auth", new Gson().toJson(new Auth()));
        requestParams.put("info", new Gson().toJson(requestDetailsBean));

        // Only auth and type are set here, because the info payload needs the user id and the
        // loaded news, which postColl fills in at click time.
        collParams = new RequestParams();
        collVideoOrInformationBean = new RequestCollVideoOrInformationBean();
        collParams.put("auth", new Gson().toJson(new Auth()));
        // This type string is sent unchanged with every favorite posted from this screen.
        collVideoOrInformationBean.setType("2");
    }

    @Override
    public void rightOnClickListener(View v) {
        // The popup is anchored to the showAsImage view, not to the clicked button v.
        popWindows.showPopWindow(showAsImage);
    }

    @Override
    public void leftOnClickListener(View v) {
        finish();
    }

    @Override
    public void onPopWindowItemClick(AdapterView<?> parent, View view, int position, long id) {

        switch (position) {
            case 0:
                // When not logged in, the login screen opens and the break skips the favorite; the
                // user has to pick favorite again after logging in. The popup is still dismissed
                // below.
                if (!AppConfig.getInstance().getIsLogin()) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                    break;
                }
                // 收藏操作
                if (detailsBean != null && detailsBean.getNews() != null) {
                    postColl();
                }
                break;
            case 1:
                // 分享操作
                if (detailsBean != null && detailsBean.getNews() != null) {
                    // Shares the title, an absolute image URL built as IP plus the news img path,
                    // the app icon bitmap, and the same static page URL that the WebView loads.
                    shareUtil.share(this, "海纳患教", detailsBean.getNews().getTitle(), HttpDomain.IP + detailsBean.getNews().getImg(), BitmapUtil.getIconBitmapPNG(), HttpDomain.IP + "/hainarecovery/static/" + detailsBean.getNews().getId() + ".html");
                }
                break;
            default:
                break;
        }
        // Every branch falls through to here, so the popup always closes after a pick.
        popWindows.dismissPopWindow();
    }

    /**
     * The caller guarantees a logged-in user and a loaded news record; without either, the getter
     * chains below would throw. The reused bean is overwritten field by field, and numeric ids
     * become strings by concatenation, so 42 becomes "42".
     */
    private void postColl() {
        collVideoOrInformationBean.setUserid(AppConfig.getInstance().getUserData().getUser().getId() + "");
        collVideoOrInformationBean.setTitle(detailsBean.getNews().getTitle());
        collVideoOrInformationBean.setImg(detailsBean.getNews().getImg());
        collVideoOrInformationBean.setItemid(detailsBean.getNews().getId() + "");
        // "info" is set again on each click, so a repeat favorite sends the current values.
        collParams.put("info", new Gson().toJson(collVideoOrInformationBean));

        HttpUtil.post(HttpDomain.IP + "/hainarecovery/favorites/add.do", collParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject object = new JSONObject(new String(responseBody));
                    // Only errCode 0 counts as saved; any other code shows the server's msg text.
                    if (object.optInt("errCode") == 0) {
                        ToastUtil.show("收藏成功");
                    } else {
                        ToastUtil.show(object.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Shown only for transport-level failures; a parse error in onSuccess is just
                // printed.
                ToastUtil.show("收藏失败");
            }
        });
    }

    @Override
    public void onPopWindowDismiss() {

    }

    @Override
    protected void onDestroy() {
        AppManager.getAppManager().finishActivity(this);
        super.onDestroy();
    }
}
