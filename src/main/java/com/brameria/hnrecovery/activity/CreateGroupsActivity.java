/*
 * Lets the user pick contacts for a new chat group. The group name and intro arrive from the
 * previous screen. Contact IDs are fetched from the Hyphenate server on a worker thread and handed
 * to the main-thread handler, which shows them at once sorted by ID. The rows are rebuilt with
 * nicknames and avatars once a profile request has succeeded for every ID. loadData turns a sorted
 * flat list into rows with letter header rows, which the adapter and side bar index into. Picks
 * reported by the adapter are mirrored into a grid in the list header, and the action bar's right
 * button creates the group from that grid and returns result 200.
 */
package com.brameria.hnrecovery.activity;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroupManager;
import com.hyphenate.exceptions.HyphenateException;
import com.brameria.hnrecovery.R;
import com.brameria.hnrecovery.adapter.CreateGroupsAdapter;
import com.brameria.hnrecovery.adapter.CreateGroupsHeadViewGridViewAdapter;
import com.brameria.hnrecovery.api.HttpDomain;
import com.brameria.hnrecovery.bean.Auth;
import com.brameria.hnrecovery.bean.contact.GroupsMemberBen;
import com.brameria.hnrecovery.bean.contact.RequestUserMobileBean;
import com.brameria.hnrecovery.util.AppManager;
import com.brameria.hnrecovery.util.HttpUtil;
import com.brameria.hnrecovery.util.LogUtil;
import com.brameria.hnrecovery.util.ToastUtil;
import com.brameria.hnrecovery.widget.Actionbar;
import com.brameria.hnrecovery.widget.GridViewForScrollView;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建群聊列表
 */

public class CreateGroupsActivity extends BaseActivity implements Actionbar.ActionbarOnClickListener, AdapterView.OnItemClickListener, CreateGroupsHeadViewGridViewAdapter.OnDeleteChoiceListener, CreateGroupsAdapter.OnChoiceContactListener {

    private Actionbar actionbar;
    private Gson gson;
    private PinnedSectionListView listView;
    /**
     * Members sorted by sort letter, without header rows; cleared and rebuilt on every loadData
     * call.
     */
    private List<SortModel> list;
    private CharacterParser parser;
    private PinyinComparator comparator;
    private TextView tvDialog;
    private SideBar sideBar;
    private CreateGroupsAdapter adapter;
    /**
     * Row indices into rows, as strings, last reported by the adapter, kept in the same order as
     * gridList so one position removes from both; stays null until the adapter first reports a
     * choice.
     */
    private List<String> choiceList;
    /**
     * Adapter's backing list: sorted members with a header SortModel, carrying only sort letters,
     * before each new letter group; picked positions index into this list.
     */
    private List<SortModel> rows;
    private GridViewForScrollView gridView;
    /**
     * SortModels picked for the group, in choice order; their user IDs become the new group's
     * members.
     */
    private List<SortModel> gridList;
    private CreateGroupsHeadViewGridViewAdapter gridViewAdapter;
    /**
     * Header container for the picked grid, shown only while at least one contact is picked.
     */
    private RelativeLayout layout;
    /**
     * Group intro and name read from the intent extras set by CreateGroupsSetActivity and passed
     * unchanged to createGroup.
     */
    private String groupGG;
    private String groupName;
    private RequestParams params;
    private RequestUserMobileBean userIdBean;

    @Override
    protected int setContentView() {
        return R.layout.activity_create_groups;
    }

