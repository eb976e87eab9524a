/*
 * getPath branches on the kind of Uri. Document Uris from three system providers are resolved by
 * authority and document id. Other content Uris are resolved by querying the DATA column, and file
 * Uris by their own path. Anything else gives null. copyToCache is the fallback: it streams the
 * content into the cache folder through copy. getDataColumn is the shared query helper and turns
 * any failure into null. No state is kept between calls.
 */
package com.galtelor.loaderdozer.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a picked content Uri into a path on the device.
 */
public class FilePath {

    private FilePath() {
    }

    /**
     * The file path behind uri, or null when there is none (for example a remote or virtual
     * document; use copyToCache then).
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // Document Uris use the content scheme too, so this branch comes first; otherwise the
        // generic query at the content-scheme check would run against the document provider.
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String authority = uri.getAuthority();
            String docId = DocumentsContract.getDocumentId(uri);
            if ("com.android.externalstorage.documents".equals(authority)) {
                String[] split = docId.split(":");
                // For example, "primary:Download/a.pdf" gives the external storage directory +
                // "/Download/a.pdf". Other volume ids fall through to null.
                if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                // For example, "raw:/storage/emulated/0/Download/x.pdf" gives the path after the
                // prefix.
                if (docId.startsWith("raw:")) {
                    return docId.substring("raw:".length());
                }
                try {
                    Uri contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                    return getDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            } else if ("com.android.providers.media.documents".equals(authority)) {
                // For example, "image:42" selects the images collection and queries _id=? with
                // "42". A type other than image, video or audio leaves contentUri null and returns
                // null.
                String[] split = docId.split(":");
                Uri contentUri = null;
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                if (contentUri != null && split.length > 1) {
                    return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
                }
            }
            return null;
        }
        if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        }
        if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    /**
     * Copies what uri points at into a file in the app's cache folder and returns that file's
     * path. Used when the picked image has no path of its own.
     */
    public static String copyToCache(Context context, Uri uri) throws IOException {
        ContentResolver resolver = context.getContentResolver();
        // A null or unknown MIME type gives no extension, so "jpg" is used.
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri));
        if (TextUtils.isEmpty(extension)) {
            extension = "jpg";
        }
        // The millisecond timestamp keeps repeated picks from reusing the same name.
        File file = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis() + "." + extension);
        InputStream inputStream = resolver.openInputStream(uri);
        // A null stream is turned into an IOException. Exceptions from opening or copying reach
        // the caller.
        if (inputStream == null) {
            throw new IOException("Cannot open " + uri);
        }
        // The output stream is closed here; copy closes the input.
        try (OutputStream outputStream = new FileOutputStream(file)) {
            copy(inputStream, outputStream);
        }
        return file.getPath();
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            // moveToFirst is false when there are no rows, and the method then falls through to
            // null.
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                // getColumnIndex returns -1 when the provider has no DATA column.
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed on every path, including the early return of the value.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /** Copies in to out and closes in; out stays open. */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 only at end of stream, and only the count actually read is written.
            // For example, 10000 bytes arrive as 8192 and then 1808.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
        }
    }
}
