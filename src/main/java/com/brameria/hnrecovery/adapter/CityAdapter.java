/*
 * Feeds a lettered city list with two row kinds: entries whose name is "1" become section headers
 * showing their sort letters, and the rest are tappable city rows showing the name. Both texts
 * pass through withoutMark before display, and getPositionForSection lets an index bar jump to a
 * letter.
 */
package com.brameria.hnrecovery.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brameria.hnrecovery.R;
import com.brameria.hnrecovery.widget.pinnedsection.SortModel;

import java.util.List;

/**
 * 城市列表: 按字母分组, 分组标题(name 为 "1" 的项)不可点击
 * 名称和分组前的 * (热门) / % (定位) 标记不显示
 */
public class CityAdapter extends BaseAdapter<SortModel> {

    private static final int TYPE_CITY = 0;
    private static final int TYPE_SECTION = 1;

    public CityAdapter(Context context, List<SortModel> list) {
        super(context, list);
    }

    @Override
    public int getViewTypeCount() {
        // There are two layouts, and the list view only recycles a row into a position of the same
        // type, which keeps the tag cast in createView valid for both kinds.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return "1".equals(list.get(position).getName()) ? TYPE_SECTION : TYPE_CITY;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) == TYPE_CITY;
    }

    /**
     * 某个字母的分组在列表中的位置, 没有这个分组时返回 -1
     */
    public int getPositionForSection(char section) {
        for (int i = 0; i < list.size(); i++) {
            String letters = list.get(i).getSortLetters();
            // Matches the first row whose sort letters start with the character, header or city
            // alike, and skips null or empty letters; the marked groups are found by passing '*'
            // or '%'.
            if (letters != null && letters.length() > 0 && letters.charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent) {
        boolean section = getItemViewType(position) == TYPE_SECTION;
        TextView textView;
        if (convertView == null) {
            convertView = inflater.inflate(section ? R.layout.row_city_section : R.layout.row_city, parent, false);
            textView = (TextView) convertView.findViewById(section ? R.id.section_text : R.id.city_name);
            convertView.setTag(textView);
        } else {
            textView = (TextView) convertView.getTag();
        }
        textView.setText(withoutMark(section ? list.get(position).getSortLetters() : list.get(position).getName()));
        return convertView;
    }

    private String withoutMark(String text) {
        // Only one leading mark is removed, e.g. "*A" shows as "A"; null and unmarked text pass
        // through unchanged.
        if (text != null && (text.startsWith("*") || text.startsWith("%"))) {
            return text.substring(1);
        }
        return text;
    }
}
