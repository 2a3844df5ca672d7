/*
 * Shows the already chosen contacts as a strip of head image and name cells. Tapping a cell only
 * reports that cell's position in this adapter's list to OnDeleteChoiceListener; removing it from
 * the selection and refreshing are left to the listener. Every item here must carry a member
 * record, because its fields are read without a null check.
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
import com.brameria.hnrecovery.bean.contact.GroupsMemberBen;
import com.brameria.hnrecovery.widget.pinnedsection.SortModel;

import java.util.List;

/**
 * 选择联系人页顶部已选中的联系人, 点击一个就把它从选中里删掉
 */
public class CreateGroupsHeadViewGridViewAdapter extends BaseAdapter<SortModel> {

    private OnDeleteChoiceListener listener;

    public CreateGroupsHeadViewGridViewAdapter(Context context, List<SortModel> list) {
        super(context, list);
    }

    public void setListener(OnDeleteChoiceListener listener) {
        this.listener = listener;
    }

    @Override
    public View createView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_chosen_member, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.headImage = (ImageView) convertView.findViewById(R.id.head_image);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.name_text);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        GroupsMemberBen memberBen = list.get(position).getMemberBen();
        // An empty image path becomes null instead of the bare server address.
        HNApplication.downloadHeadImage(TextUtils.isEmpty(memberBen.getImageUrl()) ? null : HttpDomain.IP + memberBen.getImageUrl(),
                viewHolder.headImage);
        // Falls back to the user id when there is no nickname.
        viewHolder.nameText.setText(TextUtils.isEmpty(memberBen.getNickname()) ? memberBen.getUserId() : memberBen.getNickname());
        // Re-set on each bind so the reported position is this call's, not the one the recycled
        // view was first made for; with no listener set, a tap does nothing.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDeleteChoiceListener(position);
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView headImage;
        TextView nameText;
    }

    /**
     * 删除一个已选中的联系人
     */
    public interface OnDeleteChoiceListener {
        void onDeleteChoiceListener(int position);
    }
}
