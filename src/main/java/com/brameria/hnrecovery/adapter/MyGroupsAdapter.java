/*
 * Lists the user's groups by name, one text row each; recycled rows of the same layout are reused,
 * and the name view is looked up on every bind because no holder is kept.
 */
package com.brameria.hnrecovery.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brameria.hnrecovery.R;
import com.brameria.hnrecovery.bean.contact.GroupsBean;

import java.util.List;

/**
 * 我的群组: 群名称
 */
public class MyGroupsAdapter extends BaseAdapter<GroupsBean> {

    public MyGroupsAdapter(Context context, List<GroupsBean> list) {
        super(context, list);
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_my_group, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.group_name)).setText(list.get(position).getGroupName());
        return convertView;
    }
}
