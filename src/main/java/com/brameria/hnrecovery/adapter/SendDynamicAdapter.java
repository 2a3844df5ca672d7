/*
 * Shows the images chosen for a new post as a grid of thumbnails. Each list entry is either a
 * local file path or the fixed string that stands for the add button. A row is inflated fresh on
 * every call, so no view is recycled.
 */
package com.brameria.hnrecovery.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brameria.hnrecovery.R;
import com.brameria.hnrecovery.application.HNApplication;
import com.brameria.hnrecovery.util.LogUtil;

import java.util.List;

/**
 * 发布动态要添加图片的适配器
 */
public class SendDynamicAdapter extends BaseAdapter<String> {

    private List<String> pathList;

    public SendDynamicAdapter(Context context, List<String> list) {
        super(context, list);
        pathList = list;
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent) {
        // convertView is overwritten with a new row on every call, so the holder stored in the tag
        // is never read back.
        convertView = inflater.inflate(R.layout.send_dynamic_to_friends_image_item, parent, false);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.imageView = (ImageView) convertView.findViewById(R.id.image);
        convertView.setTag(viewHolder);

        // Logs the whole path list each time a row is bound.
        LogUtil.e(pathList.toString());

        // 该占位项显示添加按钮，其余项按本地文件路径加载
        if ("2130903054".equals(pathList.get(position))) {
            viewHolder.imageView.setImageResource(R.mipmap.ic_big_add);
            LogUtil.e("mipmap->" + position);
        }
        if (!"2130903054".equals(pathList.get(position))) {
            HNApplication.downloadImage("file://" + pathList.get(position), viewHolder.imageView);
            LogUtil.e("file->" + position);
        }


        return convertView;
    }

    class ViewHolder {
        ImageView imageView;
    }
}
