/*
 * Shows a ranked list of doctors with an avatar, a name, a circle name, a like count and a collect
 * checkbox. On each bind the checkbox takes its state from the item's type. A tap only reports the
 * row position to OnCollectionListener; the box's shown state comes back from the item on the next
 * bind.
 */
package com.brameria.hnrecovery.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brameria.hnrecovery.R;
import com.brameria.hnrecovery.api.HttpDomain;
import com.brameria.hnrecovery.application.HNApplication;
import com.brameria.hnrecovery.bean.forum.DKBean;
import com.brameria.hnrecovery.widget.RoundedImageView;

import java.util.List;

public class ForumAdapter extends BaseAdapter<DKBean.DoctorListEntity> {

	private List<DKBean.DoctorListEntity> list;
	private OnCollectionListener listener;

	public ForumAdapter(Context context, List<DKBean.DoctorListEntity> list) {
		super(context, list);
		this.list = list;
	}

	public void setListener(OnCollectionListener listener) {
		this.listener = listener;
	}

	@Override
	public View createView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.forum_list_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.roundImage = (RoundedImageView) convertView.findViewById(R.id.roundImage);
			viewHolder.collImage = (CheckBox) convertView.findViewById(R.id.item_coll);
			viewHolder.nameText = (TextView) convertView.findViewById(R.id.item_name);
			viewHolder.numberText = (TextView) convertView.findViewById(R.id.item_number);
			viewHolder.typeText = (TextView) convertView.findViewById(R.id.item_type);
			viewHolder.likeCountText = (TextView) convertView.findViewById(R.id.item_like);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A click listener is used rather than a checked-change listener, so the setChecked calls
		// made below while binding do not fire it.
		viewHolder.collImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onCollectionListener(position);
				}
			}
		});
		// Type 1 marks a collected entry. Any other value shows the box cleared, which also resets
		// a recycled view.
		if (list.get(position).getType()==1) {//收藏状态
			viewHolder.collImage.setChecked(true);
		} else {
			viewHolder.collImage.setChecked(false);
		}
		// The shown rank starts at 1, so position 0 shows 1.
		viewHolder.numberText.setText((position + 1) + "");
		// The avatar path is relative to the server host, so HttpDomain.IP is put in front of it.
		HNApplication.downloadImage(HttpDomain.IP+list.get(position).getImgurl(), viewHolder.roundImage);
		viewHolder.likeCountText.setText(list.get(position).getCount()+"");
		viewHolder.nameText.setText(list.get(position).getNickname());
		// The type label is the circle name taken from the user's nested circle object.
		viewHolder.typeText.setText(list.get(position).getUserCircle().getCirclename());

		return convertView;
	}

	class ViewHolder {
		RoundedImageView roundImage;
		CheckBox collImage;
		TextView nameText;
		TextView numberText;
		TextView typeText;
		TextView likeCountText;
	}

	public interface OnCollectionListener {
		public void onCollectionListener(int position);
	}

}
