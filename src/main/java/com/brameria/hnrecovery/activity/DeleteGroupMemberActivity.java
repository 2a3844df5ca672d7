/*
 * Lets a group member pick other members to remove from the group given in the GroupsDetailsBean
 * extra. Members other than the current user are sorted by nickname into letter-grouped rows for
 * the adapter, whose picks are mirrored into a grid in the list header. The action bar's right
 * button removes each picked member through the Hyphenate group manager on a worker thread.
 * finishWith then returns result 200 whether or not removal succeeded.
 */
package com.brameria.hnrecovery.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.brameria.hnrecovery.R;
import com.brameria.hnrecovery.adapter.CreateGroupsAdapter;
import com.brameria.hnrecovery.adapter.CreateGroupsHeadViewGridViewAdapter;
import com.brameria.hnrecovery.bean.contact.GroupsDetailsBean;
import com.brameria.hnrecovery.bean.contact.GroupsMemberBen;
import com.brameria.hnrecovery.util.AppConfig;
import com.brameria.hnrecovery.util.AppManager;
import com.brameria.hnrecovery.util.LogUtil;
import com.brameria.hnrecovery.util.ToastUtil;
import com.brameria.hnrecovery.widget.Actionbar;
import com.brameria.hnrecovery.widget.GridViewForScrollView;
import com.brameria.hnrecovery.widget.pinnedsection.CharacterParser;
import com.brameria.hnrecovery.widget.pinnedsection.PinnedSectionListView;
import com.brameria.hnrecovery.widget.pinnedsection.PinyinComparator;
import com.brameria.hnrecovery.widget.pinnedsection.SideBar;
import com.brameria.hnrecovery.widget.pinnedsection.SortModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 删除群成员
 */

public class DeleteGroupMemberActivity extends BaseActivity implements Actionbar.ActionbarOnClickListener, AdapterView.OnItemClickListener, CreateGroupsHeadViewGridViewAdapter.OnDeleteChoiceListener, CreateGroupsAdapter.OnChoiceContactListener {

    private Actionbar actionbar;
    private PinnedSectionListView listView;
    private List<SortModel> list;
    private CharacterParser parser;
    private PinyinComparator comparator;
    private TextView tvDialog;
    private SideBar sideBar;
    private CreateGroupsAdapter adapter;
    private List<String> choiceList;
    private List<SortModel> rows;
    private GridViewForScrollView gridView;
    private List<SortModel> gridList;
    private CreateGroupsHeadViewGridViewAdapter gridViewAdapter;
    private RelativeLayout layout;
    /**
     * Group details from the intent; its member list and group ID drive both loading and removal,
     * and when it is absent no rows are loaded.
     */
    private GroupsDetailsBean bean;

    @Override
    protected int setContentView() {
        return R.layout.activity_add_groups_member;
    }

