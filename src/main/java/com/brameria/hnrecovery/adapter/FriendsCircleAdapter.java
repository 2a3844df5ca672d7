/*
 * Binds each post in a feed-style list to a reusable row. The row shows an avatar, a nickname, a
 * relative post time, optional text, an optional linked news card and a delete label that appears
 * only on the logged-in user's own posts. It also holds a like icon and three nested views: an
 * image grid, a tag cloud of liker names and a comment list. createView fills the row from dList,
 * then setImageData, setLikeData and setCommentData each build fresh content for one nested view.
 * Every tap, including taps inside the nested views, goes to the single OnFriendsCircleListener
 * with the post position and, for nested items, the child position.
 */
package com.brameria.hnrecovery.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.hnrecovery.R;
import com.brameria.hnrecovery.api.HttpDomain;
import com.brameria.hnrecovery.application.HNApplication;
import com.brameria.hnrecovery.bean.circle.FriendsCircleBean;
import com.brameria.hnrecovery.util.AppConfig;
import com.brameria.hnrecovery.util.DateUtil;
import com.brameria.hnrecovery.util.LogUtil;
import com.brameria.hnrecovery.util.StringUtil;
import com.brameria.hnrecovery.widget.GridViewForScrollView;
import com.brameria.hnrecovery.widget.ListViewForScrollView;
import com.brameria.hnrecovery.widget.RoundedImageView;
import com.brameria.hnrecovery.widget.text.TagCloudView;

import java.util.ArrayList;
import java.util.List;

public class FriendsCircleAdapter extends BaseAdapter<FriendsCircleBean.ResultdataEntity.DynamicListEntity> {

    /**
     * Same list object handed to BaseAdapter, so the position given to createView indexes straight
     * into it. The adapter only reads it and never adds or removes posts.
     */
    private List<FriendsCircleBean.ResultdataEntity.DynamicListEntity> dList;
    /**
     * Kept as an Activity because the nested image and comment adapters are built with it on every
     * bind.
     */
    private Activity context;
    /**
     * May stay null; every click handler checks it first, so taps made before setListener is
     * called are dropped.
     */
    private OnFriendsCircleListener listener;

    public void setListener(OnFriendsCircleListener listener) {
        this.listener = listener;
    }

    public FriendsCircleAdapter(Activity context, List<FriendsCircleBean.ResultdataEntity.DynamicListEntity> list) {
        super(context, list);
        this.dList = list;
        this.context = context;
    }
    @Override
    public View createView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflated with attachToRoot false because the ListView attaches the returned row
            // itself.
            convertView = inflater.inflate(R.layout.friends_list_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.roundedImageView = (RoundedImageView) convertView.findViewById(R.id.head_image);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.name_text);
            viewHolder.sendTimeText = (TextView) convertView.findViewById(R.id.send_time);
            viewHolder.sendContentText = (TextView) convertView.findViewById(R.id.send_content);
            viewHolder.imageGridView = (GridViewForScrollView) convertView.findViewById(R.id.image_gridView);
            viewHolder.likeGridView = (GridViewForScrollView) convertView.findViewById(R.id.like_gridView);
            viewHolder.commentListView = (ListViewForScrollView) convertView.findViewById(R.id.listView);
            viewHolder.likeImage = (ImageView) convertView.findViewById(R.id.image_like);
            viewHolder.commentImage = (ImageView) convertView.findViewById(R.id.image_comment);
            viewHolder.tagCloudView = (TagCloudView) convertView.findViewById(R.id.tag_text_like);
            viewHolder.infoLayout = (LinearLayout) convertView.findViewById(R.id.info_layout);
            viewHolder.infoImage = (ImageView) convertView.findViewById(R.id.info_image);
            viewHolder.infoText = (TextView) convertView.findViewById(R.id.info_text);
            viewHolder.comAndZanLayout = (RelativeLayout) convertView.findViewById(R.id.other_layout);
            viewHolder.zanLayout = (LinearLayout) convertView.findViewById(R.id.zan_layout);
            viewHolder.deleteText = (TextView) convertView.findViewById(R.id.delete);
            // The holder stored as the tag lets a recycled convertView skip all the findViewById
            // lookups on the branch below.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        //头像
        HNApplication.downloadImage(HttpDomain.IP +
                dList.get(position).getImgurl(),viewHolder.roundedImageView);
        //昵称
        viewHolder.nameText.setText(TextUtils.isEmpty(dList.get(position).getNickname()) ?
                "空的昵称" : dList.get(position).getNickname());
        //发表时间
        viewHolder.sendTimeText.setText(DateUtil.getDateBefore(DateUtil.getString2Date(
                dList.get(position).getPostTime())));
        //发表内容
        if (!TextUtils.isEmpty(dList.get(position).getContent())) {
            // Shown only when the post has text, and GONE otherwise so an image-only post leaves
            // no blank line. The avatar above is fetched from HttpDomain.IP plus the post's image
            // path, and an empty nickname falls back to a fixed placeholder.
            viewHolder.sendContentText.setVisibility(View.VISIBLE);
            viewHolder.sendContentText.setText(dList.get(position).getContent());
        } else {
            viewHolder.sendContentText.setVisibility(View.GONE);
        }

