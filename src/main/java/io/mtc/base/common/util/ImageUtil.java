/*
 * getImageAbsolutePath sorts a Uri into one of three cases and sends two of them through
 * getDataColumn, which asks the content resolver for the DATA column.
 */
package io.mtc.base.common.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Finds the file behind a picked image's Uri.
 */
public class ImageUtil {

    /**
     * A file Uri gives its path. A media document ("image:42") is looked up by id in the images
     * table; any other Uri is asked for its DATA column. Returns null when nothing is found.
     */
    public static String getImageAbsolutePath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (DocumentsContract.isDocumentUri(context, uri)
                && "com.android.providers.media.documents".equals(uri.getAuthority())) {
            // Only the part after the colon is used and the type prefix is not checked, so any
            // media document is looked up in the images table.
            String id = DocumentsContract.getDocumentId(uri).split(":")[1];
            return getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Images.Media._ID + "=?", new String[]{id});
        }
        return getDataColumn(context, uri, null, null);
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] args) {
        try (Cursor cursor = context.getContentResolver()
                .query(uri, new String[]{MediaStore.Images.Media.DATA}, selection, args, null)) {
            // try-with-resources accepts a null cursor and the method then returns null; otherwise
            // only the first row's value is returned.
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }
}
