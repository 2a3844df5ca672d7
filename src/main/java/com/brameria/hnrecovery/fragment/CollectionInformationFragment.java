/*
 * Shows the favorites that AppConfig's user has saved as articles, in a pull-to-refresh list whose
 * rows swipe open one delete button. initRequestParams builds both request bodies once, and
 * loadData must run only after that. initData attaches the adapter to an empty list and starts the
 * first load. Each load refills that same list in place, and each delete removes a row locally
 * only after the server accepts it. Tapping a row opens InformationDetailsActivity with the item's
 * numeric id.
 */
package com.brameria.hnrecovery.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshSwipeMenuListview;
import com.brameria.hnrecovery.R;
import com.brameria.hnrecovery.activity.InformationDetailsActivity;
import com.brameria.hnrecovery.adapter.CollectionInformationAdapter;
import com.brameria.hnrecovery.api.HttpDomain;
import com.brameria.hnrecovery.bean.Auth;
import com.brameria.hnrecovery.bean.collection.CollVideoBean;
import com.brameria.hnrecovery.bean.collection.RequestCollBean;
import com.brameria.hnrecovery.bean.collection.RequestDeleteCollBean;
import com.brameria.hnrecovery.util.AppConfig;
import com.brameria.hnrecovery.util.DisplayUtil;
import com.brameria.hnrecovery.util.HttpUtil;
import com.brameria.hnrecovery.util.LogUtil;
import com.brameria.hnrecovery.util.NetUtils;
import com.brameria.hnrecovery.util.RefreshTxtUtil;
import com.brameria.hnrecovery.util.RemoveListItem;
import com.brameria.hnrecovery.util.ToastUtil;
import com.brameria.hnrecovery.widget.WaitProgressDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.swipemenulistview.SwipeMenu;
import com.swipemenulistview.SwipeMenuCreator;
import com.swipemenulistview.SwipeMenuItem;
import com.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own refresh, swipe-menu, menu-creator and item-click callback, so
 * setListener registers this one object four times.
 */
public class CollectionInformationFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<SwipeMenuListView>, SwipeMenuListView.OnMenuItemClickListener, SwipeMenuCreator, AdapterView.OnItemClickListener {
    private PullToRefreshSwipeMenuListview listView;

    /**
     * The adapter shares this list. initListAdapter hands it over once, and afterwards it is only
     * cleared, filled or trimmed in place. Replacing the reference would leave the adapter drawing
     * a stale list.
     */
    private List<CollVideoBean.FavoriteslistEntity> list;
    private CollectionInformationAdapter adapter;
    private RequestParams params;
    private RequestCollBean collBean;
    private CollVideoBean videoBean;

    /**
     * Holds only auth until a deletion, and deleteColl puts the info field before each request.
     */
    private RequestParams deleteParams;
    private RequestDeleteCollBean deleteCollBean;
    private WaitProgressDialog dialog;

    @Override
    protected int setContentView() {
        return R.layout.fragment_collection_video;
    }

    @Override
    protected void initView(View view) {
        listView = (PullToRefreshSwipeMenuListview) view.findViewById(R.id.listView);

        // The loading and deleting steps share this one dialog. deleteColl changes its text before
        // showing it.
        dialog = new WaitProgressDialog(getActivity(), "加载中...");
    }

    @Override
    protected void initData() {
        initListAdapter();
        loadData();
    }

