/*
 * Shows the user's collections in two tabs, videos and information, switched by a RadioGroup whose
 * checked button is drawn at text size 20 and the others at 16. initFragmentData creates both
 * fragments and adds only the video one; each check change then adds the chosen fragment on first
 * use, shows it and hides the other, in one transaction.
 */
package com.brameria.hnrecovery.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.brameria.hnrecovery.R;
import com.brameria.hnrecovery.fragment.CollectionInformationFragment;
import com.brameria.hnrecovery.fragment.CollectionVideoFragment;
import com.brameria.hnrecovery.util.AppManager;
import com.brameria.hnrecovery.widget.Actionbar;

import java.util.ArrayList;
import java.util.List;

/**
 * description:我的收藏页面
 */
public class MyCollectionActivity extends BaseActivity implements
        Actionbar.ActionbarOnClickListener, RadioGroup.OnCheckedChangeListener {

    private Actionbar actionbar;
    private RadioGroup radioGroup;
    private FragmentManager manager;
    /**
     * Fragment order matches button order: 0 videos, 1 information.
     */
    private List<Fragment> list;

    @Override
    protected int setContentView() {
        return R.layout.activity_my_collection;
    }

    @Override
    protected void initView() {
        actionbar = (Actionbar) findViewById(R.id.actionbar);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void initData() {
        // After this the first button is enlarged to match the video fragment shown at start,
        // since no check change has run yet.
        initFragmentData();
        ((RadioButton)radioGroup.getChildAt(0)).setTextSize(20);
    }

    /**
     * 初始化Fragment相关数据
     */
    private void initFragmentData() {
        manager = getSupportFragmentManager();
        list = new ArrayList<Fragment>();
        list.add(new CollectionVideoFragment());
        list.add(new CollectionInformationFragment());
        manager.beginTransaction().add(R.id.container, list.get(0)).commit();
    }

    @Override
    protected void initRequestParams() {

    }

    @Override
    protected void setListener() {
        actionbar.setListener(this);
        radioGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void rightOnClickListener(View v) {

    }

    @Override
    public void leftOnClickListener(View v) {
        finish();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        FragmentTransaction transaction = manager.beginTransaction();
        // Button i maps to list.get(i); checking button 1 enlarges it, shrinks button 0, adds
        // CollectionInformationFragment the first time and hides CollectionVideoFragment.
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            RadioButton radioButton = ((RadioButton)radioGroup.getChildAt(i));
            if (radioGroup.getChildAt(i).getId() == checkedId) {
                radioButton.setTextSize(20);
                // A fragment that is already added and visible is left untouched.
                if (list.get(i).isHidden() || !list.get(i).isAdded()) {
                    if (!list.get(i).isAdded()) {
                        transaction.add(R.id.container, list.get(i));
                    }
                    transaction.show(list.get(i));
                }
            } else {
                radioButton.setTextSize(16);
                transaction.hide(list.get(i));
            }
        }
        transaction.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }
}
