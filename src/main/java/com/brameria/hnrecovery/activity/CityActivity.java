/*
 * Shows a pinyin-sorted, sectioned list of cities and saves the tapped city as the logged-in
 * user's district on the server. City names come either from CityUtil's cached list or from a
 * province/city request. loadData turns them into SortModel entries, sorts them and inserts a
 * header row before each group into rows, which backs the CityAdapter. The side bar and the search
 * box only move the list selection, while a row tap posts the choice through alterCity and closes
 * the screen with result 200 on success. initListView must run before any data load, and
 * initRequestParams before any request, because they create the lists, adapter and request
 * parameters the later steps use.
 */
package com.brameria.hnrecovery.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brameria.hnrecovery.R;
import com.brameria.hnrecovery.adapter.CityAdapter;
import com.brameria.hnrecovery.api.HttpDomain;
import com.brameria.hnrecovery.bean.Auth;
import com.brameria.hnrecovery.bean.basics.RequestAlterBasicsBean;
import com.brameria.hnrecovery.util.AppConfig;
import com.brameria.hnrecovery.util.AppManager;
import com.brameria.hnrecovery.util.CityUtil;
import com.brameria.hnrecovery.util.HttpUtil;
import com.brameria.hnrecovery.util.LogUtil;
import com.brameria.hnrecovery.util.NetUtils;
import com.brameria.hnrecovery.util.ToastUtil;
import com.brameria.hnrecovery.widget.Actionbar;
import com.brameria.hnrecovery.widget.ClearEditText;
import com.brameria.hnrecovery.widget.WaitProgressDialog;
import com.brameria.hnrecovery.widget.pinnedsection.CharacterParser;
import com.brameria.hnrecovery.widget.pinnedsection.PinnedSectionListView;
import com.brameria.hnrecovery.widget.pinnedsection.PinyinComparator;
import com.brameria.hnrecovery.widget.pinnedsection.SideBar;
import com.brameria.hnrecovery.widget.pinnedsection.SortModel;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 城市页面
 */
public class CityActivity extends BaseActivity implements TextWatcher, Actionbar.ActionbarOnClickListener, AdapterView.OnItemClickListener {
    private TextView tvDialog; //字母dialog
    private SideBar sideBar;
    private PinnedSectionListView listView;
    /**
     * Every city as a SortModel; after loadData it is sorted by the comparator and holds no header
     * entries.
     */
    private List<SortModel> list;
    /**
     * Backs the adapter: the sorted cities plus one header entry per group, so an index here is
     * the list view position used by clicks, the side bar and search.
     */
    private List<SortModel> rows;
    private CharacterParser parser;
    private PinyinComparator comparator;
    private CityAdapter adapter;
    private Actionbar actionbar;
    private RelativeLayout relativeLayout;
    private ClearEditText editText;
    private LinearLayout editLayout; //搜索框布局
    private WaitProgressDialog dialog;
    /**
     * Raw city names as received; a leading '*' or '%' is a marker that loadData and onItemClick
     * treat specially.
     */
    private List<String> cityList;
    private RequestParams params, cParams;
    private RequestAlterBasicsBean basicsBean;

