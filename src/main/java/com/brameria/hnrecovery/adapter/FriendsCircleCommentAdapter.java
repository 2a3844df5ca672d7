/*
 * Shows one post's comments, one per row. Each row has a commenter name and, for replies, a reply
 * label and the target's name. The comment text is split over two TextViews so that the first part
 * fits on the same line as the name prefix. On each createView, a shared StringBuilder is cleared
 * and refilled with that row's displayed prefix, and splitToFitLine measures the space left beside
 * it. traverseToCommentName resolves a reply's uid2 to the first comment in the same list whose
 * subuserId matches. Name and text taps go to the optional OnCommentsListener with the row
 * position.
 */
package com.brameria.hnrecovery.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brameria.hnrecovery.R;
import com.brameria.hnrecovery.bean.circle.FriendsCircleBean;
import com.brameria.hnrecovery.util.DisplayUtil;
import com.brameria.hnrecovery.util.StringUtil;

import java.util.List;

public class FriendsCircleCommentAdapter extends BaseAdapter<FriendsCircleBean.ResultdataEntity.DynamicListEntity.CommentEntity> {
    private Activity context;
    /**
     * One builder shared by all rows; it holds only the prefix of the row currently being bound.
     */
    private StringBuilder stringBuilder = new StringBuilder();
    private List<FriendsCircleBean.ResultdataEntity.DynamicListEntity.CommentEntity> list;
    private OnCommentsListener listener;

    public FriendsCircleCommentAdapter(Activity context, List<FriendsCircleBean.ResultdataEntity.DynamicListEntity.CommentEntity> list) {
        super(context, list);
        this.list = list;
        this.context = context;
    }

    public void setListener(OnCommentsListener listener) {
        this.listener = listener;
    }

    @Override
    public View createView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.friends_circle_comment_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.commentName = (TextView) convertView.findViewById(R.id.comment_name);
            viewHolder.toCommentName = (TextView) convertView.findViewById(R.id.to_comment_name);
            viewHolder.repText = (TextView) convertView.findViewById(R.id.rep);
            viewHolder.commentContent = (TextView) convertView.findViewById(R.id.comment_content);
            viewHolder.commentContent2 = (TextView) convertView.findViewById(R.id.comment_content2);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Cleared first so the prefix measured below belongs only to this row. Without this,
        // earlier rows' names would pile up and shrink the room computed for later rows.
        stringBuilder.delete(0, stringBuilder.length());

        // A non-empty uid2 marks a reply. The target is the first comment in this list whose
        // subuserId equals uid2. If none matches, the target name is cleared and the prefix left empty.
        if (!TextUtils.isEmpty(list.get(position).getUid2())) {
            //评论者
            viewHolder.commentName.setText(TextUtils.isEmpty(list.get(position).getSubnickname()) ?
                    "评论人空" : list.get(position).getSubnickname());
            //回复
            viewHolder.repText.setText("回复");
            //被评论者
            viewHolder.toCommentName.setText("");
            // Each traverseToCommentName call rescans the list from the start and returns the same
            // match. A ":" is added only to a real target name, not to the placeholder. The
            // builder gets commenter, reply label and target, matching what the row displays.
            if (traverseToCommentName(list.get(position).getUid2()) != null) {
                viewHolder.toCommentName.setText(TextUtils.isEmpty(
                        traverseToCommentName(list.get(position).getUid2()).
                                getSubnickname()) ? "被品论人空" : traverseToCommentName(list.get(position).
                        getUid2()).getSubnickname() + ":");
                stringBuilder.append(TextUtils.isEmpty(list.get(position).getSubnickname()) ?
                        "评论人空" : list.get(position).getSubnickname()).append("回复").append(TextUtils.isEmpty(
                        traverseToCommentName(list.get(position).getUid2()).getSubnickname()) ?
                        "被品论人空" : traverseToCommentName(list.get(position).getUid2()).getSubnickname() + ":");
            }
        } else {
            // A top-level comment puts the colon straight after the commenter's name. The reply
            // label and target name are blanked because a recycled row may still show a previous
            // reply.
            viewHolder.commentName.setText(TextUtils.isEmpty(list.get(position).getSubnickname()) ?
                    "评论人空" : list.get(position).getSubnickname() + ":");
            viewHolder.repText.setText("");
            viewHolder.toCommentName.setText("");
            stringBuilder.append(TextUtils.isEmpty(list.get(position).getSubnickname()) ?
                    "评论人空" : list.get(position).getSubnickname() + ":");
        }


