package com.galtelor.loaderdozer.serviceForm;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.galtelor.loaderdozer.utils.FilePath;

import java.io.File;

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
     * The real path when there is a readable file for the Uri, otherwise the path of a cache copy;
     * "" when neither can be had.
     */
    public String getFilePath(Uri uri) {
        try {
            String path = FilePath.getPath(mContext, uri);
            if (!TextUtils.isEmpty(path) && new File(path).canRead()) {
                return path;
            }
            return FilePath.copyToCache(mContext, uri);
        } catch (Exception e) {
            Log.e("UploadFilePath", "no file for " + uri, e);
            return "";
        }
    }
}