    /**
     * The first entry gives '*' to the side-bar listener, which passes only the first character to
     * the adapter.
     */
    private static String[] sideBarLetters = {"*热门", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L"
            , "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};//右侧字母导航
    //预置城市
    private static String[] presetCities = {"%北京", "*上海", "*杭州", "*济南", "辽宁", "吉林", "黑龙江", "河北"
            , "山西", "陕西", "甘肃", "青海", "山东", "安徽", "江苏", "浙江", "河南", "湖北", "湖南", "江西", "台湾",
            "福建", "云南", "海南", "四川", "贵州", "广东", "内蒙古", "新疆", "广西", "西藏", "宁夏", " 北京", "上海",
            "天津", "重庆", "香港", "澳门"};

    @Override
    protected int setContentView() {
        return R.layout.activity_city;
    }

    /**
     * Binds the views, registers the activity with AppManager (paired with finishActivity in
     * onDestroy) and creates the loading dialog before the side bar is configured.
     */
    @Override
    protected void initView() {
        actionbar = (Actionbar) findViewById(R.id.actionbar);
        listView = (PinnedSectionListView) findViewById(R.id.listView);
        tvDialog = (TextView) findViewById(R.id.tv_dialog);
        sideBar = (SideBar) findViewById(R.id.sideBar);
        relativeLayout = (RelativeLayout) findViewById(R.id.layout);
        editText = (ClearEditText) findViewById(R.id.edit);
        editLayout = (LinearLayout) findViewById(R.id.edit_layout);
        AppManager.getAppManager().addActivity(this);
        dialog = new WaitProgressDialog(this, "加载中...");
        initSideBar();
    }

    /**
     * initListView comes first because it creates cityList, list, rows and the adapter that
     * initCityData fills.
     */
    @Override
    protected void initData() {
        initListView();
        initCityData();
    }

    //初始化城市信息
    private void initCityData() {
        // A non-empty cached list avoids the network request entirely; the cached names are copied
        // into cityList and loaded at once.
        if (CityUtil.getCityList().isEmpty()) {
            //从网络读取
            getAllCity();
        } else {
            //从已有的城市列表读取
            cityList.addAll(CityUtil.getCityList());
            loadData();
        }
    }

    //获取全国所有城市和地区
    private void getAllCity() {
        // Without a connection only a toast is shown and the list stays empty; nothing retries
        // later.
        if (!NetUtils.isConnected(this)) {
            ToastUtil.show("当前无网络连接");
        } else {
            dialog.show();
            // cParams carries only the auth JSON, so it must already be built by
            // initRequestParams.
            HttpUtil.post(HttpDomain.IP + "/hainarecovery/aboutUs/getProvince.do", cParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        dialog.dismiss();
                        // A non-zero errCode only dismisses the dialog, so the list stays empty;
                        // the body is parsed again below to read provinceList.
                        if (new JSONObject(new String(responseBody)).optInt("errCode") == 0) {
                            JSONArray jsonArray = new JSONObject(new String(responseBody)).optJSONArray("provinceList");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONArray cityArray = jsonArray.optJSONObject(i).optJSONArray("citys");
                                for (int j = 0; j < cityArray.length(); j++) {
                                    cityList.add(cityArray.optJSONObject(j).optString("cityName"));
                                }
                            }
                            //加入热门城市
                            cityList.add("*上海市");
                            cityList.add("*北京市");
                            cityList.add("*杭州市");
                            cityList.add("*天津市");
                            //加载数据
                            loadData();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    LogUtil.e("请求失败");
                    dialog.dismiss();
                }
            });
        }
    }

    //加载头布局
    private View getHeadView() {
        View view = LayoutInflater.from(this).inflate(R.layout.city_head_view, null);
        editText = (ClearEditText) view.findViewById(R.id.edit);
        editLayout = (LinearLayout) view.findViewById(R.id.edit_layout);
        return view;
    }

    //初始化右侧指示条
    private void initSideBar() {
        sideBar.setLetters(sideBarLetters);
        sideBar.setFlag(true);
    }

    //初始化listView
    private void initListView() {
        list = new ArrayList<>();
        rows = new ArrayList<>();
        cityList = new ArrayList<>();
        parser = new CharacterParser();
        comparator = new PinyinComparator();
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        sideBar.setTextView(tvDialog);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // getPositionForSection gets only the first character, so "*热门" is looked up as
                // '*'; -1 means no such section and the selection is left unchanged.
                int position = adapter.getPositionForSection(s.charAt(0));
                Log.e("TAG", "字母：" + s + ",position:" + position);
                if (position != -1) {
                    listView.setSelection(position);
                }
            }
        });
        adapter = new CityAdapter(this, rows);
        listView.setAdapter(adapter);
    }

    //加载列表数据
    private void loadData() {
        // list and rows are appended to and never cleared, so loadData is meant to run once per
        // activity.
        for (int i = 0; i < cityList.size(); i++) {
            SortModel sortModel = new SortModel();
            sortModel.setName(cityList.get(i));
            String pinyin = parser.getSpelling(cityList.get(i));
            // Only the first character of the spelling picks the group: a spelling starting with
            // "b" gives "B", '%' gives the GPS group, and any other non-letter such as '*' gives
            // the hot-city group.
            String sortString = pinyin.substring(0, 1).toUpperCase();
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else if (sortString.equals("%")) {
                sortModel.setSortLetters("%GPS定位城市");
            } else {
                sortModel.setSortLetters("*热门城市");
            }
            list.add(sortModel);
        }
        //排序，并在每组前插入分组标题项
        boolean tag = true;
        Collections.sort(list, comparator);
        for (int i = 0; i < list.size() - 1; i++) {
            if (tag) {
                tag = false;
                SortModel sortModel = new SortModel();
                sortModel.setSortLetters(list.get(i).getSortLetters());
                // The name "1" marks a header entry rather than a real city.
                sortModel.setName("1");
                rows.add(sortModel);
                rows.add(list.get(i));
            }
            if (!list.get(i).getSortLetters().equals(list.get(i + 1).getSortLetters())) {
                SortModel sortModel = new SortModel();
                sortModel.setSortLetters(list.get(i + 1).getSortLetters());
                sortModel.setName("1");
                rows.add(sortModel);
            }
            rows.add(list.get(i + 1));
        }
        // The adapter already holds rows, so a refresh is all that is needed to show the new
        // entries.
        adapter.notifyDataSetChanged();
    }

    //设置监听
    @Override
    protected void setListener() {
        actionbar.setListener(this);
        listView.setOnItemClickListener(this);
        // This editText is the one bound in initView from the activity layout.
        editText.addTextChangedListener(this);
    }

    //初始化请求参数
    @Override
    protected void initRequestParams() {
        params = new RequestParams();
        basicsBean = new RequestAlterBasicsBean();
        // Needs a logged-in user in AppConfig; only the id and, later, the district are filled in.
        basicsBean.setId(AppConfig.getInstance().getUserData().getUser().getId() + "");
        params.put("auth", new Gson().toJson(new Auth()));
        // Separate parameters for the city list request, so the info field put into params by
        // alterCity never reaches it.
        cParams = new RequestParams();
        cParams.put("auth", new Gson().toJson(new Auth()));
    }

    //更改地区
    private void alterCity(String city) {
        // basicsBean and params are reused, so each tap overwrites district and replaces the info
        // field before posting.
        basicsBean.setDistrict(city);
        params.put("info", new Gson().toJson(basicsBean));
        HttpUtil.post(HttpDomain.IP + "/hainarecovery/user/modifyUserInfo.do", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    if (new JSONObject(new String(responseBody)).optInt("errCode") == 0) {
                        // Result code 200 tells the caller the district was changed; on a non-zero
                        // errCode the server's msg is shown and the screen stays open.
                        setResult(200);
                        finish();
                    } else {
                        ToastUtil.show(new JSONObject(new String(responseBody)).optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ToastUtil.show("请求失败");
            }
        });
    }


    @Override
    public void rightOnClickListener(View v) {

    }

    @Override
    public void leftOnClickListener(View v) {
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LogUtil.e("position->" + position);
        // position indexes rows directly because the list has no header view, so header entries
        // are counted.
        String city = rows.get(position).getName();
        // A marker anywhere in the name makes it drop the first character, e.g. "*上海市" is sent as
        // "上海市".
        if (city.contains("%") || city.contains("*")) {
            city = city.substring(1, city.length());
        }
        alterCity(city);
    }

    /**
     * Only afterTextChanged acts on the search text; these two TextWatcher callbacks stay empty.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (!TextUtils.isEmpty(editable.toString())) {
            for (int i = 0; i < rows.size(); i++) {
                // A single character is matched against group letters, and headers come first in
                // rows, so typing "b" selects the B header entry.
                if (editable.toString().length() == 1) {
                    if (editable.toString().toUpperCase().equals(rows.get(i).getSortLetters().toUpperCase())) {
                        listView.setSelection(i);
                        return;
                    }
                } else {
                    // Longer input compares pinyin with the row name's marker removed and stops at
                    // the first row whose pinyin contains the input's pinyin, exact matches
                    // included.
                    String py;
                    if (rows.get(i).getName().charAt(0) == '*' || rows.get(i).getName().charAt(0) == '%') {
                        py = parser.getSpelling(rows.get(i).getName().substring(1, rows.get(i).getName().length()));
                    } else {
                        py = parser.getSpelling(rows.get(i).getName());
                    }
                    String pinyin = parser.getSpelling(editable.toString());
                    if (py.equals(pinyin)) {
                        // Selects the row just above the match, which is the group header when the
                        // match is the group's first city.
                        listView.setSelection(i - 1);
                        return;
                    }
                    if (py.contains(pinyin)) {
                        listView.setSelection(i - 1);
                        return;
                    }
                }
            }
        } else {
            // Clearing the search text scrolls back to the top of the list.
            listView.setSelection(0);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the entry that initView added to AppManager.
        AppManager.getAppManager().finishActivity(this);
    }
}