    @Override
    protected void initView() {

        actionbar = (Actionbar) findViewById(R.id.actionbar);
        listView = (PinnedSectionListView) findViewById(R.id.listView);
        tvDialog = (TextView) findViewById(R.id.tv_dialog);
        sideBar = (SideBar) findViewById(R.id.sideBar);

        // The header takes list position 0, ahead of the adapter's rows.
        listView.addHeaderView(getHeadView());

        groupName = getIntent().getStringExtra("groupname");
        groupGG = getIntent().getStringExtra("groupgg");

        AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void initData() {
        // initListView must run before getContacts because the handler's loadData writes into list
        // and rows and uses the parser and adapter created there.
        initListView();
        initHeadGridViewData();
        getContacts();
    }

    /**
     * Sends one POST per ID; responses arrive asynchronously and in any order, and each success
     * adds a member whose ID comes from the captured index. Only when the number of successes
     * reaches userIds.size() is the list rebuilt with nicknames; if any request fails or returns a
     * nonzero errCode, the ID-only rows from the handler stay shown. With 3 IDs that all succeed,
     * whichever response arrives third triggers loadData(null, members).
     */
    private void getUserInfo(final List<String> userIds) {
        LogUtil.e("ls->" + userIds.size());
        final List<GroupsMemberBen> members = new ArrayList<>();
        params = new RequestParams();
        userIdBean = new RequestUserMobileBean();
        gson = new Gson();


        params.put("auth", gson.toJson(new Auth()));

        for (int i = 0; i < userIds.size(); i++) {
            userIdBean.setMobile(userIds.get(i));
            params.put("info", gson.toJson(userIdBean));

            // Copied into a final local so the callback can look up the ID this particular request
            // was sent for.
            final int finalI = i;
            LogUtil.e(params.toString());
            HttpUtil.post(HttpDomain.IP + "/hainarecovery/groupChat/getUserInfo.do", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        LogUtil.e("getUserInfo->" + new String(responseBody));
                        // errCode 0 marks success; the nested user object then supplies imgurl and
                        // nickname for the member.
                        if (new JSONObject(new String(responseBody)).optInt("errCode") == 0) {
                            GroupsMemberBen memberBen = new GroupsMemberBen();
                            memberBen.setImageUrl(new JSONObject(new String(responseBody)).optJSONObject("user").optString("imgurl"));
                            memberBen.setNickname(new JSONObject(new String(responseBody)).optJSONObject("user").optString("nickname"));
                            memberBen.setUserId(userIds.get(finalI));
                            members.add(memberBen);
                            LogUtil.e("QQQQ");
                            if (members.size() == userIds.size()) {
                                LogUtil.e("QQQQ->" + finalI + ",dt->" + members.size());
                                loadData(null, members);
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


        }


    }

    /**
     * The server call blocks, so it runs on a new thread and passes its result to handler, which
     * keeps list updates on the main thread. A HyphenateException is only printed, so no message
     * is sent and the list stays empty.
     */
    public void getContacts() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<String> usernames = EMClient.getInstance().contactManager().getAllContactsFromServer();
                    Message message = new Message();
                    message.obj = usernames;
                    handler.sendMessage(message);
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Created during construction on the main thread, so handleMessage runs there. It first shows
     * contacts keyed by ID alone, then starts the profile requests that later replace those rows.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.obj != null) {
                loadData((List<String>) msg.obj, null);
                getUserInfo((List<String>) msg.obj);
            }
        }
    };

    /**
     * gridView and layout are assigned here and must exist before initHeadGridViewData runs.
     */
    private View getHeadView() {
        View view = LayoutInflater.from(this).inflate(R.layout.create_groups_head_view, null);
        gridView = (GridViewForScrollView) view.findViewById(R.id.gridView);
        layout = (RelativeLayout) view.findViewById(R.id.layout);
        return view;
    }

    /**
     * gridList is the grid adapter's own list, so later edits only need notifyDataSetChanged.
     */
    private void initHeadGridViewData() {
        gridList = new ArrayList<>();
        gridViewAdapter = new CreateGroupsHeadViewGridViewAdapter(this, gridList);
        gridView.setAdapter(gridViewAdapter);

        layout.setVisibility(View.GONE);
    }

    /**
     * rows, not list, backs the adapter; loadData refills it in place so the same adapter instance
     * keeps working.
     */
    private void initListView() {
        list = new ArrayList<>();
        rows = new ArrayList<>();
        parser = new CharacterParser();
        comparator = new PinyinComparator();

        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        sideBar.setTextView(tvDialog);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String letter) {
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(letter.charAt(0));
                if (position != -1) {
                    // Adds 1 to step past the header view, since the adapter's positions do not
                    // include it.
                    listView.setSelection(position + 1);
                }
            }
        });

        adapter = new CreateGroupsAdapter(this, rows);
        listView.setAdapter(adapter);


    }

    /**
     * Builds rows from raw contact IDs when members is null (userIds must then be non-null),
     * otherwise from fetched profiles. The ID or nickname goes through parser.getSpelling, and its
     * first letter upper-cased becomes the sort letter, with anything outside A–Z grouped under #.
     */
    private void loadData(List<String> userIds, List<GroupsMemberBen> members) {
        list.clear();
        rows.clear();
        if (members == null) {
            for (int i = 0; i < userIds.size(); i++) {
                SortModel model = new SortModel();
                GroupsMemberBen memberBen = new GroupsMemberBen();
                memberBen.setUserId(userIds.get(i));
                model.setMemberBen(memberBen);
                String pinyin = parser.getSpelling(userIds.get(i));
                String sortString = pinyin.substring(0, 1).toUpperCase();
                if (sortString.matches("[A-Z]")) {
                    model.setSortLetters(sortString.toUpperCase());
                } else {
                    model.setSortLetters("#");
                }
                list.add(model);
            }
        } else {
            LogUtil.e("dt->" + members.size());
            for (int i = 0; i < members.size(); i++) {
                SortModel model = new SortModel();
                model.setMemberBen(members.get(i));
                String pinyin = parser.getSpelling(members.get(i).getNickname());
                String sortString = pinyin.substring(0, 1).toUpperCase();
                if (sortString.matches("[A-Z]")) {
                    model.setSortLetters(sortString.toUpperCase());
                } else {
                    model.setSortLetters("#");
                }
                list.add(model);
            }
        }

        // Sorting by comparator first is what lets the loop below insert a header only where the
        // letter changes.
        Collections.sort(list, comparator);

        boolean first = true;
        // A single member gets one header row; with no members neither branch adds rows and the
        // list shows empty.
        if (list.size() == 1) {
            SortModel model = new SortModel();
            model.setSortLetters(list.get(0).getSortLetters());
            rows.add(model);
            rows.addAll(list);
        } else {
            // Walks adjacent pairs: the first pass adds a header (name set to "1") and item 0,
            // then each pass adds a header when item i+1 starts a new letter, followed by item
            // i+1. Letters A, A, B give header A, item 0, item 1, header B, item 2.
            for (int i = 0; i < list.size() - 1; i++) {
                if (first) {
                    first = false;
                    SortModel model = new SortModel();
                    model.setSortLetters(list.get(i).getSortLetters());
                    model.setName("1");
                    rows.add(model);
                    rows.add(list.get(i));
                }

                if (!list.get(i).getSortLetters().equals(list.get(i + 1).getSortLetters())) {
                    SortModel sortModel = new SortModel();
                    sortModel.setSortLetters(list.get(i + 1).getSortLetters());
                    rows.add(sortModel);
                }
                rows.add(list.get(i + 1));

            }
        }


        adapter.notifyDataSetChanged();
    }

    @Override
    protected void setListener() {
        actionbar.setListener(this);
        listView.setOnItemClickListener(this);
        adapter.setListener(this);
        gridViewAdapter.setListener(this);
    }

    @Override
    protected void initRequestParams() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void rightOnClickListener(View v) {
        createGroup();
    }

    /**
     * Collects the picked user IDs, then calls the blocking createGroup off the main thread with a
     * 200-member cap, an open-join public style, and the name and intro from the intent. On
     * success it toasts on the main thread and sets result 200, which CreateGroupsSetActivity
     * passes on. A HyphenateException is only printed and the screen stays open.
     */
    private void createGroup() {
        final String[] allMembers = new String[gridList.size()];
        for (int i = 0; i < gridList.size(); i++) {
            allMembers[i] = gridList.get(i).getMemberBen().getUserId();
        }
        final EMGroupManager.EMGroupOptions option = new EMGroupManager.EMGroupOptions();
        option.maxUsers = 200;
        option.style = EMGroupManager.EMGroupStyle.EMGroupStylePublicOpenJoin;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    EMClient.getInstance().groupManager().createGroup(groupName, groupGG, allMembers, "邀请你加入讨论组", option);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.show("创建成功");

                            setResult(200);
                            finish();
                        }
                    });
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void leftOnClickListener(View v) {
        finish();
    }

    @Override
    public void onDeleteChoiceListener(int position) {
        // The loop matches once, at i == position. gridList was filled from choiceList in order,
        // so removing the same index from each keeps them aligned.
        for (int i = 0; i < choiceList.size(); i++) {
            if (i == position) {
                choiceList.remove(position);
            }
        }
        // Hands the remaining picks back so the list rows' check states match the grid.
        adapter.setChosenPositions(choiceList);

        gridList.remove(position);
        gridViewAdapter.notifyDataSetChanged();

        // The right button shows the pick count, e.g. 创建(2) with two contacts picked.
        actionbar.setRightTxt("创建(" + gridList.size() + ")");

        if (gridList.size() == 0) {
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * The adapter reports the full current selection each time, so gridList is rebuilt rather than
     * appended to; each string is parsed as an index into rows to fetch that row's SortModel.
     */
    @Override
    public void onChoiceContactListener(List<String> list) {
        layout.setVisibility(View.VISIBLE);


        gridList.clear();
        for (int i = 0; i < list.size(); i++) {
            gridList.add(rows.get(Integer.parseInt(list.get(i))));
        }
        // Keeps the adapter's list object itself, so onDeleteChoiceListener edits it before
        // passing it back.
        choiceList = list;
        gridViewAdapter.notifyDataSetChanged();

        actionbar.setRightTxt("创建(" + gridList.size() + ")");

        // The container was shown above first; an empty selection hides it again.
        if (gridList.size() == 0) {
            layout.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addActivity in initView to drop this screen from AppManager.
        AppManager.getAppManager().finishActivity(this);
    }
}
