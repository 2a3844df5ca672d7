/*
 * Shows each circle entity's circle name as one row, in list order; rows come from row_alter_job,
 * and a ViewHolder stored in the view tag lets recycled rows skip the findViewById lookup.
 */
package com.brameria.hnrecovery.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brameria.hnrecovery.R;
import com.brameria.hnrecovery.bean.forum.AllForumData;

import java.util.List;

/**
 * 修改职业: 可选的职业(圈子名称)列表
 */
public class AlterJobAdapter extends BaseAdapter<AllForumData.CircleEntity> {

    public AlterJobAdapter(Context context, List<AllForumData.CircleEntity> list) {
        super(context, list);
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_alter_job, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.job_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The name is set on every bind, new or recycled, so a reused row never keeps the previous
        // position's name.
        viewHolder.nameText.setText(list.get(position).getCirclename());
        return convertView;
    }

    class ViewHolder {
        TextView nameText;
    }
}
