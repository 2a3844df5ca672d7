/*
 * Fills the image grid of one post: each string in the list is a server path, prefixed with the
 * server address and loaded into the cell's image view.
 */
package com.brameria.hnrecovery.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brameria.hnrecovery.R;
import com.brameria.hnrecovery.api.HttpDomain;
import com.brameria.hnrecovery.application.HNApplication;

import java.util.List;

/**
 * 朋友圈一条动态里的图片宫格, 每项是图片在服务器上的路径
 */
public class FriendsCircleImageAdapter extends BaseAdapter<String> {

    public FriendsCircleImageAdapter(Activity context, List<String> list) {
        super(context, list);
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // All cells share one layout and keep no holder, so the image view is looked up on
            // every bind.
            convertView = inflater.inflate(R.layout.row_friends_image, parent, false);
        }
        HNApplication.downloadImage(HttpDomain.IP + list.get(position), (ImageView) convertView.findViewById(R.id.image));
        return convertView;
    }
}
