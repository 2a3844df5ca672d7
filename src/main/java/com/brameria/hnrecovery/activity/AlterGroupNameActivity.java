/*
 * Renames a group through the Hyphenate chat SDK's group manager, not through an HTTP endpoint.
 * initView puts the "groupname" extra in the field and keeps the "groupid" extra. The right button
 * rejects an empty name before alter() runs the SDK call on a new thread. Work that touches the UI
 * after the call is posted back with runOnUiThread. Success returns result code 200 and closes the
 * screen.
 */
package com.brameria.hnrecovery.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.brameria.hnrecovery.R;
import com.brameria.hnrecovery.util.AppManager;
import com.brameria.hnrecovery.util.NetUtils;
import com.brameria.hnrecovery.util.ToastUtil;
import com.brameria.hnrecovery.widget.Actionbar;
import com.brameria.hnrecovery.widget.WaitProgressDialog;

public class AlterGroupNameActivity extends BaseActivity implements Actionbar.ActionbarOnClickListener {
    private EditText editText;
    private Actionbar actionbar;
    /**
     * Holds the current group name from the intent, then the text read on submit; the background
     * thread reads this field when it runs.
     */
    private String nickname = "";
    private String groupId;
    private WaitProgressDialog dialog;

    @Override
    protected int setContentView() {
        return R.layout.activity_alter_group_name;
    }

    @Override
    protected void initView() {
        actionbar = (Actionbar) findViewById(R.id.actionbar);
        editText = (EditText) findViewById(R.id.edit);
        nickname = getIntent().getStringExtra("groupname");
        groupId = getIntent().getStringExtra("groupid");
        editText.setText(nickname);
        dialog = new WaitProgressDialog(this,"修改中...");
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {
        actionbar.setListener(this);
    }

    /**
     * No HTTP parameters are needed because the rename goes through the SDK.
     */
    @Override
    protected void initRequestParams() {
    }

    @Override
    public void rightOnClickListener(View v) {
        nickname = editText.getText().toString();
        // Only a zero-length name is rejected here.
        if (TextUtils.isEmpty(nickname)){
            ToastUtil.show("昵称不能为空");
        }else {
            alter();
        }
    }

    private void alter() {
        if (!NetUtils.isConnected(this)){
            ToastUtil.show("当前无网络连接");
        }else {
            dialog.show();
            // changeGroupName is called on its own thread, not the main thread; whether it throws
            // decides which runnable is posted back.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // 调用sdk的changeGroupName方法去修改群名
                        EMClient.getInstance().groupManager().changeGroupName(groupId, nickname);
                        // On success the UI thread dismisses the dialog, sets result 200, shows
                        // the toast and then finishes, in that order.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                setResult(200);
                                ToastUtil.show("修改成功");
                                finish();
                            }
                        });

                    } catch (HyphenateException e) {
                        dialog.dismiss();
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.show("修改失败");
                            }
                        });
                    }
                }
            }).start();
        }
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
