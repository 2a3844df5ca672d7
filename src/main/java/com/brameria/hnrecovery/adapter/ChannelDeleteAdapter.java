/*
 * Binds the grid of channels the user already has, built from MyChannelListEntity items, using the
 * same tile sizing as the add grid. In edit mode every tile shows an edit icon, and tapping it
 * sends the tile's position to the listener. notifyDataChanged switches the mode and redraws the
 * whole grid.
 */
package com.brameria.hnrecovery.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brameria.hnrecovery.R;
import com.brameria.hnrecovery.application.HNApplication;
import com.brameria.hnrecovery.bean.channel.MyChannelBen;
import com.brameria.hnrecovery.util.DisplayUtil;

import java.util.List;

public class ChannelDeleteAdapter extends BaseAdapter<MyChannelBen.MyChannelListEntity> {

	private List<MyChannelBen.MyChannelListEntity> list;
	private OnEditDeleteDataListener listener;
	/**
	 * Stays false until notifyDataChanged(true) is called, and is checked on every bind.
	 */
	private boolean editMode = false;
	private Context context;

	public ChannelDeleteAdapter(Context context, List<MyChannelBen.MyChannelListEntity> list) {
		super(context, list);
		this.list = list;
		this.context = context;
	}

	public void setListener(OnEditDeleteDataListener listener) {
		this.listener = listener;
	}

	@Override
	public View createView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.channel_gridview_delete_item, parent, false);

			viewHolder = new ViewHolder();
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.item_image);
			viewHolder.textView = (TextView) convertView.findViewById(R.id.item_text);
			viewHolder.editImage = (ImageView) convertView.findViewById(R.id.edit_image);

			// The width is a third of the grid width less dip2px(context, 20), and the height is
			// two thirds of that width. Example: a 720 px grid with dip2px giving 40 yields (720 -
			// 40) / 3 = 226 px by 150 px.
			int itemWidth = (parent.getWidth() - DisplayUtil.dip2px(context, 20)) / 3;
			int itemHeight = itemWidth * 2 / 3;
			ViewGroup.LayoutParams params = viewHolder.imageView.getLayoutParams();
			params.width = itemWidth;
			params.height = itemHeight;
			viewHolder.imageView.setLayoutParams(params);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Visibility is set both ways because a recycled tile may come from the other mode.
		if (editMode) {
			viewHolder.editImage.setVisibility(View.VISIBLE);
		} else {
			viewHolder.editImage.setVisibility(View.GONE);
		}
		// A new listener is created on each bind so that it captures the current position.
		viewHolder.editImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onEditDeleteDataListener(position);
				}
			}
		});
		// The channel name is shown with all spaces removed.
		viewHolder.textView.setText(list.get(position).getChannelname().replace(" ", ""));
		HNApplication.downloadImage(list.get(position).getImg(), viewHolder.imageView);
		return convertView;
	}

	public void notifyDataChanged(boolean editMode) {
		this.editMode = editMode;
		notifyDataSetChanged();
	}

	class ViewHolder {
		ImageView imageView;
		TextView textView;
		ImageView editImage;
	}

	public interface OnEditDeleteDataListener {
		public void onEditDeleteDataListener(int position);
	}

}