    /**
     * Fetches the whole favorites list on every call, with no paging. Every outcome ends with
     * onRefreshComplete so the pull header closes. With no connection, nothing is sent and the
     * current rows stay.
     */
    private void loadData() {
        if (!NetUtils.isConnected(getActivity())) {
            ToastUtil.show("当前无网络连接");
            listView.onRefreshComplete();
        } else {
            dialog.show();
            // params must already hold auth and info from initRequestParams.
            HttpUtil.post(HttpDomain.IP + "/hainarecovery/favorites/query.do", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                    try {
                        dialog.dismiss();
                        LogUtil.e("CollInformation->" + new String(bytes));
                        JSONObject jsonObject = new JSONObject(new String(bytes));
                        // optInt yields 0 when errCode is absent, so a reply without that key is
                        // treated as success. Any other code leaves the list untouched.
                        if (jsonObject.optInt("errCode") == 0) {
                            videoBean = JSON.parseObject(new String(bytes), CollVideoBean.class);
                            if (videoBean != null && videoBean.getFavoriteslist() != null) {
                                // Clearing and refilling the same object keeps the adapter's
                                // reference valid. A response whose favorites list is null keeps
                                // the old rows instead of emptying the view.
                                if (!list.isEmpty()) {
                                    list.clear();
                                }
                                list.addAll(videoBean.getFavoriteslist());
                                adapter.notifyDataSetChanged();
                            }
                        }
                        // This runs on both the success and the non-zero errCode paths. The catch
                        // below handles a body that org.json cannot parse.
                        listView.onRefreshComplete();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listView.onRefreshComplete();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                    // A network or HTTP failure closes the header and hides the dialog without
                    // telling the user anything.
                    listView.onRefreshComplete();
                    dialog.dismiss();
                }
            });
        }
    }

    private void initListAdapter() {
        list = new ArrayList<>();
        adapter = new CollectionInformationAdapter(getActivity(), list);
        listView.setAdapter(adapter);
        // 设置可以滑动关闭
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.getRefreshableView().setSwipeDirection(1);
        listView.getRefreshableView().setCloseInterpolator(new BounceInterpolator());
        //设置刷新的文字提示
        RefreshTxtUtil.setRefreshAndLoadLabels(listView);
    }

    @Override
    protected void setListener() {
        listView.setOnRefreshListener(this);
        //设置菜单项功能的点击监听
        listView.getRefreshableView().setOnMenuItemClickListener(this);
        //设置一个创造器回调
        listView.getRefreshableView().setMenuCreator(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void initRequestParams() {
        params = new RequestParams();
        collBean = new RequestCollBean();
        collBean.setType("2");//1是视频，2是资讯
        // The numeric id becomes a string by concatenation. AppConfig must already hold user data
        // at this point.
        collBean.setUserid("" + AppConfig.getInstance().getUserData().getUser().getId());
        params.put("auth", new Gson().toJson(new Auth()));
        params.put("info", new Gson().toJson(collBean));


        // The delete body receives the same user id and auth now, and deleteColl fills in its item
        // id for each deletion.
        deleteParams = new RequestParams();
        deleteCollBean = new RequestDeleteCollBean();
        deleteCollBean.setUserid("" + AppConfig.getInstance().getUserData().getUser().getId());
        deleteParams.put("auth", new Gson().toJson(new Auth()));
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
        loadData();
        RefreshTxtUtil.setRefreshAndLoadLabels(listView);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
        // Pull-up loads nothing. After 400 ms it only closes the indicator and restores the
        // labels.
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.onRefreshComplete();
                RefreshTxtUtil.setRefreshAndLoadLabels(listView);
            }
        }, 400);
    }

    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        LogUtil.e("position->" + position);
        // create adds exactly one button, so index 0 is the only value expected here.
        switch (index) {
            case 0:
                //删除
                deleteColl(position);
                break;
        }
        return false;
    }

    private void deleteColl(final int position) {
        dialog.setTextContent("删除中...");
        dialog.show();
        // The menu position indexes list directly. Putting info again replaces the previous
        // deletion's body, so each request names only the current item.
        deleteCollBean.setItemid(list.get(position).getItemid());
        deleteParams.put("info", new Gson().toJson(deleteCollBean));
        HttpUtil.post(HttpDomain.IP + "/hainarecovery/favorites/deleteFavorite.do", deleteParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                try {
                    JSONObject jsonObject = new JSONObject(new String(bytes));
                    if (jsonObject.optInt("errCode") == 0) {
                        // The row leaves the list only after errCode 0, using the position
                        // captured when the request was sent. RemoveListItem receives the view,
                        // adapter and list together.
                        RemoveListItem.removeListItem(listView.getRefreshableView(), adapter, list, position);
                    } else {
                        // On any other code the server's msg text is shown and the row stays.
                        ToastUtil.show(new JSONObject(new String(bytes)).optString("msg"));
                    }
                    dialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Builds one swipe button per row: 90 dp converted to pixels through DisplayUtil, a delete
     * title, and white 14-size text on the home_title color.
     */
    @Override
    public void create(SwipeMenu menu) {
        // 创建一个item
        SwipeMenuItem deleteItem = new SwipeMenuItem(
                getActivity().getApplicationContext());
        // 设置item的背景
        deleteItem.setBackground(R.color.home_title);
        // 设置 item宽度
        deleteItem.setWidth(DisplayUtil.dip2px(getActivity(), 90));
        // 设置 item标题
        deleteItem.setTitle("删除");
        // 设置标题的大小
        deleteItem.setTitleSize(14);
        // 设置标题颜色
        deleteItem.setTitleColor(Color.WHITE);
        // 添加到 menu里面
        menu.addMenuItem(deleteItem);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), InformationDetailsActivity.class);
        // Subtracting one maps the click position onto list, because the pull header sits above
        // the rows: the first favorite arrives as position 1 and reads list.get(0). itemid must be
        // a decimal integer string, or Integer.parseInt throws NumberFormatException.
        intent.putExtra("id", Integer.parseInt(list.get(position - 1).getItemid()));
        startActivity(intent);
    }
}
