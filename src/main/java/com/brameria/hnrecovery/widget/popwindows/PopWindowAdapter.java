/*
 * Binds a list of strings to popup menu rows, reusing row views through convertView. The inflater
 * and list come from the app's BaseAdapter.
 */
package com.brameria.hnrecovery.widget.popwindows;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brameria.hnrecovery.R;
import com.brameria.hnrecovery.adapter.BaseAdapter;

import java.util.List;

/***
 * 下拉菜单的选项
 */
public class PopWindowAdapter extends BaseAdapter<String> {

    public PopWindowAdapter(Context context, List<String> list) {
        super(context, list);
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Passing false for attachToRoot applies the parent's layout params without adding the
            // row. The list view adds it itself.
            convertView = inflater.inflate(R.layout.row_pop_window, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.item_text)).setText(list.get(position));
        return convertView;
    }
}
