/*
 * Lists a group's members as rows with head image and name; the tagged holder spares recycled rows
 * their view lookups.
 */
package com.brameria.hnrecovery.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brameria.hnrecovery.R;
import com.brameria.hnrecovery.api.HttpDomain;
import com.brameria.hnrecovery.application.HNApplication;
import com.brameria.hnrecovery.bean.contact.GroupsDetailsBean;

import java.util.List;

/**
 * 群组全部成员: 头像和昵称
 */
public class GroupAllMemberAdapter extends BaseAdapter<GroupsDetailsBean.GroupPeopleBean> {

    public GroupAllMemberAdapter(Context context, List<GroupsDetailsBean.GroupPeopleBean> list) {
        super(context, list);
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_group_member, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.headImage = (ImageView) convertView.findViewById(R.id.head_image);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.name_text);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Read once, so image and name come from the same member.
        GroupsDetailsBean.GroupPeopleBean bean = list.get(position);
        // A member with no image path passes null instead of a bare server address; otherwise the
        // path is joined to HttpDomain.IP.
        HNApplication.downloadHeadImage(TextUtils.isEmpty(bean.getImageUrl()) ? null : HttpDomain.IP + bean.getImageUrl(),
                viewHolder.headImage);
        // 没有昵称时显示环信账号
        viewHolder.nameText.setText(TextUtils.isEmpty(bean.getNickname()) ? bean.getUserId() : bean.getNickname());
        return convertView;
    }

    class ViewHolder {
        ImageView headImage;
        TextView nameText;
    }
}
