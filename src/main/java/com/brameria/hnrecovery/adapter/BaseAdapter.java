/*
 * Base for the app's list adapters: it holds the inflater and the backing list, answers count,
 * item and id from that list, and hands every getView call to the subclass's createView.
 */
package com.brameria.hnrecovery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 适配器基类, 行数和数据取自构造时传入(或 setList 换上)的集合, 每一行由 createView 生成
 */
public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {

    protected LayoutInflater inflater;
    protected List<T> list;

    public BaseAdapter(Context context, List<T> list) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        // The list must be non-null, because a null list makes this throw as soon as the view asks
        // for its count.
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createView(position, convertView, parent);
    }

    public abstract View createView(int position, View convertView, ViewGroup parent);
}
