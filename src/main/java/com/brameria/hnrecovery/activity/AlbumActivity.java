/*
 * Lets the user pick local photos and returns their full-size paths. count, the number of photos
 * already picked elsewhere, is shown in the title against a limit of nine.
 * LoadLoacalPhotoCursorTask loads paths in the background. onLoadPhotoCursorResult fills list for
 * the grid and bigList with full paths at the same indices, then closes the wait dialog. The
 * adapter reports picks as a map keyed by grid position. On confirm those keys index bigList to
 * build the list returned with result code 200.
 */
package com.brameria.hnrecovery.activity;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.GridView;

import com.brameria.hnrecovery.R;
import com.brameria.hnrecovery.adapter.AlbumAdapter;
import com.brameria.hnrecovery.util.AppManager;
import com.brameria.hnrecovery.util.LoadLoacalPhotoCursorTask;
import com.brameria.hnrecovery.util.LogUtil;
import com.brameria.hnrecovery.widget.Actionbar;
import com.brameria.hnrecovery.widget.WaitProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 相册
 */
public class AlbumActivity extends BaseActivity implements Actionbar.ActionbarOnClickListener,
		AlbumAdapter.OnImageCountListener, LoadLoacalPhotoCursorTask.OnLoadPhotoCursorListener {
	private Actionbar actionbar;
	private GridView gridView;
	private AlbumAdapter adapter;
	private List<String> list;
	/**
	 * Full-size paths, index-matched with list, so a grid position can be looked up here.
	 */
	private List<String> bigList;
	private List<String> choiceList;
	private List<Long> imageIdList;
	private List<Integer> choiceIdList;
	private LoadLoacalPhotoCursorTask loadTask;
	private WaitProgressDialog dialog;
	private int count = 0;

	@Override
	protected int setContentView() {
		return R.layout.activity_album;
	}

	@Override
	protected void initView() {
		gridView = (GridView) findViewById(R.id.gridView);
		actionbar = (Actionbar) findViewById(R.id.actionbar);

		// Photos already picked by the caller. With no extra it is 0.
		count = getIntent().getIntExtra("count", 0);
		actionbar.setTitleTxt("选择照片(" + count + "/9)");
		dialog = new WaitProgressDialog(this, "加载相册中...");
		// The dialog stays up until onLoadPhotoCursorResult dismisses it.
		dialog.show();
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void initData() {
		// The adapter and lists must exist before the load task delivers results into them.
		initImageData();
		loadImage();
	}

	private void loadImage() {
		loadTask = new LoadLoacalPhotoCursorTask(this);
		loadTask.execute();
	}

	private void initImageData() {
		choiceList = new ArrayList<String>();
		choiceIdList = new ArrayList<Integer>();
		list = new ArrayList<String>();
		bigList = new ArrayList<String>();
		adapter = new AlbumAdapter(this, list);
		// The adapter is given the caller's count, used with the limit of nine.
		adapter.setcCount(count);
		gridView.setAdapter(adapter);
	}

	@Override
	protected void setListener() {
		actionbar.setListener(this);
		loadTask.setOnLoadPhotoCursor(this);
		adapter.setListener(this);
	}

	@Override
	protected void initRequestParams() {
	}

	@Override
	public void rightOnClickListener(View v) {

		LogUtil.e(adapter.getHashMap().toString());
		Intent intent = new Intent();
		choiceImage(adapter.getHashMap());
		intent.putStringArrayListExtra("choiceImage", (ArrayList<String>) choiceList);
		setResult(200, intent);
		finish();
	}

	private void choiceImage(HashMap<Integer, Boolean> hashMap) {
		// Keys are grid positions. HashMap iteration order is unspecified, so the result need not
		// follow tap order.
		for (int i : hashMap.keySet()) {
			choiceList.add(bigList.get(i));
		}

	}

	@Override
	public void leftOnClickListener(View v) {
		finish();
	}

	@Override
	public void onImageCountListener(HashMap<Integer, Boolean> hashMap) {
		// The title adds current picks to count. With count 3 and two picks it reads "(5/9)".
		int cCount = hashMap.size();
		actionbar.setTitleTxt("选择照片(" + (count + cCount) + "/9)");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}

	@Override
	public void onLoadPhotoCursorResult(ArrayList<String> urlArray, ArrayList<String> thUrlArray) {
		// When Build.BRAND is exactly "Huawei", the grid shows full-size paths instead of
		// thumbnails.
		if ("Huawei".equals(Build.BRAND)) {
			list.addAll(urlArray);
		} else {
			list.addAll(thUrlArray);
		}
		// bigList always gets the full paths, whatever the grid shows.
		bigList.addAll(urlArray);
		adapter.notifyDataSetChanged();
		dialog.dismiss();
	}
}
