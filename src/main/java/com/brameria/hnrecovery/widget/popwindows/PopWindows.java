/*
 * Wraps a single PopupWindow, built by one of three setup calls: an arbitrary view, a string menu,
 * or a forum editor with two grids. Item clicks in the menu and every dismissal go to
 * OnPopWindowClickListener. For the forum editor, setForumLayout creates the lists and adapters,
 * then setMyList seeds both the editable list and a baseline copy, and setAllList fills the
 * candidates. Add and delete taps change myList and refresh both grids. getMyList then hands back
 * myList only if it differs from the baseline.
 */
package com.brameria.hnrecovery.widget.popwindows;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brameria.hnrecovery.R;
import com.brameria.hnrecovery.bean.forum.AllForumData;
import com.brameria.hnrecovery.util.ToastUtil;
import com.brameria.hnrecovery.widget.GridViewForScrollView;

import java.util.ArrayList;
import java.util.List;

/***
 * 自定义 PopWindows
 */
public class PopWindows implements AdapterView.OnItemClickListener, PopupWindow.OnDismissListener {
    /**
     * Only one popup is held. Each setCustomLayout, setItemLayout or setForumLayout call replaces
     * it, and showing or dismissing before any of them has run throws.
     */
    private PopupWindow popupWindow;
    /**
     * Exists only after setItemLayout; notifyDataSetChanged needs it.
     */
    private PopWindowAdapter adapter;
    private Context context;
    private PopWindowMyAdapter myAdapter;
    private PopWindowAllAdapter allAdapter;
    /**
     * Both lists are created by setForumLayout and shared by reference with the two adapters, so
     * every change here must be followed by notifyForumsChanged.
     */
    private List<AllForumData.CircleEntity> myList;
    private List<AllForumData.CircleEntity> allList;

    /**
     * Header showing how many forums are in myList; every change to myList rewrites it.
     */
    private TextView myForumText;

    public void setSaveListener(OnPopWindowSaveListener saveListener) {
        this.saveListener = saveListener;
    }

    private OnPopWindowSaveListener saveListener;

    private OnPopWindowClickListener listener;

    public void setListener(OnPopWindowClickListener listener) {
        this.listener = listener;
    }

    public PopWindows(Context context) {
        this.context = context;
    }

