/*
 * Binds system-message models to rows of a list that has two layouts. Each model's type chooses
 * the layout. The row's views are cached in a ViewHolder stored in its tag, so later binds skip
 * findViewById. Each row shows the message text and a time formatted from a millisecond string.
 * Rows are inflated with the inflater inherited from BaseAdapter.
 */
package com.brameria.hnrecovery.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brameria.hnrecovery.R;
import com.brameria.hnrecovery.bean.MessageModel;
import com.brameria.hnrecovery.util.DateUtil;

import java.util.List;

/**
 * 系统消息
 */
public class MessageAdapter extends BaseAdapter<MessageModel> {

    /**
     * The same reference is also handed to the superclass. It is kept here so the view-type and
     * binding code can read models by position.
     */
    private List<MessageModel> list;

    public MessageAdapter(Context context, List<MessageModel> list) {
        super(context, list);
        this.list = list;
    }

    @Override
    public int getViewTypeCount() {
        // The list view needs getItemViewType to stay within 0 and 1 so it can recycle rows of the
        // matching layout.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return list.get(position).getType();
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            // Type 0 uses the plain layout, and any other type falls through to the second layout.
            switch (getItemViewType(position)) {
                case 0:
                    convertView = inflater.inflate(R.layout.message_list_item_1, parent, false);
                    break;
                default:
                    convertView = inflater.inflate(R.layout.message_list_item_2, parent, false);
                    break;
            }

            viewHolder = new ViewHolder();
            viewHolder.messageNameText = (TextView) convertView.findViewById(R.id.message_name);
            viewHolder.dateText = (TextView) convertView.findViewById(R.id.message_date);
            viewHolder.timeText = (TextView) convertView.findViewById(R.id.message_time);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Type 0 shows the message alone. Other types put the title in blue through HTML before
        // it, so title "A" with message "hi" becomes "<font color = 'blue'>A</font>hi".
        if (getItemViewType(position) == 0) {
            viewHolder.messageNameText.setText(list.get(position).getMessage());
        } else {
            String str = "<font color = 'blue'>" + list.get(position).getTitle() + "</font>" + list.get(position).getMessage();
            viewHolder.messageNameText.setText(Html.fromHtml(str));
        }

        // getTime holds milliseconds as a decimal string and is parsed to long first. A
        // non-numeric value throws NumberFormatException.
        viewHolder.timeText.setText(DateUtil.getStringDateFromMilliseconds(Long.parseLong(list.get(position).getTime())));

        return convertView;
    }


    class ViewHolder {
        TextView messageNameText;
        TextView dateText;
        TextView timeText;

    }
}
