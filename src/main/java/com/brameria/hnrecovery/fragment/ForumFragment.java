/*
 * Builds the forum tab: a pull-to-refresh list of recommended experts, under a header showing up
 * to three of the user's joined circles, with a popup for editing circle membership. Loading
 * starts with a fetch of all circles for the popup, then the user's circles and the expert
 * ranking. A shared counter closes the wait dialog only once every request expected for the
 * current login state has answered. Login and logout events arriving through EventBus re-run the
 * refresh without the dialog. Each endpoint reuses its own RequestParams object, which must be
 * built in initRequestParams before any load runs.
 */
package com.brameria.hnrecovery.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brameria.hnrecovery.R;
import com.brameria.hnrecovery.activity.BasicsDocumentActivity;
import com.brameria.hnrecovery.activity.FriendsCircleActivity;
import com.brameria.hnrecovery.activity.LoginActivity;
import com.brameria.hnrecovery.activity.StarFamilyActivity;
import com.brameria.hnrecovery.adapter.ForumAdapter;
import com.brameria.hnrecovery.adapter.ForumHeadGridViewAdapter;
import com.brameria.hnrecovery.api.HttpDomain;
import com.brameria.hnrecovery.bean.Auth;
import com.brameria.hnrecovery.bean.UserDataBean;
import com.brameria.hnrecovery.bean.forum.AllForumData;
import com.brameria.hnrecovery.bean.forum.DKBean;
import com.brameria.hnrecovery.bean.forum.MyLookForumBean;
import com.brameria.hnrecovery.bean.forum.RequestAddOrCancelBean;
import com.brameria.hnrecovery.bean.forum.RequestMyForumBean;
import com.brameria.hnrecovery.bean.forum.RequestSaveForumBean;
import com.brameria.hnrecovery.bean.login.Logout;
import com.brameria.hnrecovery.util.AppConfig;
import com.brameria.hnrecovery.util.HttpUtil;
import com.brameria.hnrecovery.util.LogUtil;
import com.brameria.hnrecovery.util.NetErrUtil;
import com.brameria.hnrecovery.util.NetUtils;
import com.brameria.hnrecovery.util.RefreshTxtUtil;
import com.brameria.hnrecovery.util.ToastUtil;
import com.brameria.hnrecovery.widget.Actionbar;
import com.brameria.hnrecovery.widget.GridViewForScrollView;
import com.brameria.hnrecovery.widget.HNDialog;
import com.brameria.hnrecovery.widget.WaitProgressDialog;
import com.brameria.hnrecovery.widget.popwindows.PopWindows;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 论坛
 */
public class ForumFragment extends BaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, ForumAdapter.OnCollectionListener, AdapterView.OnItemClickListener, Actionbar.ActionbarOnClickListener,NetErrUtil.OnNetErrListener {
    private Actionbar actionbar;
    /**
     * One parameter set per endpoint; each holds the serialized auth from initRequestParams and
     * gets a fresh "info" entry before each post.
     */
    private RequestParams myForumParams,famousParams,allForumParams,followParams,saveParams;
    private PullToRefreshListView listView;
    private RequestMyForumBean requestMyForumBean;
    private NetErrUtil netErrUtil;
    private Gson gson;
    private MyLookForumBean myLookForumBean;
    private DKBean dkBean;
    private AllForumData allForumData;
    private ForumAdapter adapter;
    private TextView editTextMore;
    private ImageView moreImage;
    private HNDialog hintDialog;
    private WaitProgressDialog dialog;
    /**
     * Backing list of the expert adapter; it is filled in place so the same instance stays bound
     * to the adapter.
     */
    private List<DKBean.DoctorListEntity> list;
    private Auth auth;
    private RequestAddOrCancelBean addOrCancelBean;
    private List<AllForumData.CircleEntity> allList,myList;
    private PopWindows popWindows;
    private GridViewForScrollView gridView;
    private ForumHeadGridViewAdapter headAdapter;
    /**
     * User's joined circles from the myforum response; it feeds the grid adapter, the three header
     * labels and the popup's "my" list.
     */
    private List<MyLookForumBean.MyCircleListEntity> headList;
    /**
     * Counts finished requests of a dialog-showing refresh; dismiss compares it with 2 when logged
     * in and 1 when logged out, then resets it to 0.
     */
    private int isLoadFinish = 0;
    private LinearLayout mLayout;//入驻的群组
    private TextView txt_1,txt_2,txt_3;

