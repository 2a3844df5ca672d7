/*
 * Builds a post of text and up to nine images, then uploads it as one multipart request. Images
 * come from AlbumActivity or the camera. Each accepted path goes into imageFileNameList, which is
 * what gets uploaded, and into pathList, which feeds the grid and ends with a placeholder entry
 * while more images may be added. onActivityResult sends album, camera and preview results to
 * helpers that keep the two lists in step, and isMaxImageCount drops the placeholder at the limit.
 * sendDynamic checks the input, serializes the bean prepared in initRequestParams and returns
 * RESULT_CODE to the caller on success.
 */
package com.brameria.hnrecovery.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.brameria.hnrecovery.R;
import com.brameria.hnrecovery.adapter.SendDynamicAdapter;
import com.brameria.hnrecovery.api.HttpDomain;
import com.brameria.hnrecovery.bean.Auth;
import com.brameria.hnrecovery.bean.circle.RequestFileBean;
import com.brameria.hnrecovery.bean.circle.RequestSendDynamicBean;
import com.brameria.hnrecovery.util.AppConfig;
import com.brameria.hnrecovery.util.AppManager;
import com.brameria.hnrecovery.util.BitmapUtil;
import com.brameria.hnrecovery.util.FileUtil;
import com.brameria.hnrecovery.util.HttpUtil;
import com.brameria.hnrecovery.util.LogUtil;
import com.brameria.hnrecovery.util.NetUtils;
import com.brameria.hnrecovery.util.ToastUtil;
import com.brameria.hnrecovery.widget.Actionbar;
import com.brameria.hnrecovery.widget.WaitProgressDialog;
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

/**
 * 发布动态
 * 
 */
