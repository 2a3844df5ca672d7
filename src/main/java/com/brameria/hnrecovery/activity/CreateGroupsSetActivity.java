/*
 * Collects the new group's intro and name, checks both are filled, and passes them as extras to
 * CreateGroupsActivity, which is started for a result. When that screen finishes with result 200,
 * this one also returns 200 and closes, so both screens leave together after a group is created.
 */
package com.brameria.hnrecovery.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.brameria.hnrecovery.R;
import com.brameria.hnrecovery.bean.contact.CreateGroupContactBean;
import com.brameria.hnrecovery.util.AppManager;
import com.brameria.hnrecovery.util.ToastUtil;
import com.brameria.hnrecovery.widget.Actionbar;

/**
 * 创建群聊设置
 */

public class CreateGroupsSetActivity extends BaseActivity implements Actionbar.ActionbarOnClickListener {

    private Actionbar actionbar;
    private EditText ggEdit;
    private EditText nameEdit;
    private String groupGG;
    private String groupName;
    private CreateGroupContactBean contactBean;
    /**
     * Request code matched in onActivityResult to recognise the member picker's result.
     */
    private final static int NEXT_STEP = 0;

    @Override
    protected int setContentView() {
        return R.layout.activity_create_groups_finish;
    }

    @Override
    protected void initView() {
        actionbar = (Actionbar) findViewById(R.id.actionbar);
        ggEdit = (EditText) findViewById(R.id.gg_edit);
        nameEdit = (EditText) findViewById(R.id.name_edit);

        contactBean = (CreateGroupContactBean) getIntent().getSerializableExtra("bean");


        AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {
        actionbar.setListener(this);
    }

    @Override
    protected void initRequestParams() {

    }

    @Override
    public void rightOnClickListener(View v) {
        groupGG = ggEdit.getText().toString();
        groupName = nameEdit.getText().toString();
        // The intro is checked first, so with both fields empty only its prompt appears.
        if (TextUtils.isEmpty(groupGG)) {
            ToastUtil.show("请填写群组简介");
        } else if (TextUtils.isEmpty(groupName)) {
            ToastUtil.show("请填写群组名称");
        } else {
            next();
        }
    }

    private void next() {
        Intent intent = new Intent(this, CreateGroupsActivity.class);
        intent.putExtra("groupname", groupName);
        intent.putExtra("groupgg", groupGG);
        startActivityForResult(intent, NEXT_STEP);
    }

    @Override
    public void leftOnClickListener(View v) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result 200 from the member picker closes this screen; backing out of the picker
        // returns here with the typed text still in place.
        if (resultCode == 200) {
            if (requestCode == NEXT_STEP) {
                setResult(200);
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }
}
