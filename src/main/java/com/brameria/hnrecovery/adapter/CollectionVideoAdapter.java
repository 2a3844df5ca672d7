/*
 * Binds favourite video items to rows with a cover and a title; unlike the information list of the
 * same entity type, the cover value is loaded as given, without the server prefix. The tagged
 * holder spares recycled rows the view lookups.
 */
package com.brameria.hnrecovery.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brameria.hnrecovery.R;
import com.brameria.hnrecovery.application.HNApplication;
import com.brameria.hnrecovery.bean.collection.CollVideoBean;

import java.util.List;

/**
 * 我的收藏 - 视频: 封面和标题
 */
public class CollectionVideoAdapter extends BaseAdapter<CollVideoBean.FavoriteslistEntity> {

    public CollectionVideoAdapter(Context context, List<CollVideoBean.FavoriteslistEntity> list) {
        super(context, list);
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_collection_video, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.image = (ImageView) convertView.findViewById(R.id.video_image);
            viewHolder.titleText = (TextView) convertView.findViewById(R.id.video_title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Fetched once and used for both cover and title, so both always come from the same
        // position.
        CollVideoBean.FavoriteslistEntity entity = list.get(position);
        // 视频封面是完整地址, 同频道宫格
        HNApplication.downloadImage(entity.getImg(), viewHolder.image);
        viewHolder.titleText.setText(entity.getTitle());
        return convertView;
    }

    class ViewHolder {
        ImageView image;
        TextView titleText;
    }
}
