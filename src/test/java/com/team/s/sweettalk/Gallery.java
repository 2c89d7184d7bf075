/*
 * Stands in for a content provider during tests. Every query returns one row with a single DATA
 * column that holds the static path, whatever the uri, projection or selection, so code that looks
 * up a picked image's file path gets that path. Tests set path before the lookup runs. Writes
 * change nothing.
 */
package com.team.s.sweettalk;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

/** The gallery app's side, registered as "media": one picture, whose file path MediaStore answers. */
public class Gallery extends ContentProvider {
    /**
     * Static, so every instance answers with it; if it is never set, the row holds null.
     */
    public static String path;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
        cursor.addRow(new Object[]{path});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Every uri is reported as a PNG image.
        return "image/png";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Inserts return null, and deletes and updates below report zero rows.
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