    /***
     * 自定义 popwindows 布局
     *
     * @param view
     */
    public void setCustomLayout(View view) {
        // 创建一个PopuWidow对象
        popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.AnimationFade2);
        popupWindow.setOnDismissListener(this);
        // 使其聚集
        popupWindow.setFocusable(true);
        // 设置允许在外点击消失
        popupWindow.setOutsideTouchable(true);
        // 设置背景
        BitmapDrawable bd = new BitmapDrawable();
        popupWindow.setBackgroundDrawable(bd);
    }

    /***
     * popwindows 自定义 item 布局
     *
     * @param list
     */
    public void setItemLayout(List<String> list) {
        adapter = new PopWindowAdapter(context, list);
        // Inflated with no parent, so the popup's constructor size, not the root's layout params,
        // sets the window size.
        View view = LayoutInflater.from(context).inflate(R.layout.popwindow_layout, null);
        ListView listView = (ListView) view.findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // 创建一个PopuWidow对象
        popupWindow = new PopupWindow(view, 180, LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setOnDismissListener(this);
        // 设置背景
        BitmapDrawable bd = new BitmapDrawable();
        popupWindow.setBackgroundDrawable(bd);
        // 设置允许在外点击消失
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
    }

    /***
     * 自定义布局（我的圈子和所有圈子）
     *
     */
    public void setForumLayout() {
        View view = LayoutInflater.from(context).inflate(R.layout.popwindow_layout_2, null);
        myList = new ArrayList<>();
        allList = new ArrayList<>();
        myAdapter = new PopWindowMyAdapter(context, myList);
        allAdapter = new PopWindowAllAdapter(context, allList);
        GridViewForScrollView myForum = (GridViewForScrollView) view.findViewById(R.id.my_gridView_qz);
        GridViewForScrollView allForum = (GridViewForScrollView) view.findViewById(R.id.all_gridView_qz);
        TextView saveText = (TextView) view.findViewById(R.id.save_qz);
        myForumText = (TextView) view.findViewById(R.id.my_qz);
        // Both lists are new, so the header starts at 0 until setMyList runs.
        myForumText.setText("我的圈子(已添加" + myList.size() + "个)");
        myForum.setFocusable(false);
        allForum.setFocusable(false);
        myForumText.setFocusable(true);
        myForum.setAdapter(myAdapter);
        allForum.setAdapter(allAdapter);
        // 创建一个PopuWidow对象
        popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        popupWindow.setAnimationStyle(R.style.AnimationFade);
        popupWindow.setOnDismissListener(this);
        // 设置背景
        BitmapDrawable bd = new BitmapDrawable();
        popupWindow.setBackgroundDrawable(bd);
        // 不允许在外点击消失
        popupWindow.setOutsideTouchable(false);

        saveText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        myAdapter.setOnDeleteForumListener(new PopWindowMyAdapter.OnDeleteForumListener() {

            @Override
            public void onDeleteForumListener(int position) {//删除圈子
                // The position comes from the my-forums grid, which reads myList, so it indexes
                // the same list being shortened.
                myList.remove(position);
                notifyForumsChanged();
                myForumText.setText("我的圈子(已添加" + myList.size() + "个)");
            }
        });
        allAdapter.setOnAddForumListener(new PopWindowAllAdapter.OnAddForumListener() {

            @Override
            public void onAddForumListener(int position) {//添加圈子
                // With exactly 3 entries the add is refused. Below that, the tapped entry is
                // checked by id against each one already in myList. For example, with ids [5, 9] a
                // tap on id 9 shows the duplicate toast; a tap on id 7 makes [5, 9, 7].
                if (myList.size() != 3) {//判断已经添加了几个圈子
                    for (int i = 0; i < myList.size(); i++) {
                        if (myList.get(i).getId().equals(allList.get(position).getId())) {//已经添加
                            ToastUtil.show("您已经添加过该圈子了");
                            return;
                        }
                    }
                    myList.add(allList.get(position));
                    notifyForumsChanged();
                    myForumText.setText("我的圈子(已添加" + myList.size() + "个)");
                } else {
                    ToastUtil.show("您最多添加3个圈子");
                }
            }
        });
    }

    /**
     * 检查用户是否已经更改过
     *
     * @return
     */
    private boolean isChange(List<AllForumData.CircleEntity> afterList) {
        // Comparison is by id, position by position, so order matters. For example, before [A, B]
        // and after [B, A] differ at i=0 and count as changed, while the same ids in the same
        // order do not.
        if (beforeList.size() == afterList.size()) {//长度相等的情况下，进行比较
            for (int i = 0; i < beforeList.size(); i++) {
                if (!afterList.get(i).getId().equals(beforeList.get(i).getId())) {//归一化上下比较
                    return true;
                }
            }
            return false;
        } else {//长度不一样。肯定修改过了
            return true;
        }
    }

    /**
     * Baseline from the last setMyList. It starts empty, so an empty myList with no setMyList call
     * reads as unchanged.
     */
    private List<AllForumData.CircleEntity> beforeList = new ArrayList<>();

    /**
     * setForumLayout must run first, since myList, myAdapter and myForumText are created there.
     * beforeList and myList get separate copies, so later adds and deletes leave the baseline
     * untouched.
     */
    public void setMyList(List<AllForumData.CircleEntity> list) {
        if (!beforeList.isEmpty())//如果有值的情况下，先清空
            beforeList.clear();
        beforeList.addAll(list);

        if (!myList.isEmpty()) {//如果有值的情况下，先清空
            myList.clear();
        }
        // Copies entries into the existing myList instead of replacing it, so the adapter keeps
        // seeing the same list object.
        myList.addAll(list);
        myAdapter.notifyDataSetChanged();
        myForumText.setText("我的圈子(已添加" + myList.size() + "个)");
    }

    public void setAllList(List<AllForumData.CircleEntity> list) {
        // Appends without clearing, so each call adds to the candidates already shown.
        allList.addAll(list);
        allAdapter.notifyDataSetChanged();
    }


    /**
     * 展示
     *
     * @param parent
     */
    public void showPopWindow(View parent) {
        // 显示PopupWindow
        popupWindow.showAsDropDown(parent);
    }


    /**
     * 展示  在某一个指定位置显示  如 popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
     * popupWindow.showAtLocation(parent, Gravity.TOP, 0, -20);
     *
     * @param parent
     * @param gravity
     */
    public void showPopAtLocation(View parent, int gravity) {
        // Zero offsets, so placement depends on gravity alone.
        popupWindow.showAtLocation(parent, gravity, 0, 0);
    }

    /**
     * 弹框显示
     *
     * @param parent
     * @param x
     * @param y
     */
    @TargetApi(19)
    public void showPopWindow(View parent, int x, int y) {
        // Subtracting the width puts the popup's right edge at x. For example, the 180-pixel menu
        // with x=500 starts at 320. For a MATCH_PARENT popup, getWidth returns -1, which gives
        // x+1.
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, x - popupWindow.getWidth(), y);
    }

    /**
     * 弹框消失
     */
    public void dismissPopWindow() {
        // Throws if no setup method has created popupWindow.
        popupWindow.dismiss();
    }

    /***
     * 数据刷新
     */
    public void notifyDataSetChanged() {
        // Refreshes only the string menu; calling it before setItemLayout throws.
        adapter.notifyDataSetChanged();
    }

    /***
     * 数据刷新
     */
    public void notifyForumsChanged() {
        // Refreshes both grids, since an add or delete can change what either one shows.
        myAdapter.notifyDataSetChanged();
        allAdapter.notifyDataSetChanged();
    }

    /**
     * Fires only for the string menu, the only ListView that registers this object.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (listener != null) {
            listener.onPopWindowItemClick(parent, view, position, id);
        }
    }

    /**
     * Each setup method registers this object, so every popup's dismissal reaches this method.
     */
    @Override
    public void onDismiss() {
        // Only listener is told of dismissal; saveListener is not called here.
        if (listener != null) {
            listener.onPopWindowDismiss();
        }
    }

    /**
     * 获取当前的圈子列表
     *
     * @return
     */
    public List<AllForumData.CircleEntity> getMyList() {
        // Returns the live myList, not a copy, so later edits show through. A null result means
        // the list matches the baseline.
        if (isChange(myList)) {
            return myList;
        } else {
            return null;
        }
    }

    public interface OnPopWindowClickListener {
        void onPopWindowItemClick(AdapterView<?> parent, View view, int position, long id);

        void onPopWindowDismiss();
    }

    // 只实现保存事件
    public interface OnPopWindowSaveListener {
        void onSaveMyQzClick(List<AllForumData.CircleEntity> myList);
    }
}
