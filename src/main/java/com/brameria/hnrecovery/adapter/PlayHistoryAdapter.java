/*
 * Shows play history rows with the video cover, the channel name and the viewing time; the cover
 * value is loaded as given, with no server prefix, and a tagged holder keeps the three views for
 * recycled rows.
 */
package com.brameria.hnrecovery.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brameria.hnrecovery.R;
import com.brameria.hnrecovery.application.HNApplication;
import com.brameria.hnrecovery.bean.record.PlayHistoryBean;

import java.util.List;

/**
 * 播放历史: 视频封面、名称和观看时间
 */
public class PlayHistoryAdapter extends BaseAdapter<PlayHistoryBean.VideorecordEntity> {

    public PlayHistoryAdapter(Context context, List<PlayHistoryBean.VideorecordEntity> list) {
        super(context, list);
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_play_history, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.image = (ImageView) convertView.findViewById(R.id.video_image);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.video_name);
            // All three views are found once for each new row, and recycled rows get them back
            // from the tag.
            viewHolder.timeText = (TextView) convertView.findViewById(R.id.view_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // 视频封面是完整地址, 同频道宫格
        HNApplication.downloadImage(list.get(position).getImg(), viewHolder.image);
        viewHolder.nameText.setText(list.get(position).getChannelname());
        // The viewing time is shown exactly as the record's string, with no parsing or formatting
        // here.
        viewHolder.timeText.setText(list.get(position).getViewtime());
        return convertView;
    }

    class ViewHolder {
        ImageView image;
        TextView nameText;
        TextView timeText;
    }
}
