/*
 * Lists the device's photos off the UI thread and hands two parallel path lists back on it.
 * doInBackground first maps image IDs to thumbnail paths. It then walks all images newest first,
 * adding each image path and its thumbnail path at the same index. onPostExecute passes both lists
 * to the listener, which must be set before the task finishes to receive them.
 */
package com.brameria.hnrecovery.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 读取本机相册中的照片：原图路径和对应位置的缩略图路径(没有缩略图时用原图)
 */
public class LoadLoacalPhotoCursorTask extends AsyncTask<Void, Void, Void> {

    private ContentResolver contentResolver;
    private OnLoadPhotoCursorListener onLoadPhotoCursor;
    /**
     * urlArray and thUrlArray always have equal length, and index i in both refers to the same
     * photo.
     */
    private ArrayList<String> urlArray = new ArrayList<String>();
    private ArrayList<String> thUrlArray = new ArrayList<String>();

    public LoadLoacalPhotoCursorTask(Context context) {
        contentResolver = context.getContentResolver();
    }

    public void setOnLoadPhotoCursor(OnLoadPhotoCursorListener onLoadPhotoCursor) {
        this.onLoadPhotoCursor = onLoadPhotoCursor;
    }

    @Override
    protected Void doInBackground(Void... params) {
        HashMap<Long, String> thumbnails = new HashMap<Long, String>();
        Cursor thCursor = contentResolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA},
                null, null, null);
        if (thCursor != null) {
            while (thCursor.moveToNext()) {
                // When one image has several thumbnail rows, the path read last wins for that ID.
                thumbnails.put(thCursor.getLong(0), thCursor.getString(1));
            }
            thCursor.close();
        }
        Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(1);
                String thPath = thumbnails.get(cursor.getLong(0));
                urlArray.add(path);
                // Using the full image when no thumbnail exists keeps the two lists aligned.
                thUrlArray.add(thPath == null ? path : thPath);
            }
            cursor.close();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // Without a listener the loaded lists are simply dropped.
        if (onLoadPhotoCursor != null) {
            onLoadPhotoCursor.onLoadPhotoCursorResult(urlArray, thUrlArray);
        }
    }

    public interface OnLoadPhotoCursorListener {
        void onLoadPhotoCursorResult(ArrayList<String> urlArray, ArrayList<String> thUrlArray);
    }
}
