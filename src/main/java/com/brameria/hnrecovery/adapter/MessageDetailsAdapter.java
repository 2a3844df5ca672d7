/*
 * Binds message-detail rows in two layouts: type 0 shows a system notice, and any other type shows
 * a friend request with agree and ignore actions. Each row's views are cached in a ViewHolder kept
 * in the row's tag. For friend requests, the manage flag decides whether the action buttons or a
 * result text is shown. Taps on agree or ignore are passed with the row position to the listener
 * set through setListener, if one is set.
 */
package com.brameria.hnrecovery.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.hnrecovery.R;
import com.brameria.hnrecovery.bean.MessageModel;
import com.brameria.hnrecovery.util.DateUtil;

import java.util.Date;
import java.util.List;

/**
 * 系统消息详情
 */
public class MessageDetailsAdapter extends BaseAdapter<MessageModel> {

    private List<MessageModel> list;
    /**
     * Optional. Clicks are dropped while it is null, so it can be set before or after the list is
     * shown.
     */
    private OnAddOrOverlookFriendsListener listener;

    public void setListener(OnAddOrOverlookFriendsListener listener) {
        this.listener = listener;
    }

    public MessageDetailsAdapter(Context context, List<MessageModel> list) {
        super(context, list);
        this.list = list;
    }

    @Override
    public int getViewTypeCount() {
        // Two layouts, so getItemViewType has to return 0 or 1 for rows to be recycled into the
        // matching layout.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return list.get(position).getType();
    }

    @Override
    public View createView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            // The holder is created before inflating so each branch fills only the fields its
            // layout has. Fields for the other layout stay null.
            viewHolder = new ViewHolder();
            switch (getItemViewType(position)) {
                case 0:
                    convertView = inflater.inflate(R.layout.message_details_list_item_1, parent, false);
                    viewHolder.messageContentText = (TextView) convertView.findViewById(R.id.message_content);// 查看时系统通知内容
                    break;
                default:
                    convertView = inflater.inflate(R.layout.message_details_list_item_2, parent, false);
                    /*添加好友*/
                    viewHolder.messageNameText2 = (TextView) convertView.findViewById(R.id.message_name_1);// 添加好友
                    viewHolder.agreeBtn = (TextView) convertView.findViewById(R.id.message_agree);
                    viewHolder.overlookBtn = (TextView) convertView.findViewById(R.id.message_overlook);// 添加好友

                    viewHolder.manageLayout = (RelativeLayout) convertView.findViewById(R.id.manger_layout);// 添加好友
                    viewHolder.manageContent = (TextView) convertView.findViewById(R.id.manger_text);
                    break;
            }
            // These ids are looked up in whichever layout was inflated above.
            viewHolder.messageNameText = (TextView) convertView.findViewById(R.id.message_name);// 系统通知
            viewHolder.dateText = (TextView) convertView.findViewById(R.id.message_date);
            viewHolder.timeText = (TextView) convertView.findViewById(R.id.message_time);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Type 0 writes the same message into both the name view and the content view.
        if (getItemViewType(position) == 0) {
            viewHolder.messageNameText.setText(list.get(position).getMessage());
            viewHolder.messageContentText.setText(list.get(position).getMessage());
        } else {
            // The title is prefixed in blue through HTML and shown in both name views of the
            // friend-request layout.
            String str = "<font color = 'blue'>" + list.get(position).getTitle() + "</font>" + list.get(position).getMessage();
            viewHolder.messageNameText.setText(Html.fromHtml(str));
            viewHolder.messageNameText2.setText(Html.fromHtml(str));
            // A manage value of 1 hides the button layout and shows manageContent. Any other value
            // shows the buttons again. Both branches set visibility because a recycled row may
            // still carry the previous row's state.
            if (list.get(position).getManage() == 1) {
                viewHolder.manageLayout.setVisibility(View.GONE);
                viewHolder.manageContent.setVisibility(View.VISIBLE);
                viewHolder.manageContent.setText(list.get(position).getManageContent());
            } else {

                viewHolder.manageLayout.setVisibility(View.VISIBLE);
                viewHolder.manageContent.setVisibility(View.GONE);
            }
        }
        // Only holders built from the friend-request layout have these buttons, so type-0 holders
        // skip this. A new listener is set on every bind so a recycled row reports its current
        // position, not the one it was created for.
        if (viewHolder.agreeBtn != null) {
            viewHolder.agreeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAddFriendsListener(position);
                    }
                }
            });
        }
        if (viewHolder.overlookBtn != null) {
            viewHolder.overlookBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onOverlookFriendsListener(position);
                    }
                }
            });
        }
        // The millisecond string is parsed into a Date and formatted by DateUtil.getDateBefore. A
        // non-numeric value throws NumberFormatException.
        viewHolder.timeText.setText(DateUtil.getDateBefore(new Date(Long.parseLong(list.get(position).getTime()))));

        return convertView;
    }


    class ViewHolder {
        TextView messageNameText;
        TextView messageContentText;
        TextView dateText;
        TextView timeText;
        /*添加好友*/
        TextView messageNameText2;
        TextView agreeBtn;
        TextView overlookBtn;
        RelativeLayout manageLayout;
        TextView manageContent;
    }

    /**
     * Callback for the friend-request buttons. Each method receives the adapter position of the
     * tapped row, which indexes the same list the adapter was built with.
     */
    public interface OnAddOrOverlookFriendsListener {
        void onAddFriendsListener(int position);

        void onOverlookFriendsListener(int position);
    }
}
