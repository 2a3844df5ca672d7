/*
 * Feeds the medical news grid with a picture and title per cell; picture paths are joined to the
 * server address before loading, and setList can point the adapter at another list, such as
 * filtered search results.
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
import com.brameria.hnrecovery.bean.home.InformationBean;

import java.util.List;

/**
 * 医学资讯宫格: 配图和标题
 */
public class InformationAdapter extends BaseAdapter<InformationBean.NewslistEntity> {

    public InformationAdapter(Context context, List<InformationBean.NewslistEntity> list) {
        super(context, list);
    }

    /**
     * 换成另一个集合显示(搜索时显示筛选结果), 之后调用 notifyDataSetChanged
     */
    public void setList(List<InformationBean.NewslistEntity> list) {
        // Swaps the reference only, keeping the caller's list rather than a copy; a null list
        // would make the next getCount throw.
        this.list = list;
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_information, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.image = (ImageView) convertView.findViewById(R.id.info_image);
            viewHolder.titleText = (TextView) convertView.findViewById(R.id.info_title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // 资讯配图是服务器上的路径
        HNApplication.downloadImage(HttpDomain.IP + list.get(position).getImg(), viewHolder.image);
        // Title and picture are both applied on every bind, so a recycled cell shows nothing left
        // over from its previous item.
        viewHolder.titleText.setText(list.get(position).getTitle());
        return convertView;
    }

    class ViewHolder {
        ImageView image;
        TextView titleText;
    }
}
