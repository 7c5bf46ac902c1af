// Stand-in for aFileChooser's FileUtils: turns the Uri of a picked file into a file path.
package com.ipaulpro.afilechooser.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public class FileUtils {

    /** The file's path, or null when the Uri names no file that can be found. */
    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String documentId = DocumentsContract.getDocumentId(uri);
            String[] typeAndId = documentId.split(":", 2);
            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority)
                    && "primary".equalsIgnoreCase(typeAndId[0]) && typeAndId.length == 2) {
                return Environment.getExternalStorageDirectory() + "/" + typeAndId[1];
            }
            // Only "raw:" download ids resolve here; aFileChooser's FileUtils also looks up
            // numeric download ids through the downloads provider.
            if ("com.android.providers.downloads.documents".equals(authority) && documentId.startsWith("raw:")) {
                return documentId.substring("raw:".length());
            }
            if ("com.android.providers.media.documents".equals(authority) && typeAndId.length == 2) {
                Uri table = "image".equals(typeAndId[0]) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        : "video".equals(typeAndId[0]) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        : MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                return queryData(context, table, "_id=?", new String[]{typeAndId[1]});
            }
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return queryData(context, uri, null, null);
        }
        return null;
    }

    /** The _data column (the file path) of the first row that the query finds. */
    private static String queryData(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{"_data"}, selection, selectionArgs, null);
        } catch (IllegalArgumentException noDataColumn) {
            return null;
        }
        if (cursor == null) {
            return null;
        }
        try {
            int column = cursor.getColumnIndex("_data");
            return cursor.moveToFirst() && column >= 0 ? cursor.getString(column) : null;
        } finally {
            cursor.close();
        }
    }
}
