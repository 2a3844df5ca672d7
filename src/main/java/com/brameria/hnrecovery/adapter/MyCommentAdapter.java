/*
 * Binds the user's comments into rows showing an avatar, nickname, comment text, channel title and
 * a relative post time. Views are cached in a ViewHolder kept in each row's tag. The avatar
 * address is built from HttpDomain.IP plus the entry's image path and loaded through
 * HNApplication.downloadImage into the row's RoundedImageView.
 */
package com.brameria.hnrecovery.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brameria.hnrecovery.R;
import com.brameria.hnrecovery.api.HttpDomain;
import com.brameria.hnrecovery.application.HNApplication;
import com.brameria.hnrecovery.bean.basics.MyCommentBean;
import com.brameria.hnrecovery.util.DateUtil;
import com.brameria.hnrecovery.widget.RoundedImageView;

import java.util.List;

/**
 * 我的评论Adapter
 */
public class MyCommentAdapter extends BaseAdapter<MyCommentBean.CommentsEntity> {

    private List<MyCommentBean.CommentsEntity> list;

    public MyCommentAdapter(Context context, List<MyCommentBean.CommentsEntity> list) {
        super(context, list);
        this.list = list;
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.my_comment_list_item, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.imageView = (RoundedImageView) convertView.findViewById(R.id.head_image);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.item_name);
            viewHolder.timeText = (TextView) convertView.findViewById(R.id.item_time);
            viewHolder.commentText = (TextView) convertView.findViewById(R.id.item_comment);
            viewHolder.dyText = (TextView) convertView.findViewById(R.id.dy_text);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Image paths are relative, and prefixing HttpDomain.IP makes the full address. For
        // example, path "/a.png" is requested as HttpDomain.IP + "/a.png".
        HNApplication.downloadImage(HttpDomain.IP + list.get(position).getImg
                (), viewHolder.imageView);
        viewHolder.nameText.setText(list.get(position).getNickname());
        viewHolder.commentText.setText(list.get(position).getComment());
        viewHolder.dyText.setText(list.get(position).getChannelTitle());
        // posttime is a string. DateUtil.getString2Date parses it into a Date, and
        // DateUtil.getDateBefore turns that into the display text.
        viewHolder.timeText.setText(DateUtil.getDateBefore(DateUtil.getString2Date(list.get(position).getPosttime())));


        return convertView;
    }

    class ViewHolder {
        RoundedImageView imageView;
        TextView timeText;
        TextView nameText;
        TextView commentText;
        TextView dyText;

    }
}