    @Override
    protected int setContentView() {
        // Registered here and unregistered in onDestroy, so the login and logout subscribers only
        // fire while the fragment exists.
        EventBus.getDefault().register(this);
        return R.layout.fragment_forum;
    }

    @Override
    protected void initView(View view) {
        actionbar = (Actionbar) view.findViewById(R.id.actionbar);
        listView = (PullToRefreshListView) view.findViewById(R.id.listView);
        // The header must be added to the inner ListView before setAdapter runs in initListData;
        // the false argument makes it unselectable, so item clicks only reach data rows.
        listView.getRefreshableView().addHeaderView(getHeadView(), null, false);
        listView.getRefreshableView().setHeaderDividersEnabled(false);
        popWindows = new PopWindows(getActivity());

        actionbar.setRightTxt("");

        dialog = new WaitProgressDialog(getActivity(), "加载中...");
        hintDialog = new HNDialog(getActivity());

        netErrUtil = new NetErrUtil();

        // Offline, the list is hidden; onNetConnected makes it visible again and reloads.
        if(!NetUtils.isConnected(getActivity())){
            listView.setVisibility(View.GONE);
        }else{
            listView.setVisibility(View.VISIBLE);
        }
        netErrUtil.init(view);

    }

    @Override
    protected void initData() {
        // The header grid must be set up first because gridView is assigned in getHeadView during
        // initView; the popup lists must exist before any response calls setMyForumData or
        // setAllList.
        initHeadGridData();
        initListData();
        initPopWindowData();

        loadData();
    }

    /**
     * 加载ListView数据
     */
    private void initListData(){

        // Only pull from start is enabled, so onPullUpToRefresh never loads more rows.
        list = new ArrayList<>();
        adapter = new ForumAdapter(getActivity(), list);
        listView.setAdapter(adapter);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        RefreshTxtUtil.setRefreshAndLoadLabels(listView);
    }

    /**
     * 加载HeadGridView数据
     */
    private  void initHeadGridData(){
        headList = new ArrayList<>();
        headAdapter = new ForumHeadGridViewAdapter(getActivity(), headList);
        gridView.setAdapter(headAdapter);

        // headList is still empty here, so this hides the joined-circle row until data arrives.
        refreshQZ();
    }

    /**
     * 加载数据
     */
    private  void loadData(){
        // Nothing loads while offline; the first load then waits for onNetConnected.
        if(NetUtils.isConnected(getActivity())){
            //先加载所有群组的数据，然后在加载我关注的数据
            loadAllForumData();
            refresh(true);
        }
    }

    /**
     * 刷新界面
     */
    private void refresh(boolean showDialog){
        // With showDialog true, both loaders count their completion toward isLoadFinish; with
        // false the counter is left alone and the dialog is not touched.
        if(showDialog){
            dialog.show();
        }
        // When logged out loadMyForumData sends nothing, which is why dismiss expects only one
        // completion in that state.
        loadMyForumData(showDialog);
        loadDKData(showDialog);
    }

