/*
 * Fills a grid with circle names taken from MyLookForumBean items, and gives the first three cells
 * distinct backgrounds. Views are recycled through a ViewHolder kept in the tag, so both
 * background and text are set again on every bind.
 */
package com.brameria.hnrecovery.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brameria.hnrecovery.R;
import com.brameria.hnrecovery.bean.forum.MyLookForumBean;

import java.util.List;

public class ForumHeadGridViewAdapter extends BaseAdapter<MyLookForumBean.MyCircleListEntity> {

	private List<MyLookForumBean.MyCircleListEntity> list;
	private CallBackListener callBackListener;

	public void setCallBackListener(CallBackListener callBackListener) {
		this.callBackListener = callBackListener;
	}

	public ForumHeadGridViewAdapter(Context context, List<MyLookForumBean.MyCircleListEntity> list) {
		super(context, list);
		this.list = list;
	}

	@Override
	public View createView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			// Each cell has only one TextView to look up, and it is cached in the holder.
			convertView = inflater.inflate(R.layout.forum_head_view_grid_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.textView = (TextView) convertView.findViewById(R.id.qz_1);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Positions 0 to 2 get their own background; later positions get none, also when the
		// view was used for one of the first three before.
		switch (position) {
		case 0:
			viewHolder.textView.setBackgroundResource(R.drawable.forum_qz_bg);
			break;
		case 1:
			viewHolder.textView.setBackgroundResource(R.drawable.forum_qz_bg_2);
			break;
		case 2:
			viewHolder.textView.setBackgroundResource(R.drawable.forum_qz_bg_3);
			break;
		default:
			viewHolder.textView.setBackgroundResource(0);
			break;
		}
		// The cell text is the circle name nested under getPreCircle of each item.
		viewHolder.textView.setText(list.get(position).getPreCircle().getCirclename());
		return convertView;
	}

	class ViewHolder {
		TextView textView;
	}

	public interface CallBackListener {
		public void callBackListener(int position);
	}

}
