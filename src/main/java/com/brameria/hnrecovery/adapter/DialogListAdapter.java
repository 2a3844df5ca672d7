/*
 * Lists plain strings for a dialog, one text row each; no holder is kept, so every bind looks up
 * the text view again.
 */
package com.brameria.hnrecovery.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brameria.hnrecovery.R;

import java.util.List;

/**
 * 对话框里的选项列表
 */
public class DialogListAdapter extends BaseAdapter<String> {

    public DialogListAdapter(Context context, List<String> list) {
        super(context, list);
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, since all rows share one layout.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_dialog_list, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.item_text)).setText(list.get(position));
        return convertView;
    }
}
