/*
 * Shows and edits the signed-in user's profile as a six-row list built from the AppConfig user
 * data. Tapping a row opens the matching editor: a popup to pick or shoot an avatar, a gender
 * dialog, or a child activity for nickname, region, job and signature. A child activity reports
 * success with result code 200. That result, a successful gender change or a finished avatar
 * upload all lead to update(), which refetches userCenter.do, stores the result in AppConfig,
 * posts AlterHeadImage on EventBus and rebuilds the rows. The avatar path runs pick or capture,
 * then crop, then saving to a file, then upload.
 */
package com.brameria.hnrecovery.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.brameria.hnrecovery.R;
import com.brameria.hnrecovery.adapter.BasicsDocumentAdapter;
import com.brameria.hnrecovery.api.HttpDomain;
import com.brameria.hnrecovery.bean.Auth;
import com.brameria.hnrecovery.bean.BasicsDocumentModel;
import com.brameria.hnrecovery.bean.UserDataBean;
import com.brameria.hnrecovery.bean.basics.AlterHeadImage;
import com.brameria.hnrecovery.bean.basics.RequestAlterBasicsBean;
import com.brameria.hnrecovery.bean.basics.RequestAlterHeadBean;
import com.brameria.hnrecovery.util.AppConfig;
import com.brameria.hnrecovery.util.AppManager;
import com.brameria.hnrecovery.util.FileUtil;
import com.brameria.hnrecovery.util.HttpUtil;
import com.brameria.hnrecovery.util.LogUtil;
import com.brameria.hnrecovery.util.ToastUtil;
import com.brameria.hnrecovery.widget.Actionbar;
import com.brameria.hnrecovery.widget.HNDialog;
import com.brameria.hnrecovery.widget.ListViewForScrollView;
import com.brameria.hnrecovery.widget.popwindows.PopWindows;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class BasicsDocumentActivity extends BaseActivity implements Actionbar.ActionbarOnClickListener,
        AdapterView.OnItemClickListener, HNDialog.OnDialogConfirmGenderListener {
    
    private Actionbar actionbar;
    
    private ListViewForScrollView listView;
    
    /**
     * Row order is fixed: index 0 avatar, 1 nickname, 2 gender, 3 region, 4 job or medical record,
     * 5 signature. onItemClick and updateBasicsData address rows by these indexes.
     */
    private List<BasicsDocumentModel> list = new ArrayList<BasicsDocumentModel>();
    
    private BasicsDocumentAdapter adapter;
    
    private HNDialog dialog;
    
    /**
     * These buttons are created in initPopWindowView, so setListener can only attach handlers
     * after initData has run.
     */
    private Button openPhotoBtn, photographBtn, cancelBtn;
    
    private PopWindows popWindows;
    
    private static final int REQUESTCODE_PICK = 0; // 相册选图标记
    
    private static final int REQUESTCODE_TAKE = 1; // 相机拍照标记
    
    private static final int REQUESTCODE_CUTTING = 2; // 图片裁切标记
    
    private static final int REQUESTCODE_CITY = 3; // 城市选择标记
    
    /**
     * One name serves both the camera output file on external storage and the file that FileUtil
     * saves the cropped bitmap under.
     */
    private static final String IMAGE_FILE_NAME = "hImage.png";
    
    /**
     * This is the avatar upload request: its "info" holds only the user id, and the "file" part is
     * added on each upload.
     */
    private RequestParams headParams;
    
    private RequestAlterHeadBean headBean;
    
    private RequestAlterBasicsBean basicsBean;
    
    private RequestParams alterParams;
    
    /**
     * These are the parameters for the userCenter.do refetch in update(), carrying the same
     * id-only headBean as headParams.
     */
    private RequestParams params;
    
    /**
     * Holds the path of the last saved cropped avatar, which is shown in row 0 and then uploaded.
     */
    private String urlPath;
    
    @Override
    protected int setContentView() {
        
        return R.layout.activity_basics_document;
    }
    
    @Override
    protected void initView() {
        actionbar = (Actionbar)findViewById(R.id.actionbar);
        listView = (ListViewForScrollView)findViewById(R.id.listView);
        AppManager.getAppManager().addActivity(this);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }
    
    @Override
    protected void initData() {
        // The popup and dialog must exist before setListener attaches click handlers to their
        // buttons and callback.
        initListData();
        initPopWindowView();
        initDialog();
    }
    
    /**
     * Builds the rows once and attaches a new adapter; later refreshes go through
     * refreshBasicsData, which reuses that adapter.
     */
    private void initListData() {
        for (int i = 0; i < 6; i++) {
            BasicsDocumentModel model = new BasicsDocumentModel();
            switch (i) {
                case 0:
                    model.setState(0);
                    model.setType("头像");
                    // An empty image URL stays empty rather than falling back to a placeholder
                    // text like the other rows.
                    model.setContent(!TextUtils.isEmpty(AppConfig.getInstance().getUserData().getUser().getImgurl())
                            ? AppConfig.getInstance().getUserData().getUser().getImgurl() : "");
                    break;
                case 1:
                    model.setState(1);
                    model.setType("昵称");
                    model.setContent(!TextUtils.isEmpty(AppConfig.getInstance().getUserData().getUser().getNickname())
                            ? AppConfig.getInstance().getUserData().getUser().getNickname() : "未填写");
                    break;
                case 2:
                    model.setState(2);
                    model.setType("性别");
                    model.setContent(!TextUtils.isEmpty(AppConfig.getInstance().getUserData().getUser().getSex())
                            ? getSex() : "请选择");
                    break;
                case 3:
                    model.setState(2);
                    model.setType("地区");
                    model.setContent(!TextUtils.isEmpty(AppConfig.getInstance().getUserData().getUser().getDistrict())
                            ? AppConfig.getInstance().getUserData().getUser().getDistrict() : "请选择");
                    break;
                case 4:
                    model.setState(2);
                    // User type 0 labels this row "病历" and any other type "职业", but the content
                    // comes from the job field either way.
                    if (AppConfig.getInstance().getUserData().getUser().getType() == 0) {
                        model.setType("病历");
                    }
                    else {
                        model.setType("职业");
                    }
                    model.setContent(!TextUtils.isEmpty(AppConfig.getInstance().getUserData().getUser().getJob())
                            ? AppConfig.getInstance().getUserData().getUser().getJob() : "未填写");
                    break;
                case 5:
                    model.setState(2);
                    model.setType("签名");
                    model.setContent(!TextUtils.isEmpty(AppConfig.getInstance().getUserData().getUser().getSign())
                            ? AppConfig.getInstance().getUserData().getUser().getSign() : "未填写");
                    break;
            }
            list.add(model);
        }
        adapter = new BasicsDocumentAdapter(this, list);
        listView.setAdapter(adapter);
    }
    
    /**
     * Builds the same rows as initListData, but clears the shared list and notifies the existing
     * adapter, so initListData must have run first.
     */
    private void refreshBasicsData() {
        list.clear();
        for (int i = 0; i < 6; i++) {
            BasicsDocumentModel model = new BasicsDocumentModel();
            switch (i) {
                case 0:
                    model.setState(0);
                    model.setType("头像");
                    model.setContent(!TextUtils.isEmpty(AppConfig.getInstance().getUserData().getUser().getImgurl())
                            ? AppConfig.getInstance().getUserData().getUser().getImgurl() : "");
                    break;
                case 1:
                    model.setState(1);
                    model.setType("昵称");
                    model.setContent(!TextUtils.isEmpty(AppConfig.getInstance().getUserData().getUser().getNickname())
                            ? AppConfig.getInstance().getUserData().getUser().getNickname() : "未填写");
                    break;
                case 2:
                    model.setState(2);
                    model.setType("性别");
                    model.setContent(!TextUtils.isEmpty(AppConfig.getInstance().getUserData().getUser().getSex())
                            ? getSex() : "请选择");
                    break;
                case 3:
                    model.setState(2);
                    model.setType("地区");
                    model.setContent(!TextUtils.isEmpty(AppConfig.getInstance().getUserData().getUser().getDistrict())
                            ? AppConfig.getInstance().getUserData().getUser().getDistrict() : "请选择");
                    break;
                case 4:
                    model.setState(2);
                    if (AppConfig.getInstance().getUserData().getUser().getType() == 0) {
                        model.setType("病历");
                    }
                    else {
                        model.setType("职业");
                    }
                    model.setContent(!TextUtils.isEmpty(AppConfig.getInstance().getUserData().getUser().getJob())
                            ? AppConfig.getInstance().getUserData().getUser().getJob() : "未填写");
                    break;
                case 5:
                    model.setState(2);
                    model.setType("签名");
                    model.setContent(!TextUtils.isEmpty(AppConfig.getInstance().getUserData().getUser().getSign())
                            ? AppConfig.getInstance().getUserData().getUser().getSign() : "未填写");
                    break;
            }
            list.add(model);
        }
        adapter.notifyDataSetChanged();
    }
    
    /**
     * Maps the stored sex code to a label: "1" gives "男", and any other value, such as "0", gives
     * "女". Callers only reach this when the code is non-empty.
     */
    private String getSex() {
        String sex = "女";
        if ("1".equals(AppConfig.getInstance().getUserData().getUser().getSex())) {
            sex = "男";
        }
        return sex;
    }
    
    private void initDialog() {
        dialog = new HNDialog(this);
        dialog.setGenderItem();
    }
    
    /**
     * Builds the avatar-source popup: btn1 opens the gallery, btn2 the camera, and btn3 cancels.
     */
    private void initPopWindowView() {
        popWindows = new PopWindows(this);
        View view = LayoutInflater.from(this).inflate(R.layout.popwindow_send_sel_layout, null);
        RelativeLayout layout = (RelativeLayout)view.findViewById(R.id.pop_layout);
        openPhotoBtn = (Button)view.findViewById(R.id.btn1);
        photographBtn = (Button)view.findViewById(R.id.btn2);
        cancelBtn = (Button)view.findViewById(R.id.btn3);
        popWindows.setCustomLayout(view);
        // Tapping the outer pop_layout, outside the three buttons, closes the popup.
        layout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                popWindows.dismissPopWindow();
            }
        });
    }
    
    @Override
    protected void setListener() {
        actionbar.setListener(this);
        listView.setOnItemClickListener(this);
        // All three popup buttons route to this activity's onClick; cancelBtn matches no case
        // there and only dismisses the popup.
        openPhotoBtn.setOnClickListener(this);
        photographBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        dialog.setOnDialogConfirmGenderListener(this);
    }
    
    @Override
    protected void initRequestParams() {
        // alterParams carries the gender change; alterSex writes its "info" once the chosen sex is
        // known.
        alterParams = new RequestParams();
        basicsBean = new RequestAlterBasicsBean();
        alterParams.put("auth", new Gson().toJson(new Auth()));
        basicsBean.setId(AppConfig.getInstance().getUserData().getUser().getId() + "");
        
        headParams = new RequestParams();
        headBean = new RequestAlterHeadBean();
        headParams.put("auth", new Gson().toJson(new Auth()));
        headBean.setId(AppConfig.getInstance().getUserData().getUser().getId() + "");
        
        // headBean holds only the id, so "info" can be serialized once now and reused for every
        // upload and refetch.
        headParams.put("info", new Gson().toJson(headBean));
        params = new RequestParams();
        params.put("auth", new Gson().toJson(new Auth()));
        params.put("info", new Gson().toJson(headBean));
    }
    
    @Override
    public void rightOnClickListener(View v) {
        
    }
    
    @Override
    public void leftOnClickListener(View v) {
        finish();
    }
    
    private void update() {
        // Refetches the full user record; callers run it after any edit has succeeded.
        HttpUtil.post(HttpDomain.IP + "/hainarecovery/user/userCenter.do", params,
                new AsyncHttpResponseHandler() {
            
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    LogUtil.e(new String(responseBody));
                    // Only a zero errCode and a non-null fastjson parse into UserDataBean replace
                    // the stored user data.
                    if (new JSONObject(new String(responseBody)).optInt("errCode") == 0) {
                        UserDataBean userDataBean = JSON.parseObject(new String(responseBody), UserDataBean.class);
                        if (userDataBean != null) {
                            AppConfig.getInstance().setUserData(userDataBean);
                            // Announces the change on the default EventBus, then rebuilds the rows
                            // from the new AppConfig data.
                            EventBus.getDefault().post(new AlterHeadImage());
                            refreshBasicsData();
                        }
                    }
                    
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            
            // A failed refetch leaves the rows as they were.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                
            }
        });
    }
    
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn1:
                openPhoto();
                break;
            case R.id.btn2:
                takePhoto();
                break;
        }
        // This runs after every button, so the popup closes whether a source was chosen or cancel
        // was tapped.
        popWindows.dismissPopWindow();
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The intent is created with CityActivity and retargeted per row with setClass; rows 0 and
        // 2 leave it unused.
        Intent intent = new Intent(this, CityActivity.class);
        switch (position) {
            case 0:
                popWindows.showPopAtLocation(findViewById(R.id.main_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                break;
            case 1:
                intent.setClass(this, AlterNicknameActivity.class);
                intent.putExtra("nickname", list.get(position).getContent());
                // Request codes 8, 10, 11 and 12 identify the child editors in onActivityResult,
                // which refreshes only when they return 200.
                startActivityForResult(intent, 8);
                break;
            case 2:
                dialog.setGender(list.get(position).getContent());
                dialog.show();
                break;
            case 3:
                intent.setClass(this, CityActivity.class);
                startActivityForResult(intent, 10);
                break;
            case 4:
                intent.setClass(this, AlterJobActivity.class);
                intent.putExtra("jop", list.get(position).getContent());
                startActivityForResult(intent, 11);
                break;
            case 5:
                intent.setClass(this, AlterSignActivity.class);
                // Passes "未填写" when no signature is set, which AlterSignActivity then shows as a
                // hint.
                intent.putExtra("sign", list.get(position).getContent());
                startActivityForResult(intent, 12);
                break;
        }
    }
    
    private void openPhoto() {
        Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
        // Restricts the picker to images in external media; the chosen item's Uri comes back in
        // the result data.
        pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(pickIntent, REQUESTCODE_PICK);
    }
    
    private void takePhoto() {
        // 创建意图对象 执行拍照的活动
        Intent takeIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 指定拍照回来的照片被保存在file里面 实际上就是指定相片的位置路径
        takeIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME)));
        // 告诉系统 我要拍照 并且拍照回来 希望知道结果
        startActivityForResult(takeIntent, REQUESTCODE_TAKE);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 根据不同的请求码 做出不同的操作
        switch (requestCode) {
            case REQUESTCODE_PICK:
                // Cancelling the picker returns null data, so nothing is cropped.
                if (data != null) {
                    // 裁剪照片
                    startPhotoZoom(data.getData());
                }
                break;
            case REQUESTCODE_TAKE:
                // This is the same path takePhoto passed as EXTRA_OUTPUT; the photo is read from
                // this file, and the result intent is not used.
                File temp = new File(Environment.getExternalStorageDirectory() + "/" + IMAGE_FILE_NAME);
                // 裁剪照片
                if (resultCode == RESULT_OK) {
                    startPhotoZoom(Uri.fromFile(temp));
                }
                break;
            case REQUESTCODE_CUTTING:
                // A cancelled crop gives null data and leaves the avatar unchanged.
                if (data != null) {
                    setPicToView(data);
                }
                break;
            case REQUESTCODE_CITY:
                // Each editor signals success with 200; any other result code, including a back
                // press, skips the refetch.
                if (200 == resultCode) {
                    update();
                }
                break;
            case 8:
                if (200 == resultCode) {
                    update();
                }
                break;
            case 10:
                if (200 == resultCode) {
                    update();
                }
                break;
            case 11:
                if (200 == resultCode) {
                    update();
                }
                break;
            case 12:
                if (200 == resultCode) {
                    update();
                }
                break;
            case 13:
                if (200 == resultCode) {
                    update();
                }
                break;
        }
        
    }
    
    public void startPhotoZoom(Uri uri) {
        // The crop asks for a square 300 by 300 image returned inline as a Bitmap under "data",
        // which setPicToView reads.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 进行裁剪
        intent.putExtra("crop", true);
        // 指定裁剪图片宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // 指定裁剪完成以后的图片长宽
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        // 直接以图片数据的方式返回到data中
        intent.putExtra("return-data", true);
        // 调用意图
        startActivityForResult(intent, REQUESTCODE_CUTTING);
    }
    
    private void setPicToView(Intent picData) {
        Bundle extras = picData.getExtras();
        if (extras != null) {
            // The bitmap arrives in memory because startPhotoZoom asked for return-data. It is
            // written to disk before the upload, since the request sends a File.
            Bitmap photo = extras.getParcelable("data");
            // 保存的是图片的路径
            urlPath = FileUtil.saveFile(this, IMAGE_FILE_NAME, photo);
            // 展示裁剪以后的图片
            updateBasicsData(0, urlPath, "头像", 0);
            // Row 0 shows the local path at once; the server's URL replaces it only after the
            // upload succeeds and update() rebuilds the rows.
            postHeadImage(urlPath);
        }
    }
    
    private void postHeadImage(String urlPath) {
        File file = null;
        // If the file cannot be opened, the exception is only logged and the request is still
        // posted without a file part.
        try {
            file = new File(urlPath);
            headParams.put("file", file);
        }
        catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }
        HttpUtil.post(HttpDomain.IP + "/hainarecovery/upload/img.do", headParams,
                new AsyncHttpResponseHandler() {
            
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // On success this shows a toast and refetches the profile, which puts the
                    // server's image URL back into row 0.
                    if (new JSONObject(new String(responseBody)).optInt("errCode") == 0) {
                        ToastUtil.show("修改成功");
                        update();
                    }
                    else {
                        ToastUtil.show(new JSONObject(new String(responseBody)).optString("msg"));
                    }
                    
                }
                catch (JSONException e) {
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
     * Replaces one row in place; location must be a current index from 0 to 5, or remove throws.
     * For example, updateBasicsData(2, "男", "性别", 2) swaps the gender row.
     */
    private void updateBasicsData(int location, String content, String type, int state) {
        BasicsDocumentModel model = new BasicsDocumentModel();
        model.setState(state);
        model.setType(type);
        model.setContent(content);
        list.remove(location);
        list.add(location, model);
        adapter.notifyDataSetChanged();
    }
    
    @Override
    public void onDialogConfirmGenderListener(String sex) {
        // An empty selection changes nothing but still closes the dialog.
        if (!TextUtils.isEmpty(sex)) {
            // The row is updated before the request is sent, so the label changes at once; it is
            // rewritten from server data only when update() later runs.
            updateBasicsData(2, sex, "性别", 2);
            int i = 0;
            // Maps the label back to the server code: "男" sends 1, and anything else sends 0.
            if ("男".equals(sex)) {
                i = 1;
            }
            alterSex(i);
        }
        dialog.dismiss();
    }
    
    private void alterSex(int i) {
        // Only the sex field is set on the shared basicsBean before it is serialized into "info".
        basicsBean.setSex(i + "");
        alterParams.put("info", new Gson().toJson(basicsBean));
        HttpUtil.post(HttpDomain.IP + "/hainarecovery/user/modifyUserInfo.do", alterParams,
                new AsyncHttpResponseHandler() {
            
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    if (new JSONObject(new String(responseBody)).optInt("errCode") == 0) {
                        // A successful change refetches the profile so that AppConfig and the rows
                        // agree with the server.
                        update();
                    }
                    else {
                        ToastUtil.show(new JSONObject(new String(responseBody)).optString("msg"));
                    }
                    
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A network failure only shows a toast; the locally updated gender row stays as
                // shown.
                ToastUtil.show("请求失败");
            }
        });
    }
    
}
