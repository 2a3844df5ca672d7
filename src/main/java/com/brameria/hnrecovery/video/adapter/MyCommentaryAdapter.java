/*
 * Feeds a ListView with a flat, mixed list of comments and replies, drawing each CommentaryBean
 * row with the commentary layout and each ReplyBean row with the reply layout. The caller fills
 * the list through setCommentaryOrReplyList before the adapter is used, since getCount and getItem
 * read it directly. getView picks the row type, then inflates or reuses the matching layout
 * through a holder stored as the view's tag. It then binds the avatar, names, text and a relative
 * time parsed from the bean's timestamp string. The divider under each row is hidden when the next
 * row is a reply, so a comment and the replies after it read as one group.
 */
package com.brameria.hnrecovery.video.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.hnrecovery.R;
import com.brameria.hnrecovery.api.HttpDomain;
import com.brameria.hnrecovery.application.HNApplication;
import com.brameria.hnrecovery.util.DateUtil;
import com.brameria.hnrecovery.video.bean.CommentaryBean;
import com.brameria.hnrecovery.video.bean.ReplyBean;
import com.brameria.hnrecovery.widget.RoundedImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 自定义的评论List的adapter
 * 
 */
@SuppressLint("SimpleDateFormat")
public class MyCommentaryAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Holds CommentaryBean and ReplyBean objects in display order; getView checks the next element
	 * to decide each divider, so the order given here shapes the grouping on screen.
	 */
	private List<Object> commentaryOrReplyList;// 评论或回复的数据list

	/**
	 * Values 0 and 1 must stay below getViewTypeCount(), since BaseAdapter expects view types in
	 * the range 0 to count minus one.
	 */
	private static final int TYPE_ITEM_COMMENTARY = 0; // 评论List的item样式标
	private static final int TYPE_ITEM_REPLY = 1; // 回复List的item样式标
	private int screenWidth;
	/**
	 * Pattern used to parse both posttime and rposttime; a string in any other shape throws
	 * ParseException.
	 */
	private SimpleDateFormat sDateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	private SimpleDateFormat sDateFormat1 = new SimpleDateFormat(
			"MM-dd hh:mm");

	public MyCommentaryAdapter(Context context, int screenWidth) {
		super();
		this.context = context;
		this.screenWidth = screenWidth;
	}

	public List<Object> getCommentaryOrReplyList() {
		return commentaryOrReplyList;
	}

	/**
	 * Keeps the given reference without copying; nothing here triggers a redraw of the list.
	 */
	public void setCommentaryOrReplyList(List<Object> commentaryOrReplyList) {
		this.commentaryOrReplyList = commentaryOrReplyList;
	}

	@Override
	public int getCount() {
		// Throws NullPointerException if no list was set, so setCommentaryOrReplyList must run
		// before the adapter is attached.
		return commentaryOrReplyList.size();
	}

	@Override
	public Object getItem(int position) {
		return commentaryOrReplyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes when earlier items are inserted
		// or removed.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// 根据List中对象的类型决定viewtype：CommentaryBean 为 TYPE_ITEM_COMMENTARY，
		// ReplyBean 为 TYPE_ITEM_REPLY，其他类型按 TYPE_ITEM_COMMENTARY 处理
		int type;

		Object object = commentaryOrReplyList.get(position);
		if (object instanceof CommentaryBean) {
			type = TYPE_ITEM_COMMENTARY;
		} else
			if (object instanceof ReplyBean) {
			type = TYPE_ITEM_REPLY;
		} else {
			type = TYPE_ITEM_COMMENTARY;
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {

		// Must equal the number of distinct values getItemViewType returns, so ListView keeps one
		// recycle pool per layout.
		return 2;
	}

	/**
	 * Instance fields overwritten on every getView call; each refers only to the holder of the row
	 * being bound at that moment.
	 */
	ViewHolder holder = null;
	ReplyViewHolder replyHolder = null;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		// 首先判断是否是第一次起来加载这个ViewHolder，如果是 为空则初始化它，得到布局转化为View这个过程
		if (convertView == null) {
			// 根据当前类型加载对应的布局
			switch (type) {
			case TYPE_ITEM_COMMENTARY:
				holder = new ViewHolder();
				convertView = View.inflate(context,
						R.layout.item_commentary_list, null);
				holder.rl_relativelayout = (RelativeLayout) convertView
						.findViewById(R.id.rl_relativelayout);
				holder.nwiv_image = (RoundedImageView) convertView
						.findViewById(R.id.nwiv_image);
				holder.tv_commentary = (TextView) convertView
						.findViewById(R.id.tv_commentary);
				holder.tv_commentary_time = (TextView) convertView
						.findViewById(R.id.tv_commentary_time);
				holder.tv_commentary_content = (TextView) convertView
						.findViewById(R.id.tv_commentary_content);
				holder.comViewLine = convertView.findViewById(R.id.com_view);
				convertView.setTag(holder);
				break;
			case TYPE_ITEM_REPLY:
				replyHolder = new ReplyViewHolder();
				convertView = View.inflate(context, R.layout.item_reply_list,
						null);
				replyHolder.rl_relativelayout = (RelativeLayout) convertView
						.findViewById(R.id.rl_relativelayout);
				replyHolder.nwiv_image = (RoundedImageView) convertView
						.findViewById(R.id.nwiv_image);
				replyHolder.tv_reply = (TextView) convertView
						.findViewById(R.id.tv_reply);
				replyHolder.tv_reply_atnickname = (TextView) convertView
						.findViewById(R.id.tv_reply_atnickname);
				replyHolder.tv_reply_time = (TextView) convertView
						.findViewById(R.id.tv_reply_time);
				replyHolder.tv_reply_content = (TextView) convertView
						.findViewById(R.id.tv_reply_content);
				replyHolder.repViewLine = convertView.findViewById(R.id.rep_view);
				convertView.setTag(replyHolder);
				break;
			}
		} else {
			// 得到ViewHolder
			switch (type) {
			case TYPE_ITEM_COMMENTARY:
				// ListView hands back only a convertView of the same view type, so the tag cast
				// matches the layout inflated for it.
				holder = (ViewHolder) convertView.getTag();
				break;
			case TYPE_ITEM_REPLY:
				replyHolder = (ReplyViewHolder) convertView.getTag();
				break;
			}
		}
		// 给ViewHolder设置数据
		switch (type) {
		case TYPE_ITEM_COMMENTARY:
			// An object that is neither bean type gets the commentary type and would fail this
			// cast, so the list must hold only the two bean types.
			CommentaryBean commentaryBean = (CommentaryBean) commentaryOrReplyList
					.get(position);
			// True when a next row exists. With rows [comment, reply, reply, comment], row 0 hides
			// its divider (the next row is a reply), row 1 hides it, row 2 shows it (the next row
			// is a comment) and row 3 shows it as the last row.
			if ((commentaryOrReplyList.size() - 1) >= position + 1) {
				switch (getItemViewType(position + 1)) {
				case TYPE_ITEM_COMMENTARY:
					holder.comViewLine.setVisibility(View.VISIBLE);
					break;
				case TYPE_ITEM_REPLY:
					holder.comViewLine.setVisibility(View.GONE);
					break;
				}
			} else {
				holder.comViewLine.setVisibility(View.VISIBLE);
			}
			// The avatar path in img is relative and gets the HttpDomain.IP prefix before it is
			// loaded into the row's image view.
			HNApplication.downloadImage(HttpDomain.IP + commentaryBean.img,
					holder.nwiv_image);
			holder.tv_commentary.setText(commentaryBean.nickname);
			holder.tv_commentary_content.setText(commentaryBean.comment);
			try {
				if (commentaryBean.posttime != null
						&& !"".equals(commentaryBean.posttime)) {
					// Parses posttime once more and discards the elapsed seconds; a malformed
					// string throws here and jumps straight to the catch.
					getSystemTime(commentaryBean.posttime);
					holder.tv_commentary_time.setText(DateUtil
							.getDateBefore(sDateFormat.parse(commentaryBean.posttime)));
				} else {
					// Clearing the text matters on a recycled row, which would otherwise keep the
					// previous item's time.
					holder.tv_commentary_time.setText("");
				}
			} catch (ParseException e) {
				// On ParseException nothing is written to the time view; the exception is only
				// printed.
				e.printStackTrace();
			}

			break;
		case TYPE_ITEM_REPLY:
			ReplyBean replyBean = (ReplyBean) commentaryOrReplyList
					.get(position);
			// Same divider rule as for comments: hidden when the next row is a reply, and shown
			// before a comment or at the end of the list.
			if ((commentaryOrReplyList.size() - 1) >= position + 1) {
				switch (getItemViewType(position + 1)) {
				case TYPE_ITEM_COMMENTARY:
					replyHolder.repViewLine.setVisibility(View.VISIBLE);
					break;
				case TYPE_ITEM_REPLY:
					replyHolder.repViewLine.setVisibility(View.GONE);
					break;
				}
			} else {
				replyHolder.repViewLine.setVisibility(View.VISIBLE);
			}

			// Reply avatars come from rimg and get the same HttpDomain.IP prefix as comment
			// avatars.
			HNApplication.downloadImage(HttpDomain.IP + replyBean.rimg,
					replyHolder.nwiv_image);
			replyHolder.tv_reply.setText(replyBean.rnickname);
			replyHolder.tv_reply_atnickname.setText(replyBean.atnickname);
			replyHolder.tv_reply_content.setText(replyBean.reply);
			try {
				if (replyBean.rposttime != null
						&& !"".equals(replyBean.rposttime)) {
					replyHolder.tv_reply_time.setText(DateUtil
							.getDateBefore(sDateFormat.parse(replyBean.rposttime)));
				} else {
					replyHolder.tv_reply_time.setText("");
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			break;
		}

		return convertView;
	}

	/**
	 * Caches the commentary row's child views, stored as the row's tag, so a recycled row skips
	 * the findViewById lookups.
	 */
	class ViewHolder {
		public RelativeLayout rl_relativelayout;
		public RoundedImageView nwiv_image;
		public TextView tv_commentary;
		public TextView tv_commentary_time;
		public TextView tv_commentary_content;
		public View comViewLine;
	}

	/**
	 * Reply counterpart of ViewHolder, with an extra view for the addressed nickname and its own
	 * divider.
	 */
	class ReplyViewHolder {
		public RelativeLayout rl_relativelayout;
		public RoundedImageView nwiv_image;
		public TextView tv_reply;
		public TextView tv_reply_atnickname;
		public TextView tv_reply_time;
		public TextView tv_reply_content;
		public View repViewLine;
	}

	/**
	 * Returns the seconds between now and the parsed time. A time 90 seconds in the past gives
	 * 90000 ms / 1000 = 90, and a future time gives a negative value. Integer division drops the
	 * leftover milliseconds.
	 */
	private long getSystemTime(String timeText) throws ParseException {
		Date now = new Date();
		Date then = sDateFormat.parse(timeText);
		long millis = now.getTime() - then.getTime();
		return millis / 1000;
	}

	private String toTime(long times) {
		long hours = times / (60 * 60);
		long minute = times % (60 * 60);
		long minutes = minute / 60;
		long seconds = minute % 60;

		if (hours >= 24) {
			return "日期";
		} else if (hours > 0 && hours < 24) {
			return hours + "小时前";
		} else {
			if (minutes > 0) {
				return minutes + "分钟前";
			} else {
				return seconds + "秒前";
			}
		}
	}

}
