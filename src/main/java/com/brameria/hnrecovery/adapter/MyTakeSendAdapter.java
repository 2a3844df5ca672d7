/*
 * Binds the user's submission entries into rows. Each row shows either a like icon or the current
 * user's own comment, and either the first attached image or the text content, plus a nickname,
 * time and avatar. The current user's id is read once, when the adapter is constructed.
 * allSubMyComment uses that id to find the user's comment in each entry's comment list.
 */
package com.brameria.hnrecovery.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.util.DateUtils;
import com.brameria.hnrecovery.R;
import com.brameria.hnrecovery.api.HttpDomain;
import com.brameria.hnrecovery.application.HNApplication;
import com.brameria.hnrecovery.bean.record.TakeSendBean;
import com.brameria.hnrecovery.util.AppConfig;
import com.brameria.hnrecovery.util.DateUtil;
import com.brameria.hnrecovery.util.StringUtil;

import java.util.List;

/**
 * 我的投稿
 */
public class MyTakeSendAdapter extends BaseAdapter<TakeSendBean.InvolvedListEntity> {
    /**
     * Read during construction through AppConfig, so the user data and its user must be present by
     * then. A later change of user is not picked up. It is kept as a String to compare with
     * getSubuserId() + "".
     */
    private String id = AppConfig.getInstance().getUserData().getUser().getId() + "";
    private List<TakeSendBean.InvolvedListEntity> list;

    public MyTakeSendAdapter(Context context, List<TakeSendBean.InvolvedListEntity> list) {
        super(context, list);
        this.list = list;
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.take_send_list_item, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.headImage = (ImageView) convertView.findViewById(R.id.item_image);
            viewHolder.zanImage = (ImageView) convertView.findViewById(R.id.item_zan);
            viewHolder.contentImage = (ImageView) convertView.findViewById(R.id.item_content_image);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.item_name);
            viewHolder.commentText = (TextView) convertView.findViewById(R.id.item_content);
            viewHolder.timeText = (TextView) convertView.findViewById(R.id.item_time);
            viewHolder.contentText = (TextView) convertView.findViewById(R.id.item_content_text);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A non-empty type marks a like entry, which shows the like icon and hides the comment.
        // Otherwise the icon is made INVISIBLE, so it still takes up its space, and the user's own
        // comment is shown.
        if (!TextUtils.isEmpty(list.get(position).getType())) {// type不为空，评论内容为空
            viewHolder.zanImage.setVisibility(View.VISIBLE);
            viewHolder.commentText.setVisibility(View.GONE);
        } else {
            viewHolder.zanImage.setVisibility(View.INVISIBLE);
            viewHolder.commentText.setVisibility(View.VISIBLE);
            viewHolder.commentText.setText(allSubMyComment(position));
        }
        // img2 packs one or more image paths into a single string. StringUtil.subImageString
        // splits it into a list, and only the first path is shown. With no images, the text
        // content is shown instead.
        if (!TextUtils.isEmpty(list.get(position).getImg2())) {
            viewHolder.contentImage.setVisibility(View.VISIBLE);
            viewHolder.contentText.setVisibility(View.GONE);
            List<String> imageStrList = StringUtil.subImageString(list.get(position).getImg2());
            HNApplication.downloadImage(HttpDomain.IP + imageStrList.get(0),
                    viewHolder.contentImage);
        } else {
            viewHolder.contentImage.setVisibility(View.GONE);
            viewHolder.contentText.setVisibility(View.VISIBLE);
            viewHolder.contentText.setText(list.get(position).getContent());
        }
        viewHolder.nameText.setText(list.get(position).getNickname());
        // postTime is parsed by DateUtil.getString2Date and then formatted by Hyphenate's
        // DateUtils.getTimestampString.
        viewHolder.timeText.setText(DateUtils.getTimestampString(DateUtil.getString2Date(list.get(position).getPostTime())));

        // The avatar's relative path is prefixed with HttpDomain.IP before loading.
        HNApplication.downloadImage(HttpDomain.IP + list.get(position).getImgurl(),
                viewHolder.headImage);

        return convertView;
    }

    /**
     * Scans the entry's comments in order and returns the first one whose subuserId, turned into a
     * string, equals the current user id. If none match or the list is empty, it returns an empty
     * string. For example, id "12" matches a comment with subuserId 12.
     */
    private String allSubMyComment(int position) {
        for (int i = 0; i < list.get(position).getComment().size(); i++) {
            if (id.equals(list.get(position).getComment().get(i).getSubuserId() + "")) {
                return list.get(position).getComment().get(i).getComment();
            }
        }
        return "";
    }

    class ViewHolder {
        ImageView headImage;
        ImageView zanImage;
        ImageView contentImage;
        TextView nameText;
        TextView commentText;
        TextView timeText;
        TextView contentText;


    }
}
