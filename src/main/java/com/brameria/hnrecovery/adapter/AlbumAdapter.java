/*
 * Backs a grid of local images where the user ticks photos to pick. The picked positions live in
 * one map that every row's checkbox listener shares. Each tick or untick updates that map and
 * enforces a cap of 9 minus cCount. It then passes the whole map to OnImageCountListener, and
 * getHashMap returns that same map to callers.
 */
package com.brameria.hnrecovery.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.brameria.hnrecovery.R;
import com.brameria.hnrecovery.application.HNApplication;
import com.brameria.hnrecovery.util.ToastUtil;

import java.util.HashMap;
import java.util.List;

public class AlbumAdapter extends BaseAdapter<String> {
	private List<String> list;
	/**
	 * Keys are list positions of ticked images. Values are always true, because unticking removes
	 * the key instead of storing false.
	 */
	private HashMap<Integer, Boolean> hashMap = new HashMap<Integer, Boolean>();
	private OnImageCountListener listener;
	/**
	 * Photos already chosen elsewhere lower the cap, so with cCount 3 at most 6 boxes can stay
	 * ticked here.
	 */
	private int cCount = 0;

	public void setcCount(int cCount) {
		this.cCount = cCount;
	}

	public AlbumAdapter(Context context, List<String> list) {
		super(context, list);
		this.list = list;
	}

	public void setListener(OnImageCountListener listener) {
		this.listener = listener;
	}

	@Override
	public View createView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.album_image_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.image);
			viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The position is stored in the tag on every bind, and the listener reads it back from the
		// tag, so a reused view reports the row it shows now.
		viewHolder.checkBox.setTag(position);
		viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					hashMap.put((Integer) buttonView.getTag(), true);// 保存选中的图片
				} else {
					hashMap.remove(buttonView.getTag());
				}
				// Example with cCount 3: a seventh tick makes the size 7, which is above 6. That
				// position is removed again, a toast warns, and the redraw shows the box unticked.
				if (hashMap.size() > 9 - cCount) {
					hashMap.remove(buttonView.getTag());
					ToastUtil.show("你最多选择9张照片");
					notifyDataSetChanged();
				}
				listener.onImageCountListener(hashMap);
			}
		});

		// The listener is already attached here, so a state change made by setChecked also runs it
		// and the count callback.
		if (hashMap.containsKey(position)) {
			viewHolder.checkBox.setChecked(hashMap.get(position));
		} else {
			viewHolder.checkBox.setChecked(false);
		}

		// List entries are local file paths, so they are turned into file URIs for the image
		// loader.
		HNApplication.downloadImage("file://" + list.get(position), viewHolder.imageView);// 下载图片
		return convertView;
	}

	public HashMap<Integer, Boolean> getHashMap() {
		return hashMap;
	}

	class ViewHolder {
		ImageView imageView;
		CheckBox checkBox;
	}

	public interface OnImageCountListener {
		public void onImageCountListener(HashMap<Integer, Boolean> hashMap);
	}
}