    @Override
    protected void initView() {

        actionbar = (Actionbar) findViewById(R.id.actionbar);
        listView = (PinnedSectionListView) findViewById(R.id.listView);
        tvDialog = (TextView) findViewById(R.id.tv_dialog);
        sideBar = (SideBar) findViewById(R.id.sideBar);


        // The header sits at list position 0, so side bar jumps add 1 to the adapter's position.
        listView.addHeaderView(getHeadView());

        actionbar.setTitleTxt("删除成员");
        actionbar.setRightTxt("删除(0)");

        bean = (GroupsDetailsBean) getIntent().getSerializableExtra("bean");

        AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void initData() {
        initListView();
        initHeadGridViewData();

        // initListView and initHeadGridViewData run first because loadData fills list and rows and
        // refreshes the adapter they create.
        if (bean != null) {
            loadData();
            LogUtil.e("size->" + bean.getPeopleBeen().size());
        }
    }

    private View getHeadView() {
        View view = LayoutInflater.from(this).inflate(R.layout.create_groups_head_view, null);
        gridView = (GridViewForScrollView) view.findViewById(R.id.gridView);
        layout = (RelativeLayout) view.findViewById(R.id.layout);
        return view;
    }

    private void initHeadGridViewData() {
        gridList = new ArrayList<>();
        gridViewAdapter = new CreateGroupsHeadViewGridViewAdapter(this, gridList);
        gridView.setAdapter(gridViewAdapter);

        layout.setVisibility(View.GONE);
    }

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
                    listView.setSelection(position + 1);
                }
            }
        });

        adapter = new CreateGroupsAdapter(this, rows);
        listView.setAdapter(adapter);


    }

    /**
     * Runs once, so list and rows are not cleared first. Each member except the current user
     * becomes a SortModel whose sort letter is the first upper-cased letter of the nickname's
     * spelling, or # outside A–Z.
     */
    private void loadData() {
        List<GroupsDetailsBean.GroupPeopleBean> people = bean.getPeopleBeen();
        // Prefixing with "" yields a String from the mobile value whatever its type, so equals
        // compares text with each member's user ID.
        String userId = "" + AppConfig.getInstance().getUserData().getUser().getMobile();
        for (int i = 0; i < people.size(); i++) {
            if (!userId.equals(people.get(i).getUserId())) {
                SortModel model = new SortModel();
                GroupsMemberBen memberBen = new GroupsMemberBen();
                memberBen.setUserId(people.get(i).getUserId());
                memberBen.setImageUrl(people.get(i).getImageUrl());
                memberBen.setNickname(people.get(i).getNickname());
                model.setMemberBen(memberBen);
                String pinyin = parser.getSpelling(people.get(i).getNickname());
                String sortString = pinyin.substring(0, 1).toUpperCase();
                if (sortString.matches("[A-Z]")) {
                    model.setSortLetters(sortString.toUpperCase());
                } else {
                    model.setSortLetters("#");
                }
                list.add(model);
            }
        }

        boolean first = true;

        // Sorting first lets the loop below add a header only where the letter changes; a single
        // member gets one header, and none leaves rows empty.
        Collections.sort(list, comparator);
        if (list.size() == 1) {
            SortModel model = new SortModel();
            model.setSortLetters(list.get(0).getSortLetters());
            rows.add(model);
            rows.addAll(list);
        } else {
            // The first pass adds a header named "1" and item 0; every pass then adds a header if
            // item i+1 starts a new letter, then item i+1. Letters A, B, B give header A, item 0,
            // header B, item 1, item 2.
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
        deleteMember();
    }

    /**
     * removeUserFromGroup blocks, so the loop runs on a new thread over gridList as picked at the
     * tap. An exception stops the loop: members removed before it stay removed, later ones are not
     * tried, and the failure toast is shown.
     */
    private void deleteMember() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    for (int i = 0; i < gridList.size(); i++) {
                        EMClient.getInstance().groupManager().removeUserFromGroup(bean.getGroupId(), gridList.get(i).getMemberBen().getUserId());
                    }


                    // Reached only after every picked member was removed; an empty selection
                    // reaches it at once.
                    finishWith("删除成功");

                } catch (HyphenateException e) {
                    e.printStackTrace();
                    // Failure also goes through finishWith, so the caller receives result 200
                    // after a partial removal as well.
                    finishWith("删除失败");
                }
            }
        }).start();


    }

    /** 在主线程提示删除结果，并返回群详情刷新 */
    private void finishWith(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(message);
                setResult(200);
                finish();
            }
        });
    }

    @Override
    public void leftOnClickListener(View v) {
        finish();
    }

    @Override
    public void onDeleteChoiceListener(int position) {
        // Both lists hold the same picks in the same order, so one index serves both; the loop
        // matches once, at i == position.
        for (int i = 0; i < choiceList.size(); i++) {
            if (i == position) {
                choiceList.remove(position);
            }
        }
        // Updates the adapter so the matching rows lose their check state.
        adapter.setChosenPositions(choiceList);

        gridList.remove(position);
        gridViewAdapter.notifyDataSetChanged();

        // The button counts remaining picks, e.g. 删除(1) after one of two is dropped.
        actionbar.setRightTxt("删除(" + gridList.size() + ")");

        if (gridList.size() == 0) {
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * Each call carries the whole current selection as row indices in string form, so gridList is
     * rebuilt from rows rather than appended to.
     */
    @Override
    public void onChoiceContactListener(List<String> list) {
        layout.setVisibility(View.VISIBLE);

        gridList.clear();
        for (int i = 0; i < list.size(); i++) {
            gridList.add(rows.get(Integer.parseInt(list.get(i))));
        }
        // Kept as the adapter's own list object so later deletions edit it before handing it back.
        choiceList = list;
        gridViewAdapter.notifyDataSetChanged();

        actionbar.setRightTxt("删除(" + gridList.size() + ")");

        if (gridList.size() == 0) {
            layout.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches addActivity in initView, dropping this screen from AppManager.
        AppManager.getAppManager().finishActivity(this);
    }
}
