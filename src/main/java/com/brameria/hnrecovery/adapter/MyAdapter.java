/*
 * Binds entries of the "My" menu into one row layout. Each fixed position is paired with an icon
 * and a divider style, and the type label and optional content text come from the model. Row views
 * are cached in a ViewHolder kept in the row's tag. Positions 0 to 6 are wired by hand, so the
 * icons follow list order rather than anything in the models.
 */
package com.brameria.hnrecovery.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.hnrecovery.R;
import com.brameria.hnrecovery.bean.FragmentMyModel;

import java.util.List;

/**
 * @Description 我的listview 适配器
 */
public class MyAdapter extends BaseAdapter<FragmentMyModel> {

    private List<FragmentMyModel> list;

    public MyAdapter(Context context, List<FragmentMyModel> list) {
        super(context, list);
        this.list = list;
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.my_list_item, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
            viewHolder.typeText = (TextView) convertView.findViewById(R.id.item_type);
            viewHolder.contentText = (TextView) convertView.findViewById(R.id.item_content);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.item_image);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon_image);

            viewHolder.view1 = convertView.findViewById(R.id.viewLine);
            viewHolder.view2 = convertView.findViewById(R.id.viewLine2);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Position, not model data, picks the icon and which divider shows. view1 appears under
        // rows 0 to 2, 4 and 5, view2 under row 3, and neither under row 6. Positions above 6 keep
        // whatever icon and dividers the recycled row already had.
        switch (position) {
            case 0:
                viewHolder.view1.setVisibility(View.VISIBLE);
                viewHolder.view2.setVisibility(View.GONE);

                viewHolder.icon.setImageResource(R.mipmap.ic_my_basisc);
                break;
            case 1:
                viewHolder.view1.setVisibility(View.VISIBLE);
                viewHolder.view2.setVisibility(View.GONE);

                viewHolder.icon.setImageResource(R.mipmap.ic_my_contacts);
                break;
            case 2:
                viewHolder.view1.setVisibility(View.VISIBLE);
                viewHolder.view2.setVisibility(View.GONE);

                viewHolder.icon.setImageResource(R.mipmap.ic_my_send);
                break;
            case 3:
                viewHolder.view1.setVisibility(View.GONE);
                viewHolder.view2.setVisibility(View.VISIBLE);

                viewHolder.icon.setImageResource(R.mipmap.ic_my_coll);
                break;
            case 4:
                viewHolder.view1.setVisibility(View.VISIBLE);
                viewHolder.view2.setVisibility(View.GONE);

                viewHolder.icon.setImageResource(R.mipmap.ic_my_comment);
                break;
            case 5:
                viewHolder.view1.setVisibility(View.VISIBLE);
                viewHolder.view2.setVisibility(View.GONE);

                viewHolder.icon.setImageResource(R.mipmap.ic_my_play);
                break;
            case 6:
                viewHolder.view1.setVisibility(View.GONE);
                viewHolder.view2.setVisibility(View.GONE);

                viewHolder.icon.setImageResource(R.mipmap.ic_my_setting);
                break;

            default:
                break;
        }
        // The label is taken from the model's getType.
        viewHolder.typeText.setText(list.get(position).getType());
        // Null or empty content clears the text explicitly, so a recycled row does not keep the
        // previous entry's content.
        if (!TextUtils.isEmpty(list.get(position).getContent())) {
            viewHolder.contentText.setText(list.get(position).getContent());
        } else {
            viewHolder.contentText.setText("");
        }

        return convertView;
    }

    /**
     * layout and imageView are looked up when the row is created but are not bound in createView.
     */
    class ViewHolder {
        RelativeLayout layout;
        TextView typeText;
        TextView contentText;
        ImageView imageView;
        ImageView icon;
        View view1;
        View view2;
    }
}
