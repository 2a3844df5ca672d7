/*
 * Drives the contact picker: items without a member record are letter headers, and the rest are
 * contact rows with head image, name and a checkbox. The selection is kept as the string form of
 * each chosen row's position, in click order; a row click toggles its entry, redraws the list and
 * passes that same list to the listener. After setChosenPositions swaps in a list from outside,
 * clicks change that list in place, so caller and adapter share it.
 */
package com.brameria.hnrecovery.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.brameria.hnrecovery.R;
import com.brameria.hnrecovery.api.HttpDomain;
import com.brameria.hnrecovery.application.HNApplication;
import com.brameria.hnrecovery.bean.contact.GroupsMemberBen;
import com.brameria.hnrecovery.widget.pinnedsection.SortModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择联系人(建群、加成员、删成员): 按字母分组, 分组标题是没有成员信息的项
 * 点击联系人勾选或取消, 选中的是它在列表中的位置(按选择的先后排列), 每次变化都回调 OnChoiceContactListener
 */
public class CreateGroupsAdapter extends BaseAdapter<SortModel> {

    private static final int TYPE_CONTACT = 0;
    private static final int TYPE_SECTION = 1;

    /** 选中项在列表中的位置 */
    private List<String> chosenPositions = new ArrayList<String>();
    private OnChoiceContactListener listener;

    public CreateGroupsAdapter(Context context, List<SortModel> list) {
        super(context, list);
    }

    public void setListener(OnChoiceContactListener listener) {
        this.listener = listener;
    }

    /**
     * 换上新的选中列表(比如从已选的格子里删掉了一个)并刷新
     */
    public void setChosenPositions(List<String> chosenPositions) {
        // The list is kept by reference, not copied, so later clicks add to and remove from the
        // caller's list.
        this.chosenPositions = chosenPositions;
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // A null member record is what marks a header; every other item must carry one, since
        // createView reads its fields without a null check.
        return list.get(position).getMemberBen() == null ? TYPE_SECTION : TYPE_CONTACT;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) == TYPE_CONTACT;
    }

    /**
     * 某个字母的分组在列表中的位置, 没有这个分组时返回 -1
     */
    public int getPositionForSection(char section) {
        for (int i = 0; i < list.size(); i++) {
            String letters = list.get(i).getSortLetters();
            // Returns the first item whose sort letters begin with the character, or -1 if none
            // does; null and empty letters are skipped.
            if (letters != null && letters.length() > 0 && letters.charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public View createView(final int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == TYPE_SECTION) {
            // Header rows keep no holder; with a view type count of 2, a recycled header view
            // comes back only for another header.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.row_contact_section, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.section_text)).setText(list.get(position).getSortLetters());
            return convertView;
        }

        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_contact, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            viewHolder.headImage = (ImageView) convertView.findViewById(R.id.head_image);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.name_text);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        GroupsMemberBen memberBen = list.get(position).getMemberBen();
        HNApplication.downloadHeadImage(TextUtils.isEmpty(memberBen.getImageUrl()) ? null : HttpDomain.IP + memberBen.getImageUrl(),
                viewHolder.headImage);
        // 还没取到资料时显示环信账号
        viewHolder.nameText.setText(TextUtils.isEmpty(memberBen.getNickname()) ? memberBen.getUserId() : memberBen.getNickname());
        // Positions are compared as strings, e.g. row 7 is checked only when chosenPositions
        // contains "7".
        viewHolder.checkBox.setChecked(chosenPositions.contains(String.valueOf(position)));
        // A new listener is set on each bind so it captures this call's position; a recycled view
        // must not keep the click target of its old row.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String index = String.valueOf(position);
                if (chosenPositions.contains(index)) {
                    // Because the entry is a String, this calls remove(Object) and deletes the
                    // matching value, not the element at that index.
                    chosenPositions.remove(index);
                } else {
                    chosenPositions.add(index);
                }
                // The redraw comes first so the checkbox shows the toggle, and then the listener
                // gets the live list, not a copy.
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onChoiceContactListener(chosenPositions);
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        CheckBox checkBox;
        ImageView headImage;
        TextView nameText;
    }

    /**
     * 选中的联系人变化
     */
    public interface OnChoiceContactListener {
        /**
         * @param list 选中项在列表中的位置
         */
        void onChoiceContactListener(List<String> list);
    }
}
