/*
 * Drives the "my forums" grid in the forum popup. Each cell shows a circle name and a delete icon,
 * and tapping the icon sends that cell's position to an OnDeleteForumListener. The adapter holds
 * the owner's list by reference, so removals made by the listener show after the owner calls
 * notifyDataSetChanged.
 */
package com.brameria.hnrecovery.widget.popwindows;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brameria.hnrecovery.R;
import com.brameria.hnrecovery.adapter.BaseAdapter;
import com.brameria.hnrecovery.bean.forum.AllForumData;

import java.util.List;

/***
 * 我的圈子
 *
 */
public class PopWindowMyAdapter extends BaseAdapter<AllForumData.CircleEntity> {

    private OnDeleteForumListener onDeleteForumListener;
    /**
     * Same reference given to super, so entries removed by the owner vanish here too.
     */
    private List<AllForumData.CircleEntity> list;

    public void setOnDeleteForumListener(OnDeleteForumListener onDeleteForumListener) {
        this.onDeleteForumListener = onDeleteForumListener;
    }

    public PopWindowMyAdapter(Context context, List<AllForumData.CircleEntity> list) {
        super(context, list);
        this.list = list;
    }

    @Override
    public View createView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.popwindow_list_item_my, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.deleteImage = (ImageView) convertView.findViewById(R.id.edit_image);
            viewHolder.textView = (TextView) convertView.findViewById(R.id.qz_text);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Rebinding the listener on each call keeps the reported position in step with recycled
        // cells; with no listener set, the tap does nothing.
        viewHolder.deleteImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (onDeleteForumListener != null) {//删除圈子
                    onDeleteForumListener.onDeleteForumListener(position);
                }
            }
        });
        viewHolder.textView.setText(list.get(position).getCirclename());
        return convertView;
    }

    class ViewHolder {
        ImageView deleteImage;
        TextView textView;
    }

    /***
     * 删除圈子监听
     */
    public interface OnDeleteForumListener {
        /**
         * The position indexes the list passed to the constructor, read before any removal.
         */
        void onDeleteForumListener(int position);
    }
}
