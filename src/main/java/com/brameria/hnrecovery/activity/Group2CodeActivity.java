/*
 * Displays a group's name and loads the group's image from the app server into the code ImageView.
 * The group arrives as a serializable "bean" extra, which initView reads and initData uses, so
 * initView must run first. The back button only finishes the screen. The screen is registered with
 * AppManager when it is built and removed from it on destroy.
 */
package com.brameria.hnrecovery.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brameria.hnrecovery.R;
import com.brameria.hnrecovery.api.HttpDomain;
import com.brameria.hnrecovery.application.HNApplication;
import com.brameria.hnrecovery.bean.contact.GroupsDetailsBean;
import com.brameria.hnrecovery.util.AppManager;
import com.brameria.hnrecovery.util.ShareUtil;
import com.brameria.hnrecovery.widget.Actionbar;

/**
 * 群二维码
 *
 */
public class Group2CodeActivity extends BaseActivity implements Actionbar.ActionbarOnClickListener {

	private ShareUtil shareUtil;
	private Actionbar actionbar;
	private GroupsDetailsBean bean;
	private ImageView groupImage, codeImage;
	private TextView groupName;

	@Override
	protected int setContentView() {
		return R.layout.activity_group_2_code;
	}

	@Override
	protected void initView() {
		actionbar = (Actionbar) findViewById(R.id.actionbar);
		groupImage = (ImageView) findViewById(R.id.group_image);
		codeImage = (ImageView) findViewById(R.id.group_code);
		groupName = (TextView) findViewById(R.id.group_name);
		shareUtil = new ShareUtil(this);
		bean = (GroupsDetailsBean) getIntent().getSerializableExtra("bean");
		// Clears the right-side text, since rightOnClickListener does nothing.
		actionbar.setRightTxt("");
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void initData() {
		
		groupName.setText(bean.getGroupName());
		// The server path stored as the group image gets HttpDomain.IP in front of it to form the
		// full URL.
		HNApplication.downloadImage(HttpDomain.IP + bean.getGroupImage(), codeImage);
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

	}

	@Override
	public void leftOnClickListener(View v) {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}
}