public class SendDynamicToFriendsActivity extends BaseActivity implements View.OnClickListener,
		Actionbar.ActionbarOnClickListener, AdapterView.OnItemClickListener {
	/** 打开相册 **/
	private static final int OPEN_PHOTO = 1;
	/** 照相 **/
	private static final int TAKE_PHOTO = 2;
	/** 查看大图 **/
	private static final int LOOK_PHOTO = 3;

	/**
	 * Appended to a millisecond timestamp so each camera shot gets its own file name under
	 * filePath.
	 */
	private static final String FILE_NAME = "image.png";
	/**
	 * Sent back through setResult only when the server answers with errCode 0.
	 */
	private static final int RESULT_CODE = 200;

	private Actionbar actionbar;
	private EditText editText;
	/** 图片路径 **/
	private List<String> pathList;
	/**
	 * Bottom popup offering album, camera and cancel; its buttons are inflated in
	 * initPopWindowView and wired in setListener.
	 */
	private PopWindows popWindows;

	private Button openPhotoBtn, photographBtn, cancelBtn;

	private List<Bitmap> list;

	private GridView gridView;
	private SendDynamicAdapter adapter;

	/** 是否还能添加图片(未达到上传图片最大的数量) **/
	private boolean canAddImage = true;

	/** 图片文件路径 **/
	private String filePath = Environment.getExternalStorageDirectory() + "/image/";
	/**
	 * Target path of the current camera capture; read back in onActivityResult and saved across
	 * recreation.
	 */
	private String cachePath;
	/**
	 * Image paths that are uploaded, in the same order as the leading entries of pathList, so a
	 * grid position maps directly to an index here.
	 */
	private List<String> imageFileNameList;

	/**
	 * Built once in initRequestParams; sendDynamic overwrites the "info" and "file" keys on every
	 * attempt.
	 */
	private RequestParams params;
	private RequestSendDynamicBean sendDynamicBean;
	private RequestFileBean fileBean;
	private Button sendBtn;

	/**
	 * Taken from the launching intent's "id" extra and copied into the request bean.
	 */
	private String cid;
	
	private WaitProgressDialog dialog;
	// 判断关闭软键盘
	private boolean isKeyDisplay = false;
	/**
	 * Set in initPopWindowView; hintKbTwo depends on it being non-null.
	 */
	private InputMethodManager manager;

	@Override
	protected int setContentView() {
		return R.layout.activity_send_dynamic_to_friends;
	}

	@Override
	protected void initView() {

		editText = (EditText) findViewById(R.id.edit_text);
		actionbar = (Actionbar) findViewById(R.id.actionbar);
		gridView = (GridView) findViewById(R.id.gridView);

		sendBtn = (Button) findViewById(R.id.send_btn);
		editText.clearFocus();
		// 获取PopWindows的自定义回掉数据
		initPopWindowView();
		dialog = new WaitProgressDialog(SendDynamicToFriendsActivity.this, "发布中...");
		// initRequestParams copies this value into the bean, so a missing "id" extra becomes a
		// null cid in the request.
		cid = getIntent().getStringExtra("id");
		AppManager.getAppManager().addActivity(this);
	}

	/** 获取PopWindows的自定义布局参数 **/
	private void initPopWindowView() {
		popWindows = new PopWindows(this);
		View view = LayoutInflater.from(this).inflate(R.layout.popwindow_send_sel_layout, null);
		RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.pop_layout);

		openPhotoBtn = (Button) view.findViewById(R.id.btn1);
		photographBtn = (Button) view.findViewById(R.id.btn2);
		cancelBtn = (Button) view.findViewById(R.id.btn3);

		popWindows.setCustomLayout(view);

		// Tapping the popup's outer layout, outside its buttons, dismisses it.
		layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popWindows.dismissPopWindow();
			}
		});
		manager = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);  
	}

	@Override
	protected void initData() {
		initGridViewData();
	}

	/** Gridview适配器数据源 **/
	private void initGridViewData() {
		imageFileNameList = new ArrayList<String>();
		list = new ArrayList<Bitmap>();
		pathList = new ArrayList<String>();
		// 末尾的资源id占位项，用作“添加图片”按钮
		pathList.add("2130903054");

		adapter = new SendDynamicAdapter(this, pathList);
		gridView.setAdapter(adapter);
	}

	@Override
	protected void setListener() {
		actionbar.setListener(this);
		sendBtn.setOnClickListener(this);

		openPhotoBtn.setOnClickListener(this);
		photographBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);

		gridView.setOnItemClickListener(this);
		editText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Marks the keyboard as shown so the next touch on the outer layout or the grid
				// hides it.
				isKeyDisplay = true;
			}
		});
		findViewById(R.id.key_layout).setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(isKeyDisplay)
					hintKbTwo();
				// Returning false leaves the touch unconsumed, so child views and grid item clicks
				// still receive it.
				return false;
			}
		});
		gridView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.e("callback", "gridView:OnTouch");
				if(isKeyDisplay)
					hintKbTwo();
				return false;
			}
		});
	}

	@Override
	protected void initRequestParams() {
		params = new RequestParams();
		sendDynamicBean = new RequestSendDynamicBean();
		fileBean = new RequestFileBean();

		// The auth JSON is serialized once here and reused on every send.
		params.put("auth", new Gson().toJson(new Auth()));

		sendDynamicBean.setUid(AppConfig.getInstance().getUserData().getUser().getId() + "");
		sendDynamicBean.setCid(cid);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// 打开相册
		case R.id.btn1:
			openPhoto();
			popWindows.dismissPopWindow();
			break;
		// 拍照
		case R.id.btn2:
			takePhoto();
			popWindows.dismissPopWindow();
			break;
		// 发布
		case R.id.send_btn:
			sendDynamic(editText.getText().toString());
			break;
		case R.id.btn3:
			popWindows.dismissPopWindow();
			break;
		default:
			break;
		}
	}

	/** List<String>To[] **/
	private File[] path2File() {
		// Sized from imageFileNameList, so an empty selection gives an empty array and the grid
		// placeholder is never included.
		File[] files = new File[imageFileNameList.size()];
		for (int i = 0; i < imageFileNameList.size(); i++) {
			LogUtil.e("filepath->" + imageFileNameList.get(i));
			files[i] = new File(imageFileNameList.get(i));
		}
		return files;
	}

	/** 发布自己想说的话 **/
	private void sendDynamic(String content) {

		// 网络不可用
		if (!NetUtils.isConnected(this)) {
			ToastUtil.show("当前无网络连接");
		} else if (imageFileNameList.size() == 0 && TextUtils.isEmpty(content.replace(" ", ""))) {
			ToastUtil.show("请输入发布的内容或者图片再发布哦");
		} else {
			dialog.show();
			// trim strips leading and trailing whitespace before the text is serialized into the
			// "info" JSON.
			sendDynamicBean.setContent(content.trim());
			params.put("info", new Gson().toJson(sendDynamicBean));
			try {
				// A FileNotFoundException here is only printed, and the request below is still
				// posted.
				params.put("file", path2File());
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			LogUtil.e("params->" + params.toString());
			HttpUtil.post(HttpDomain.IP + "/hainarecovery/circle/sendCircle.do", params,
					new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					try {
						ToastUtil.show(new JSONObject(new String(responseBody)).optString("msg"));
						// errCode 0 means accepted: the caller receives RESULT_CODE and the screen
						// closes. Any other code keeps the screen open with the server's msg
						// already shown.
						if (new JSONObject(new String(responseBody)).optInt("errCode") == 0) {
							setResult(RESULT_CODE);
							dialog.dismiss();
							finish();
						} else {
							dialog.dismiss();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					ToastUtil.show("请求失败");
					dialog.dismiss();
				}
			});
		}
	}

	/** 打开相册 **/
	private void openPhoto() {
		Intent intent = new Intent(this, AlbumActivity.class);
		// Passes the number of selected images, which is pathList size minus the placeholder; with
		// 3 images pathList holds 4 entries and count is 3.
		intent.putExtra("count", pathList.size() - 1);
		startActivityForResult(intent, OPEN_PHOTO);
	}

	/** 拍照 **/
	private void takePhoto() {
		Intent takeIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		File file = new File(filePath);
		if (!file.exists()) {
			file.mkdirs();
		}
		// Produces a name such as <millis>image.png inside filePath, which was created just above
		// if absent.
		cachePath = filePath + System.currentTimeMillis() + FILE_NAME;
		// The camera app writes the full-size image to this URI instead of returning a thumbnail
		// in the result intent.
		takeIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cachePath)));
		startActivityForResult(takeIntent, TAKE_PHOTO);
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
		// The placeholder is the last position only while canAddImage is true; at the limit the
		// last cell is a real image and falls through to the preview.
		if (pathList.size() - 1 == position && canAddImage) {
			popWindows.showPopAtLocation(findViewById(R.id.main_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		} else {
			Intent intent = new Intent(this, LookSendDynamicImageActivity.class);
			intent.putExtra("index", position);
			// The cast holds because imageFileNameList is created as an ArrayList in
			// initGridViewData.
			intent.putStringArrayListExtra("images", (ArrayList<String>) imageFileNameList);
			startActivityForResult(intent, LOOK_PHOTO);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case OPEN_PHOTO:
			if (data != null) {
				openPhotoAddPath(data);
			}
			break;
		case TAKE_PHOTO:
			// The result code is not checked; a cancelled capture leaves no file at cachePath, so
			// the file's existence is the test for success.
			if (new File(cachePath).exists()) {
				LogUtil.e("file!=null");
				int degree = BitmapUtil.readPictureDegree(cachePath);
				// When EXIF reports a rotation, the upright bitmap is saved through FileUtil and
				// the returned path replaces cachePath.
				if (degree != 0) {
					takePhotoAddPath(FileUtil.saveFile(this, new File(cachePath).getName(), BitmapUtil.rotateBitmap(degree, cachePath)));
				} else {
					takePhotoAddPath(cachePath);
				}
			} else {
				LogUtil.e("file==null");
			}

			break;
		case LOOK_PHOTO:
			if (data != null) {
				lookChoiceImage(data);
			}
			break;
		default:
			break;
		}
	}

	/** 判断上传是否达到最多图片量 **/
	private void isMaxImageCount() {
		// Ten entries means nine images plus the placeholder. The placeholder is removed and
		// adding is disabled; for example, picking 6 images after 3 reaches 10.
		if (pathList.size() == 10) {
			pathList.remove(pathList.size() - 1);
			canAddImage = false;
		}
		adapter.notifyDataSetChanged();
	}

	/** 查看选中图片 **/
	private void lookChoiceImage(Intent data) {
		List<Integer> deleteIndexList = data.getIntegerArrayListExtra("deleteIndex");
		if (deleteIndexList != null) {
			for (int i = 0; i < deleteIndexList.size(); i++) {
				// intValue() selects the remove(int index) overload; passing the Integer would
				// call remove(Object) and search for an equal element.
				pathList.remove(deleteIndexList.get(i).intValue());
				imageFileNameList.remove(deleteIndexList.get(i).intValue());
			}
			adapter.notifyDataSetChanged();
		}
		// On return from the preview, the placeholder is restored if it had been removed at the
		// limit.
		if (!canAddImage) {
			canAddImage = true;
			pathList.add("2130903054");
		}
	}

	/** 打开相册获取图片路径 **/
	private void openPhotoAddPath(Intent data) {
		// The placeholder is removed first so new paths go before it; it is then re-appended at
		// the end.
		pathList.remove(pathList.size() - 1);
		List<String> stringList = data.getStringArrayListExtra("choiceImage");
		if (stringList != null) {
			imageFileNameList.addAll(stringList);
			for (int i = 0; i < stringList.size(); i++) {
				pathList.add(stringList.get(i));
			}
		}
		pathList.add("2130903054");
		isMaxImageCount();
	}

	/** 将拍照获取的图片路径加入 **/
	private void takePhotoAddPath(String path) {
		imageFileNameList.add(path);
		// Same placeholder swap as openPhotoAddPath: drop it, append the photo, then re-append it.
		pathList.remove(pathList.size() - 1);
		pathList.add(path);
		pathList.add("2130903054");
		adapter.notifyDataSetChanged();
		isMaxImageCount();
	}
	/** 隐藏软键盘 */
	public void hintKbTwo() {
		// Hides only when an input method is active and some view has focus, since the window
		// token comes from the focused view; otherwise isKeyDisplay stays true.
		if (manager.isActive() && getCurrentFocus() != null) {
			manager.hideSoftInputFromWindow(
					getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			isKeyDisplay = false;
		}
		
	}
	
	/** 拍照时页面可能被回收，保存拍照路径和已选图片 **/
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("cachePath", cachePath);
		// The cast relies on the list being the ArrayList created in initGridViewData.
		outState.putStringArrayList("images", (ArrayList<String>) imageFileNameList);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		cachePath = savedInstanceState.getString("cachePath");
		imageFileNameList.addAll(savedInstanceState.getStringArrayList("images"));
		// Restored paths are inserted ahead of the existing entries so the placeholder stays last.
		pathList.addAll(0, imageFileNameList);
		isMaxImageCount();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Deregisters from AppManager, paired with addActivity in initView.
		AppManager.getAppManager().finishActivity(this);
	}
}
