/*
 * Stands in for the media store provider in Robolectric tests. A test calls install with the
 * column names, then appends rows to the static list. Every query then returns all of those rows
 * in a new cursor.
 */
package com.example.yinleme.zhuanzhuandashi;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's media store in a test: every query answers the rows the test has added, under the columns it gave.
 */
public class MediaStoreRows extends ContentProvider {
    /**
     * Shared by every instance and every test; install empties it, so rows must be added after
     * install.
     */
    public static final List<Object[]> rows = new ArrayList<>();
    private static String[] columns;

    /** Serves these columns, with no rows yet, as the media store. */
    public static void install(String... columns) {
        MediaStoreRows.columns = columns;
        rows.clear();
        // Registering under MediaStore.AUTHORITY routes resolver queries for media store URIs to
        // this class.
        Robolectric.setupContentProvider(MediaStoreRows.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Uri, projection, selection and sort order are all ignored, so each query sees every row.
        // MatrixCursor.addRow throws IllegalArgumentException when a row's length differs from the
        // installed column count.
        MatrixCursor cursor = new MatrixCursor(columns);
        for (Object[] row : rows) {
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
