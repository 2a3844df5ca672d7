/*
 * Binds favourite items of the information kind to rows with a picture and a title; the picture
 * path from getImg is joined to the server address before loading, and the holder in the view tag
 * keeps recycled rows from looking up their views again.
 */
package com.brameria.hnrecovery.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brameria.hnrecovery.R;
import com.brameria.hnrecovery.api.HttpDomain;
import com.brameria.hnrecovery.application.HNApplication;
import com.brameria.hnrecovery.bean.collection.CollVideoBean;

import java.util.List;

/**
 * 我的收藏 - 资讯: 配图和标题
 */
public class CollectionInformationAdapter extends BaseAdapter<CollVideoBean.FavoriteslistEntity> {

    public CollectionInformationAdapter(Context context, List<CollVideoBean.FavoriteslistEntity> list) {
        super(context, list);
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_collection_information, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.image = (ImageView) convertView.findViewById(R.id.info_image);
            viewHolder.titleText = (TextView) convertView.findViewById(R.id.info_title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // 资讯配图是服务器上的路径
        HNApplication.downloadImage(HttpDomain.IP + list.get(position).getImg(), viewHolder.image);
        // Picture and title are both applied on every bind, so a recycled row carries nothing over
        // from its previous position.
        viewHolder.titleText.setText(list.get(position).getTitle());
        return convertView;
    }

    class ViewHolder {
        ImageView image;
        TextView titleText;
    }
}
