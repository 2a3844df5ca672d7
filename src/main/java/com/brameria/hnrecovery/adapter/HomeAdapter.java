/*
 * Feeds video grids with a cover image and channel name per cell; setList can swap the backing
 * list, e.g. to search results, and count, item and rows all read from whichever list is current.
 */
package com.brameria.hnrecovery.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brameria.hnrecovery.R;
import com.brameria.hnrecovery.application.HNApplication;
import com.brameria.hnrecovery.bean.home.TjChannelBean;

import java.util.List;

/**
 * 视频宫格(首页推荐/关注频道、频道视频列表): 封面和名称
 */
public class HomeAdapter extends BaseAdapter<TjChannelBean.ListEntity> {

    public HomeAdapter(Context context, List<TjChannelBean.ListEntity> list) {
        super(context, list);
    }

    /**
     * 换成另一个集合显示(搜索时显示筛选结果), 之后调用 notifyDataSetChanged
     */
    public void setList(List<TjChannelBean.ListEntity> list) {
        // Only the reference is replaced, and the adapter keeps the caller's list rather than a
        // copy; the list must be non-null because getCount reads its size.
        this.list = list;
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_home_video, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.image = (ImageView) convertView.findViewById(R.id.video_image);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.video_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // 视频封面是完整地址, 同频道宫格
        HNApplication.downloadImage(list.get(position).getImg(), viewHolder.image);
        // The cell label is the channel name of the entity.
        viewHolder.nameText.setText(list.get(position).getChannelname());
        return convertView;
    }

    class ViewHolder {
        ImageView image;
        TextView nameText;
    }
}