        // A non-empty newsId marks a post that links to a news item; the card's title and picture
        // come from the same post record.
        if (!TextUtils.isEmpty(dList.get(position).getNewsId())) {
            viewHolder.infoLayout.setVisibility(View.VISIBLE);
            viewHolder.infoText.setText(dList.get(position).getNewsTitle());
            HNApplication.downloadImage(HttpDomain.IP + dList.get(position).getNewsImg(), viewHolder.infoImage);
        } else {
            viewHolder.infoLayout.setVisibility(View.GONE);
        }

        //是否是自己
        if (AppConfig.getInstance().getIsLogin() &&
                AppConfig.getInstance().getUserData().getUser().getId() ==
                        dList.get(position).getUid()) {
            // The login check comes first, so for a guest the user data is never read; for a
            // logged-in user, the delete label shows only when their id equals the post's uid.
            viewHolder.deleteText.setVisibility(View.VISIBLE);
        }else {
            // INVISIBLE, unlike GONE, keeps the label's space in the layout while hiding it.
            viewHolder.deleteText.setVisibility(View.INVISIBLE);
        }

        // Any non-empty type string shows the liked icon; null or empty shows the unliked one.
        if (!TextUtils.isEmpty(dList.get(position).getType())) {
            viewHolder.likeImage.setBackgroundResource(R.mipmap.ic_friends_zan);
        } else {
            viewHolder.likeImage.setBackgroundResource(R.mipmap.ic_friends_unzan);
        }
        //赞和评论内容控制
        if (dList.get(position).getPraises().isEmpty() &&
                dList.get(position).getComment().isEmpty()) {
            // The whole likes-and-comments block is hidden only when both lists are empty;
            // otherwise each half is toggled on its own. Both getters must return non-null lists,
            // since isEmpty is called on them directly.
            viewHolder.comAndZanLayout.setVisibility(View.GONE);
        } else {
            viewHolder.comAndZanLayout.setVisibility(View.VISIBLE);
            if (dList.get(position).getPraises().isEmpty()) {
                viewHolder.zanLayout.setVisibility(View.GONE);
            } else {
                viewHolder.zanLayout.setVisibility(View.VISIBLE);
            }
            if (dList.get(position).getComment().isEmpty()) {
                viewHolder.commentListView.setVisibility(View.GONE);
            } else {
                viewHolder.commentListView.setVisibility(View.VISIBLE);
            }
        }