        // This branch runs when splitToFitLine cut the text: the part that fits goes beside the
        // prefix, and the rest goes in commentContent2 at 14sp.
        if (!TextUtils.isEmpty(list.get(position).getComment()) &&
                !TextUtils.isEmpty(splitToFitLine(list.get(position).getComment(), stringBuilder.toString())[1]) &&
                !TextUtils.isEmpty(splitToFitLine(list.get(position).getComment(), stringBuilder.toString())[0])) {
            viewHolder.commentContent2.setVisibility(View.VISIBLE);
            viewHolder.commentContent2.setTextSize(14);
            viewHolder.commentContent2.setText(splitToFitLine(list.get(position).getComment(),
                    stringBuilder.toString())[1]);
            viewHolder.commentContent.setText(splitToFitLine(list.get(position).getComment(),
                    stringBuilder.toString())[0]);
        } else if (!TextUtils.isEmpty(list.get(position).getComment()) &&
                TextUtils.isEmpty(splitToFitLine(list.get(position).getComment(), stringBuilder.toString())[1]) &&
                TextUtils.isEmpty(splitToFitLine(list.get(position).getComment(), stringBuilder.toString())[0])) {
            // Both parts are empty only when charCount <= 0, meaning no character fits beside the
            // prefix, so the whole comment goes to the second line.
            viewHolder.commentContent2.setVisibility(View.VISIBLE);
            viewHolder.commentContent2.setTextSize(14);
            viewHolder.commentContent2.setText(TextUtils.isEmpty(list.get(position).getComment()) ?
                    "评论内容空" : list.get(position).getComment());
        } else {
            viewHolder.commentContent2.setVisibility(View.INVISIBLE);
            // INVISIBLE still reserves layout space, and a text size of 0 keeps that reserved line
            // as small as possible. This branch covers text that fits on one line and an empty
            // comment.
            viewHolder.commentContent2.setTextSize(0);
            viewHolder.commentContent.setText(TextUtils.isEmpty(list.get(position).getComment()) ?
                    "评论内容空" : list.get(position).getComment());
        }

        viewHolder.commentName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCommentsNameListener(position);
                }
            }
        });
        // The resolved target is null when uid2 matches no subuserId in this list, so the
        // receiving listener must accept a null entity.
        viewHolder.toCommentName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onToCommentsNameListener(traverseToCommentName(
                            list.get(position).getUid2()), position);
                }
            }
        });

        viewHolder.commentContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCommentsListener(position);
                }
            }
        });
        // Both text views report the same row position, so a tap on either half of a split comment
        // is handled the same way.
        viewHolder.commentContent2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCommentsListener(position);
                }
            }
        });
        return convertView;
    }

    /**
     * Estimates pixel widths at 14sp. Each character counted by StringUtil.countChinese takes a full
     * width and other characters take half, with the half-widths rounded down. Example: at 42 px
     * per character, a 1080 px screen and 96dp = 288 px, a prefix of 2 such characters plus ":"
     * gives prefixWidth = 84, roomWidth = 1080 - 84 - 288 = 708 and charCount = 708 / 42 = 16.
     * Text longer than 16 characters is then split after 16.
     */
    private String[] splitToFitLine(String text, String prefix) {
        // The default result is the whole text with an empty second part, which is what the
        // fitting case returns unchanged.
        String[] strings = new String[]{StringUtil.toSBC(text), ""};
        //前面的长度
        int prefixWidth = StringUtil.countChinese(prefix) * DisplayUtil.sp2px(context, 14) +
                (prefix.length() - StringUtil.countChinese(prefix)) / 2 * DisplayUtil.sp2px(context, 14);
        //剩下的空间
        int roomWidth = DisplayUtil.getWidth(context) - prefixWidth - DisplayUtil.dip2px(context, 96);
        //总的内容长度
        int textWidth = text.length() * DisplayUtil.sp2px(context, 14);
        //一个字的长度
        int charWidth = DisplayUtil.sp2px(context, 14);
        //剩下的空间能放多少个字
        int charCount = roomWidth / charWidth;
        // Returns [whole text, ""] when the text fits and [first charCount characters, rest] when it
        // is split. It returns ["", ""] when charCount <= 0, which happens whenever roomWidth <
        // charWidth, including negative roomWidth. Non-empty parts pass through StringUtil.toSBC.
        if (roomWidth > 0 && textWidth > roomWidth && charCount > 0) {
            // charCount is always below text.length() here. textWidth > roomWidth means length ×
            // charWidth > roomWidth ≥ charCount × charWidth, so both substrings are in range. The
            // split counts raw characters, and toSBC is applied to each part after cutting.
            strings[0] = StringUtil.toSBC(text.substring(0, charCount));
            strings[1] = StringUtil.toSBC(text.substring(charCount, text.length()));
        } else if (charCount <= 0) {
            strings[0] = "";
            strings[1] = "";
        }
        return strings;
    }

    //遍历查找被评论者
    private FriendsCircleBean.ResultdataEntity.
            DynamicListEntity.CommentEntity traverseToCommentName(String uid) {
        // Returns the first comment whose subuserId equals uid, so with duplicate ids the earliest
        // wins. Entries with a null subuserId are skipped, and no match returns null.
        FriendsCircleBean.ResultdataEntity.DynamicListEntity.CommentEntity entity = null;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getSubuserId() != null && list.get(i).getSubuserId().equals(uid)) {
                entity = list.get(i);
                break;
            }
        }
        return entity;
    }

    /**
     * Every position passed through these callbacks is an index into this adapter's comment list.
     */
    public interface OnCommentsListener {

        //评论内容点击
        void onCommentsListener(int position);

        //评论名称点击
        void onCommentsNameListener(int position);

        //被评论者名称点击
        void onToCommentsNameListener(FriendsCircleBean.ResultdataEntity.
                                              DynamicListEntity.CommentEntity entity, int position);
    }

    /**
     * Caches the five text views of one comment row so a recycled row can be rebound without
     * looking them up again.
     */
    class ViewHolder {
        TextView commentName;
        TextView toCommentName;
        TextView repText;
        TextView commentContent;
        TextView commentContent2;
    }
}
