package com.galtelor.loaderdozer.serviceForm;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Log;

import com.galtelor.loaderdozer.utils.FilePath;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a picked document Uri into a file path for upload. A Uri with no readable file behind it
 * is copied into the cache folder. The result is never null.
 */
public class UploadFilePath {

    private Context mContext;

    public UploadFilePath(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * The real path when there is a readable file for the Uri, otherwise the path of a cache copy
     * named after the document. "" only when uri is null.
     */
    public String getFilePath(Uri uri) {
        if (uri == null) {
            return "";
        }
        try {
            String path = FilePath.getPath(mContext, uri);
            if (!TextUtils.isEmpty(path) && new File(path).canRead()) {
                return path;
            }
        } catch (Exception e) {
            Log.e("UploadFilePath", "no path for " + uri, e);
        }
        File file = new File(mContext.getCacheDir(), getFileName(uri));
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            inputStream = mContext.getContentResolver().openInputStream(uri);
            if (inputStream != null) {
                outputStream = new FileOutputStream(file);
                byte[] buffer = new byte[8192];
                int read;
                while ((read = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, read);
                }
            }
        } catch (Exception e) {
            Log.e("UploadFilePath", "could not copy " + uri, e);
        } finally {
            try {
                if (inputStream != null)
                    inputStream.close();
                if (outputStream != null)
                    outputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return file.getAbsolutePath();
    }

    // display name of the document, else the last path segment, else a time-based name
    private String getFileName(Uri uri) {
        String name = null;
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        if (TextUtils.isEmpty(name)) {
            name = uri.getLastPathSegment();
        }
        if (TextUtils.isEmpty(name)) {
            name = "upload_" + System.currentTimeMillis();
        }
        return name.replace('/', '_');
    }
}
