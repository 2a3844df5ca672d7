package com.brameria.hnrecovery;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's photo store as MediaStore answers the album (the rows inserted, no thumbnails) and as it takes
 * in a file a camera is to write (Android turns an app's file:// camera output into the store's content URI).
 */
public class Photos extends ContentProvider {

    /**
     * The path at index i belongs to the row with id i + 1.
     */
    private final List<String> paths = new ArrayList<>();

    @Override
    public Bundle call(String method, String path, Bundle extras) {
        Bundle out = new Bundle();
        paths.add(path);
        // The id is the list's size after the append. The first path gets …/images/media/1, the
        // second …/2.
        out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, paths.size()));
        return out;
    }

    /** The file a content URI this store gave stands for. */
    public File file(Uri uri) {
        // parseId gives the appended id, and subtracting one gives the index. An id this store
        // never issued makes get throw IndexOutOfBoundsException.
        return new File(paths.get((int) ContentUris.parseId(uri) - 1));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(projection);
        // Walks from the last path to the first, so the newest row comes first. Any URI whose path
        // contains "thumbnails" gets an empty cursor. A column added here but absent from
        // projection is ignored by MatrixCursor's row builder.
        for (int i = paths.size() - 1; i >= 0 && !uri.getPath().contains("thumbnails"); i--) {
            cursor.newRow().add(MediaStore.Images.Media._ID, i + 1).add(MediaStore.Images.Media.DATA, paths.get(i));
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        paths.add(values.getAsString(MediaStore.Images.Media.DATA));
        // The id is appended to whatever URI the caller inserted into.
        return ContentUris.withAppendedId(uri, paths.size());
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