    /**
     * 获得我的群组数据
     */
    private void loadMyForumData(final boolean showDialog){
        // Logged-out users get no request, and headList keeps whatever it held before.
        if(AppConfig.getInstance().getIsLogin()){
            requestMyForumBean.setType("1");
            requestMyForumBean.setUid("" + AppConfig.getInstance().getUserData().getUser().getId());
            // The same myForumParams object is reused on every refresh, so the previous "info"
            // entry is removed before the new one is added.
            myForumParams.remove("info");
            myForumParams.put("info", gson.toJson(requestMyForumBean));
                LogUtil.e("ForumFragment->"+myForumParams.toString());
                HttpUtil.post(HttpDomain.IP + "/hainarecovery/forum/myforum.do", myForumParams, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {
                            LogUtil.e("ForumFragment->"+new String(responseBody));
                            // The counter is bumped before parsing, so a reply with a nonzero
                            // errCode or bad JSON still counts toward closing the dialog.
                            if(showDialog) {
                                isLoadFinish++;
                                dismiss();
                            }
                            JSONObject jsObj = new JSONObject(new String(responseBody));
                            if(jsObj.optInt("errCode") == 0){
                                // headList is replaced only on errCode 0; on any other reply the
                                // earlier circles stay on screen.
                                if(!headList.isEmpty()) {
                                    headList.clear();
                                }
                                myLookForumBean = JSON.parseObject(new String(responseBody),MyLookForumBean.class);
                                if(myLookForumBean != null && myLookForumBean.getMyCircleList() != null){
                                    headList.addAll(myLookForumBean.getMyCircleList());
                                    //用于弹出框显示
                                    setMyForumData(headList);
                                    refreshQZ();
                                }
                            }
                        }catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // Failures count too; otherwise one failed request would leave the dialog
                        // open forever.
                        if(showDialog) {
                            isLoadFinish++;
                            dismiss();
                        }
                    }
        });
        }
    }

    private void dismiss(){
        // Example when logged in: the myforum reply sets the counter to 1 and nothing happens; the
        // ranking reply sets it to 2, so the dialog closes and the counter returns to 0.
        if(AppConfig.getInstance().getIsLogin() && isLoadFinish == 2){
            isLoadFinish = 0;
            dialog.dismiss();
        }else if(!AppConfig.getInstance().getIsLogin() && isLoadFinish == 1){
            isLoadFinish = 0;
            dialog.dismiss();
        }
    }

    /**
     * Fills the shared requestMyForumBean for the ranking request: type "1" with the user id when
     * logged in, type "0" with an empty uid otherwise.
     */
    private void initIsLoginParams(){
        //0未登录 我的群组为推荐
        if(AppConfig.getInstance().getIsLogin()){
            requestMyForumBean.setType("1");
            requestMyForumBean.setUid("" + AppConfig.getInstance().getUserData().getUser().getId());
        }else{
            requestMyForumBean.setType("0");
            requestMyForumBean.setUid("");
        }
    }

    private void setMyForumData(List<MyLookForumBean.MyCircleListEntity> headList){
        // myList is rebuilt from scratch each time; each circle keeps only its circleid as id and
        // the name from its preCircle.
        myList.clear();
        for(int i = 0;i < headList.size();i++){
            AllForumData.CircleEntity circleEntity = new AllForumData.CircleEntity();
            circleEntity.setId(headList.get(i).getCircleid());
            circleEntity.setCirclename(headList.get(i).getPreCircle().getCirclename());
            myList.add(circleEntity);
        }
        // Hands the rebuilt list to the popup as the set of circles the user already belongs to.
        popWindows.setMyList(myList);
    }

    /**
     * 获得推荐的大咖数据
     */
    private void loadDKData(final boolean showDialog){
        // This overwrites the type and uid that loadMyForumData also writes; both serialize
        // requestMyForumBean at call time, so each request carries its own copy.
        initIsLoginParams();
        // famousParams is reused across calls, so the new "info" entry replaces what earlier
        // requests left there.
        famousParams.put("info",gson.toJson(requestMyForumBean));
        HttpUtil.post(HttpDomain.IP + "/hainarecovery/forum/famousRank.do", famousParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    if(showDialog) {
                        isLoadFinish++;
                        dismiss();
                    }
                    // Ends the pull-to-refresh animation whether or not the reply parses; the
                    // myforum reply never does this.
                    listView.onRefreshComplete();
                    JSONObject jsObj = new JSONObject(new String(responseBody));
                    if(jsObj.optInt("errCode") == 0){
                        dkBean = JSON.parseObject(new String(responseBody), DKBean.class);
                        if(dkBean != null && dkBean.getDoctorList() != null){
                            // The list is replaced only when the reply has a doctor list;
                            // otherwise the old rows stay.
                            if(!list.isEmpty()){
                                list.clear();
                            }
                            list.addAll(dkBean.getDoctorList());
                            //添加关注不用刷新整个界面，否则所有数据全部重新加载！
                            adapter.notifyDataSetChanged();
                        }
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if(showDialog) {
                    isLoadFinish++;
                    dismiss();
                }
                listView.onRefreshComplete();
            }
        });
    }

    /**
     * 加载所有群组的数据
     */
    private void loadAllForumData(){
        // Sends only the auth entry; the reply fills allList, which the popup shows as the circles
        // the user can pick from.
        HttpUtil.post(HttpDomain.IP + "/hainarecovery/forum/queryAllCircle.do", allForumParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject jsObj = new JSONObject(new String(responseBody));
                    if(jsObj.optInt("errCode") == 0){
                        allForumData = JSON.parseObject(new String(responseBody), AllForumData.class);
                        if(allForumData != null && allForumData.getCircle() != null){
                            // The circles are appended to allList, the same instance passed to the
                            // popup on every call.
                            allList.addAll(allForumData.getCircle());
                            //用于弹出框显示
                            popWindows.setAllList(allList);
                        }
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }

    /**
     * 判断用户信息是否完善
     */
    private boolean isUserData(){
        // Returns true only when avatar URL, nickname and job are all non-empty; otherwise it
        // opens a hint dialog whose confirm button opens BasicsDocumentActivity.
        boolean isUser = false;
        String imgUrl = AppConfig.getInstance().getUserData().getUser().getImgurl();
        String nickName = AppConfig.getInstance().getUserData().getUser().getNickname();
        String job = AppConfig.getInstance().getUserData().getUser().getJob();
        if(!TextUtils.isEmpty(imgUrl) && !TextUtils.isEmpty(nickName) && !TextUtils.isEmpty(job)){
            isUser = true;
        }else{
            hintDialog.setDialogDefaultLayout("请您先完善头像/昵称/职业等资料，才能操作圈子哦！");
            hintDialog.show();
            hintDialog.setOnDialogConfirmOrCancelListener(new HNDialog.OnDialogConfirmOrCancelListener() {
                @Override
                public void onDialogConfirmListener() {
                    Intent intent = new Intent(getActivity(), BasicsDocumentActivity.class);
                    startActivity(intent);
                    hintDialog.dismiss();
                }

                @Override
                public void onDialogCancelListener() {
                    hintDialog.dismiss();
                }
            });
        }
        return isUser;
    }

    /**
     * 登录之后，刷新数据
     * @param user 消息
     */
    @Subscriber
    private void login(UserDataBean user){
        // Reloads without the wait dialog, so isLoadFinish is not changed by this refresh.
        refresh(false);
    }

    /**
     * 注销之后，刷新数据
     * @param user 消息
     */
    @Subscriber
    private void logout(Logout user){
        // The joined circles are cleared before reloading; being logged out now, refresh skips the
        // myforum request, so the header row stays hidden and the experts reload with type "0".
        headList.clear();
        refreshQZ();
        refresh(false);
    }

    /**
     * 初始化PopWindows数据
     */
    private void initPopWindowData(){
        // Both lists are created here and kept for the fragment's life; the popup and
        // setMyForumData work on these same instances.
        allList = new ArrayList<>();
        myList = new ArrayList<>();
        popWindows.setForumLayout();
    }


    /**
     * 获得ListView的HeadView
     */
    private View getHeadView(){
        // Inflating with a null root gives a standalone view that the ListView then adopts as its
        // header.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.forum_head_view,null);
        editTextMore = (TextView) view.findViewById(R.id.edit_text);
        moreImage = (ImageView) view.findViewById(R.id.right_more_image);
        gridView = (GridViewForScrollView) view.findViewById(R.id.gridView);
        mLayout = (LinearLayout) view.findViewById(R.id.qz_layout);
        txt_1 = (TextView) view.findViewById(R.id.qz_1);
        txt_2 = (TextView) view.findViewById(R.id.qz_2);
        txt_3 = (TextView) view.findViewById(R.id.qz_3);
        // Listeners are attached here, before initView returns, because txt_1 to txt_3 and
        // gridView only exist once this view is inflated.
        setHeadGridListener();
        return view;
    }

    /**
     * 刷新推荐群组数据
     */
    private void refreshQZ(){
        // Shows up to three circle names, and INVISIBLE keeps the unused slots' space so the
        // filled labels stay in place. Only sizes 1 to 3 show the row; with 0 or with 4 or more
        // circles the whole row is GONE.
        if(headList.size() == 3){
            mLayout.setVisibility(View.VISIBLE);
            txt_1.setVisibility(View.VISIBLE);
            txt_2.setVisibility(View.VISIBLE);
            txt_3.setVisibility(View.VISIBLE);
            txt_1.setText(headList.get(0).getPreCircle().getCirclename());
            txt_2.setText(headList.get(1).getPreCircle().getCirclename());
            txt_3.setText(headList.get(2).getPreCircle().getCirclename());
        }else if(headList.size() == 2){
            mLayout.setVisibility(View.VISIBLE);
            txt_1.setVisibility(View.VISIBLE);
            txt_2.setVisibility(View.VISIBLE);
            txt_3.setVisibility(View.INVISIBLE);
            txt_1.setText(headList.get(0).getPreCircle().getCirclename());
            txt_2.setText(headList.get(1).getPreCircle().getCirclename());
        }else if(headList.size() ==1){
            mLayout.setVisibility(View.VISIBLE);
            txt_1.setVisibility(View.VISIBLE);
            txt_2.setVisibility(View.INVISIBLE);
            txt_3.setVisibility(View.INVISIBLE);
            txt_1.setText(headList.get(0).getPreCircle().getCirclename());
        }else{
            mLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setListener() {
        // The adapter listener must be attached after initListData has created the adapter.
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        adapter.setListener(this);
        editTextMore.setOnClickListener(this);
        moreImage.setOnClickListener(this);
        actionbar.setListener(this);
        setPopWindowsDismissListener();
        netErrUtil.setOnNetErrListener(this);
    }

    private void setHeadGridListener(){
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a grid item does nothing when logged out; when logged in it opens the
                // circle with its id and name taken from the same headList position.
                if(AppConfig.getInstance().getIsLogin()){
                    LogUtil.e("gridView");
                    Intent intent = new Intent(getActivity(), FriendsCircleActivity.class);
                    intent.putExtra("id",headList.get(position).getCircleid());
                    intent.putExtra("title",headList.get(position).getPreCircle().getCirclename());
                    startActivity(intent);
                }
            }
        });
        // The label click handlers read fixed indexes 0 to 2, matching the labels refreshQZ makes
        // visible for a list of that size.
        txt_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(AppConfig.getInstance().getIsLogin()){
                    Intent intent = new Intent(getActivity(), FriendsCircleActivity.class);
                    intent.putExtra("id",headList.get(0).getCircleid());
                    intent.putExtra("title",headList.get(0).getPreCircle().getCirclename());
                    startActivity(intent);
                }
            }
        });
        txt_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(AppConfig.getInstance().getIsLogin()){
                    Intent intent = new Intent(getActivity(), FriendsCircleActivity.class);
                    intent.putExtra("id",headList.get(1).getCircleid());
                    intent.putExtra("title",headList.get(1).getPreCircle().getCirclename());
                    startActivity(intent);
                }
            }
        });
        txt_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(AppConfig.getInstance().getIsLogin()){
                    Intent intent = new Intent(getActivity(), FriendsCircleActivity.class);
                    intent.putExtra("id",headList.get(2).getCircleid());
                    intent.putExtra("title",headList.get(2).getPreCircle().getCirclename());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void initRequestParams() {
        // Each endpoint keeps its own parameter set, so changing one request's "info" entry never
        // changes another's.
        myForumParams = new RequestParams();
        famousParams = new RequestParams();
        allForumParams = new RequestParams();
        followParams = new RequestParams();
        saveParams = new RequestParams();
        requestMyForumBean = new RequestMyForumBean();
        addOrCancelBean = new RequestAddOrCancelBean();

        gson = new Gson();
        auth = new Auth();

        // The auth JSON is serialized once, when the params are built; later changes to the auth
        // object do not reach these params.
        myForumParams.put("auth",gson.toJson(auth));
        famousParams.put("auth",gson.toJson(auth));
        allForumParams.put("auth",gson.toJson(auth));
        followParams.put("auth",gson.toJson(auth));
        saveParams.put("auth",gson.toJson(auth));

    }


    /**
     * 下拉刷新
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull shows the wait dialog, so its two replies go through the isLoadFinish counter
        // like the first load.
        refresh(true);
        RefreshTxtUtil.setRefreshAndLoadLabels(listView);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // No data is loaded; after 400 ms the labels are reset and the gesture is closed so the
        // spinner does not hang.
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                RefreshTxtUtil.setRefreshAndLoadLabels(listView);
                listView.onRefreshComplete();
            }
        },400);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.edit_text:
            case R.id.right_more_image:
                // Logged-out users are sent to login; request code 1 is not handled further in
                // onActivityResult.
                if(!AppConfig.getInstance().getIsLogin()){
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivityForResult(intent, 1);
                }else{
                    popWindows.showPopWindow(actionbar);
                    // The actionbar's right button becomes the save action while the popup is
                    // open; the dismiss listener clears the label again.
                    actionbar.setRightTxt("保存");
                }

                break;
        }
    }

    @Override
    public void onCollectionListener(int position) {
        // When logged out the rows are redrawn from the unchanged list before opening login, so
        // the tapped row shows the stored state again.
        if(!AppConfig.getInstance().getIsLogin()){
            adapter.notifyDataSetChanged();
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        }else{
            addOrCancelLook(position);
        }
    }

    /**
     * 增加或者取消关注
     */
    private void addOrCancelLook(int position){
        // Sends the user id and the tapped expert's id; on errCode 0 the ranking reloads without
        // the dialog so the change shows.
        addOrCancelBean.setUid(AppConfig.getInstance().getUserData().getUser().getId());
        addOrCancelBean.setFid(list.get(position).getId());
        followParams.put("info",gson.toJson(addOrCancelBean));
        HttpUtil.post(HttpDomain.IP + "/hainarecovery/forum/managerMyFamous.do", followParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    //解析数据
                    JSONObject jsObj = new JSONObject(new String(responseBody));
                    if(jsObj.optInt("errCode") == 0){
                        loadDKData(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Any failure only shows a toast; the list is not reloaded.
                ToastUtil.show("请求失败");
            }
        });
    }


    /**
     * 保存所选群组数据
     */
    public void onSaveMyQzClick(List<AllForumData.CircleEntity> list){
        requestSaveForum(list);
    }



    private RequestSaveForumBean saveCircleList(List<AllForumData.CircleEntity> list){
        // Only each circle's id goes into the request, together with the current user id, so it
        // needs a logged-in user.
        RequestSaveForumBean saveForumBean = new RequestSaveForumBean();
        List<RequestSaveForumBean.MyEditForum> forumList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++){
            RequestSaveForumBean.MyEditForum forum = new RequestSaveForumBean.MyEditForum();
            forum.setCircleid(list.get(i).getId());
            forumList.add(forum);
        }
        saveForumBean.setUid(AppConfig.getInstance().getUserData().getUser().getId());
        saveForumBean.setCircleList(forumList);
        return saveForumBean;
    }

    private void requestSaveForum(List<AllForumData.CircleEntity> list){
        // saveParams is reused, so this "info" entry replaces the previous save's.
        saveParams.put("info",gson.toJson(saveCircleList(list)));
        HttpUtil.post(HttpDomain.IP + "/hainarecovery/forum/saveMyCircle.do", saveParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    //解析数据
                    JSONObject jsObj = new JSONObject(new String(responseBody));
                    if(jsObj.optInt("errCode") == 0){
                        ToastUtil.show("保存成功");
                        // After a save, only the user's circles are reloaded, with no dialog,
                        // which updates the header row and the popup's list; on a nonzero errCode
                        // the server's msg field is shown.
                        loadMyForumData(false);
                    }else{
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

    /**
     * ListView点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), StarFamilyActivity.class);
        // The position includes the header rows in front of the data, so it is shifted by 2: a
        // click at position 2 opens the expert at list index 0.
        intent.putExtra("id",""+list.get(position - 2).getId());
        startActivity(intent);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // Matches the register call in setContentView; without it the bus would keep delivering
        // events to this destroyed fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void leftOnClickListener(View v) {

    }

    @Override
    public void rightOnClickListener(View v) {
        // The popup's selection is posted as the new circle list; if there is none, nothing is
        // sent, and the popup is closed in both cases.
        List<AllForumData.CircleEntity> data = popWindows.getMyList();
        if(data != null){
            LogUtil.e("CircleEntity" + data.size());
            requestSaveForum(data);
        }else{
            LogUtil.e("data=null");
        }
        popWindows.dismissPopWindow();
    }

    private void setPopWindowsDismissListener(){
        popWindows.setListener(new PopWindows.OnPopWindowClickListener() {
            @Override
            public void onPopWindowItemClick(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onPopWindowDismiss() {
                // Clears the save label however the popup closes, so the right button shows no
                // action once it is gone.
                actionbar.setRightTxt("");
            }
        });
    }

    @Override
    public void onNetConnected() {
        // Called when the network comes back; it undoes the GONE set in initView and runs the same
        // load as the first start.
        listView.setVisibility(View.VISIBLE);
        loadData();
    }
}
