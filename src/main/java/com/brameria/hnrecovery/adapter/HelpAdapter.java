/*
 * Shows help entries as rows of a question title with its answer below, both taken from the bean
 * unchanged; a holder in the view tag keeps the two text views so recycled rows skip findViewById.
 */
package com.brameria.hnrecovery.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brameria.hnrecovery.R;
import com.brameria.hnrecovery.bean.HelpBean;

import java.util.List;

/**
 * 使用帮助: 每条是一个问题和它的解答
 */
public class HelpAdapter extends BaseAdapter<HelpBean.UseHelpListEntity> {

    public HelpAdapter(Context context, List<HelpBean.UseHelpListEntity> list) {
        super(context, list);
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_help, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.titleText = (TextView) convertView.findViewById(R.id.help_title);
            viewHolder.contentText = (TextView) convertView.findViewById(R.id.help_content);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Both texts are set on every bind, so a recycled row never shows the previous entry's
        // answer, and a null title or content leaves that view empty.
        viewHolder.titleText.setText(list.get(position).getTitle());
        viewHolder.contentText.setText(list.get(position).getContent());
        return convertView;
    }

    class ViewHolder {
        TextView titleText;
        TextView contentText;
    }
}
