/*
 * Lists rows that each show a label from getType and a content cell. Depending on the item's
 * state, that cell holds either a round image or plain text. Views are reused through a ViewHolder
 * kept in the row's tag, so each bind has to set again whatever the previous row left on the view.
 */
package com.brameria.hnrecovery.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brameria.hnrecovery.R;
import com.brameria.hnrecovery.api.HttpDomain;
import com.brameria.hnrecovery.application.HNApplication;
import com.brameria.hnrecovery.bean.BasicsDocumentModel;
import com.brameria.hnrecovery.widget.RoundedImageView;

import java.util.List;

public class BasicsDocumentAdapter extends BaseAdapter<BasicsDocumentModel> {

	private List<BasicsDocumentModel> list;

	public BasicsDocumentAdapter(Context context,
			List<BasicsDocumentModel> list) {
		super(context, list);
		this.list = list;
	}

	@Override
	public View createView(final int position, View convertView,
			ViewGroup parent) {
		ViewHolder viewHolder;
		// A row is inflated only when no recycled view is offered. The holder caches the view
		// lookups so later binds skip findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.basics_document_item,
					parent, false);
			viewHolder = new ViewHolder();

			viewHolder.typeText = (TextView) convertView
					.findViewById(R.id.item_type);
			viewHolder.contentText = (TextView) convertView
					.findViewById(R.id.item_content);
			viewHolder.rightImage = (ImageView) convertView
					.findViewById(R.id.item_right);
			viewHolder.headImage = (RoundedImageView) convertView
					.findViewById(R.id.head_image);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The label is set for every row, whatever its state.
		viewHolder.typeText.setText(list.get(position).getType());
		// State 0 treats the content as an image: a file on this device (the cropped avatar before its
		// upload) or a path relative to the server host. States 1 and 2
		// show it as text. Any other state leaves the visibility and text from the row this view
		// last showed.
		if (list.get(position).getState()==0) {
			viewHolder.headImage.setVisibility(View.VISIBLE);
			viewHolder.contentText.setVisibility(View.GONE);
			HNApplication.downloadHeadImage((new java.io.File(list.get(position).getContent()).isFile() ? "file://" : HttpDomain.IP)
					+ list.get(position).getContent(), viewHolder.headImage);
		} else if (list.get(position).getState()==1) {
			viewHolder.contentText.setVisibility(View.VISIBLE);
			viewHolder.headImage.setVisibility(View.GONE);
			viewHolder.contentText.setText(list.get(position).getContent());
		} else if (list.get(position).getState()==2) {
			// States 1 and 2 bind the same way; only the order of the two visibility calls
			// differs.
			viewHolder.headImage.setVisibility(View.GONE);
			viewHolder.contentText.setVisibility(View.VISIBLE);
			viewHolder.contentText.setText(list.get(position).getContent());
		}
		return convertView;
	}

	class ViewHolder {

		TextView typeText;
		TextView contentText;
		ImageView rightImage;
		RoundedImageView headImage;
	}

}