        //设置图片宫格
        setImageData(viewHolder.imageGridView, position);
        //设置赞集合
        setLikeData(viewHolder.tagCloudView, position);
        //设置评论列表
        setCommentData(viewHolder.commentListView, position);
        //删除
        viewHolder.deleteText.setOnClickListener(new View.OnClickListener() {
            // Listeners are re-attached on every bind, so the captured position always refers to
            // the post currently shown in this recycled row.
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDeleteDynamicListener(position);
                }
            }
        });
        //昵称,头像点击
        viewHolder.roundedImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFriendsDetailsListener(position);
                }
            }
        });
        // Tapping the name does the same as tapping the avatar: both report
        // onFriendsDetailsListener.
        viewHolder.nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFriendsDetailsListener(position);
                }
            }
        });

        // Reports the post position; the listener looks up the news item from that post.
        viewHolder.infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onInformationClickListener(position);
                }
            }
        });
        //点赞
        viewHolder.likeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFriendsLikeListener(position);
                }
            }
        });
        //评论
        viewHolder.commentImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFriendsCommentListener(position);
                }
            }
        });
        // The same holder-backed view is returned whether it was newly inflated or recycled.
        return convertView;
    }

    //设置图片数据
    public void setImageData(GridViewForScrollView gridView, final int position) {
        //按图片数设置列数
        switch (StringUtil.subImageString(dList.get(position).getImg2()).size()) {
            // Columns depend on how many images StringUtil.subImageString parses from getImg2. One
            // image gets 1 column, and 2 or 4 get 2, so four images form a 2x2 block. Any other
            // count, including 0 and 3, gets 3; for example, 5 images make two rows of 3.
            case 1:
                gridView.setNumColumns(1);
                break;
            case 2:
            case 4:
                gridView.setNumColumns(2);
                break;
            default:
                gridView.setNumColumns(3);
                break;
        }
        // A new adapter is built on each bind from a second parse of the same image string, so the
        // grid always matches the current post.
        FriendsCircleImageAdapter adapter = new FriendsCircleImageAdapter(context,
                StringUtil.subImageString(dList.get(position).getImg2()));
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                if (listener != null) {
                    // Passes both the post position and the tapped image's index within that post.
                    listener.onFriendsImageListener(position, pos);
                }
            }
        });
    }

    //设置赞集合数据
    public void setLikeData(TagCloudView tagCloudView, final int position) {
        // Builds one tag per liker, in the order of getPraises, so a tag index equals the liker's
        // index in that list.
        List<String> strings = new ArrayList<>();
        //大于34个名称
        if (dList.get(position).getPraises().size() > 34) {
            // More than 34 likers shows only the first 34 tags. Tags 0 to 32 end in a full-width
            // comma, and tag 33 carries the total count instead. With 50 likers, tag 33 is the
            // 34th name followed by the count 50.
            for (int i = 0; i < 34; i++) {
                if (i != 33) {
                    strings.add(dList.get(position).getPraises().get(i).getPnickname() + "，");
                } else {
                    strings.add(dList.get(position).getPraises().get(i).getPnickname() + "等" +
                            dList.get(position).getPraises().size() + "人");
                }
            }
        } else {
            // Up to 34 likers: every name but the last gets a comma. With zero likers the list
            // stays empty and the tag cloud gets no tags.
            for (int i = 0; i < dList.get(position).getPraises().size(); i++) {
                if (i < dList.get(position).getPraises().size() - 1) {
                    strings.add(dList.get(position).getPraises().get(i).getPnickname() + "，");
                } else {
                    strings.add(dList.get(position).getPraises().get(i).getPnickname());
                }
            }
        }
        LogUtil.e(strings.toString());
        tagCloudView.setTags(strings);
        // The tag position is forwarded as the liker index, which is valid because tags and
        // praises share indexes in both branches above.
        tagCloudView.setOnTagClickListener(new TagCloudView.OnTagClickListener() {
            @Override
            public void onTagClick(int tagPosition) {
                if (listener != null) {
                    listener.onFriendsLikeNameListener(position, tagPosition);
                }
            }
        });
    }

    //设置评论列表数据
    public void setCommentData(ListViewForScrollView listView, final int position) {
        // Gives the post's own comment list to a new comment adapter on each bind.
        FriendsCircleCommentAdapter adapter = new FriendsCircleCommentAdapter(context, dList.get(position).getComment());
        listView.setAdapter(adapter);
        // A row tap is reported as a reply to that comment, with the post position added to the
        // comment index.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                if (listener != null) {
                    listener.onFriendsRepCommentsListener(position, pos);
                }
            }
        });

        // Bridges the comment adapter's callbacks to the outer listener, tagging each with the
        // post position. Content taps map to the same reply event as row taps.
        adapter.setListener(new FriendsCircleCommentAdapter.OnCommentsListener() {
            @Override
            public void onCommentsListener(int pos) {
                if (listener != null) {
                    listener.onFriendsRepCommentsListener(position, pos);
                }
            }

            @Override
            public void onCommentsNameListener(int pos) {
                if (listener != null) {
                    listener.onFriendsClickCommentsNameListener(position, pos);
                }
            }

            // The entity passed on is whatever the comment adapter resolved as the reply target,
            // and it can be null.
            @Override
            public void onToCommentsNameListener(FriendsCircleBean.ResultdataEntity.
                                                         DynamicListEntity.CommentEntity commentEntity, int pos) {
                if (listener != null) {
                    listener.onFriendsClickToCommentsNameListener(commentEntity, position, pos);
                }
            }
        });
    }

    //帖子的几个交互
    public interface OnFriendsCircleListener {
        //昵称或头像
        void onFriendsDetailsListener(int position);

        //资讯
        void onInformationClickListener(int pos);

        //点击图片
        void onFriendsImageListener(int parentPosition, int childPosition);

        //点赞
        void onFriendsLikeListener(int position);

        //赞【名称】点击
        void onFriendsLikeNameListener(int parentPosition, int childPosition);

        //评论
        void onFriendsCommentListener(int position);

        //回复评论
        void onFriendsRepCommentsListener(int parentPosition, int childPosition);

        //评论者某个人点击
        void onFriendsClickCommentsNameListener(int parentPosition, int childPosition);

        //【评论者】【被评论者】点击
        void onFriendsClickToCommentsNameListener(FriendsCircleBean.ResultdataEntity.
                                                          DynamicListEntity.CommentEntity commentEntity, int parentPosition, int childPosition);

        //删除
        void onDeleteDynamicListener(int position);


    }

    /**
     * Caches one row's view lookups so a recycled row can be rebound without searching its layout
     * again.
     */
    class ViewHolder {
        RoundedImageView roundedImageView;
        TextView nameText;
        TextView sendTimeText;
        TextView sendTitleText;
        TextView sendContentText;
        GridViewForScrollView imageGridView;
        GridViewForScrollView likeGridView;
        ListViewForScrollView commentListView;
        ImageView likeImage;
        ImageView commentImage;
        TagCloudView tagCloudView;
        LinearLayout infoLayout;
        ImageView infoImage;
        TextView infoText;
        RelativeLayout comAndZanLayout;
        LinearLayout zanLayout;
        TextView deleteText;

    }
}
