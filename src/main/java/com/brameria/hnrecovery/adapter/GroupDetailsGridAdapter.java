/*
 * Fills a grid of group members. Each item shows either a local drawable with an optional username
 * or a downloaded avatar with a nickname. An entry with an empty image URL uses getImageRes, so
 * the same grid can also hold items that have no remote picture. Unlike the other adapters,
 * createView inflates a new view on every call and does not reuse convertView.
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

public class GroupDetailsGridAdapter extends BaseAdapter<GroupsDetailsBean.GroupPeopleBean> {

    private List<GroupsDetailsBean.GroupPeopleBean> list;

    public GroupDetailsGridAdapter(Context context, List<GroupsDetailsBean.GroupPeopleBean> list) {
        super(context, list);
        this.list = list;
    }

    @Override
    public View createView(final int position, View convertView, ViewGroup parent) {

        // A new view is inflated for every position, so no state carries over between items.
        View view = inflater.inflate(R.layout.group_details_grid_item, parent,
                false);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.imageView = (ImageView) view.findViewById(R.id.item_image);
        viewHolder.textView = (TextView) view.findViewById(R.id.item_name);
        view.setTag(viewHolder);
        // A null or empty URL selects the local resource, and a missing username is shown as an
        // empty string.
        if (TextUtils.isEmpty(list.get(position).getImageUrl())) {
            viewHolder.imageView.setImageResource(list.get(position).getImageRes());
            viewHolder.textView.setText(TextUtils.isEmpty(list.get(position).getUserName()) ? "" :
                    list.get(position).getUserName());
        } else {
            // The avatar URL is HttpDomain.IP with the relative path appended, and the nickname is
            // shown as returned.
            HNApplication.downloadImage(HttpDomain.IP +
                    list.get(position).getImageUrl(), viewHolder.imageView);
            viewHolder.textView.setText(list.get(position).getNickname());
        }
        return view;
    }

    class ViewHolder {
        ImageView imageView;
        TextView textView;
    }
}
