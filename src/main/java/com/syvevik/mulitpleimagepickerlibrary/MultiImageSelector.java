/*
 * Collects picker options through chained setters on one shared instance, then packs them into an
 * Intent that starts MultiImageSelectorActivity for a result. Both start and startCamera check
 * storage-read permission first (on API 16 and above) and show a short toast instead of launching
 * when it is missing. Because the options live in the singleton, a value set for one launch
 * carries over to later launches unless it is set again. startCamera sends the same extras plus an
 * open_camera flag.
 */
package com.syvevik.mulitpleimagepickerlibrary;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * 多图选择器
 */
public class MultiImageSelector {

    public static final String EXTRA_RESULT = "select_result";
    /**
     * Built only by create(), since the constructor is private, so every setter returning it
     * returns the same object it was called on.
     */
    private static MultiImageSelector sSelector;
    private boolean mShowCamera = true;
    /**
     * Defaults reach the activity as max_select_count and min_select_count when the caller never
     * calls count or minCount.
     */
    private int mMaxCount = 6;
    private int mMinCount = 1;
    // 0 = single select, 1 = multi select
    private int mMode = 1;
    /**
     * Only the reference is stored; while it stays null, createIntent leaves out the default_list
     * extra entirely.
     */
    private ArrayList<String> mOriginData;

    private MultiImageSelector() {
    }

    /**
     * Singleton, return the shared Selector instance.
     */
    public static MultiImageSelector create() {
        // Lazy creation: the first call builds the instance and every later call returns it with
        // whatever options earlier callers left behind.
        if (sSelector == null) {
            sSelector = new MultiImageSelector();
        }

        return sSelector;
    }

    /**
     * Whether to show the camera
     */
    public MultiImageSelector showCamera(boolean show) {
        mShowCamera = show;
        return sSelector;
    }

    /**
     * Set image count limit
     */
    public MultiImageSelector count(int count) {
        mMaxCount = count;
        return sSelector;
    }

    public MultiImageSelector minCount(int count) {
        mMinCount = count;
        return sSelector;
    }

    /**
     * Single image select mode
     */
    public MultiImageSelector single() {
        mMode = 0;
        return sSelector;
    }

    /**
     * Multi image select mode
     */
    public MultiImageSelector multi() {
        mMode = 1;
        return sSelector;
    }

    /**
     * Original select data set
     */
    public MultiImageSelector origin(ArrayList<String> images) {
        mOriginData = images;
        return sSelector;
    }

    /**
     * Start image select activity for result
     */
    public void start(Activity activity, int requestCode) {
        if (hasPermission(activity)) {
            activity.startActivityForResult(createIntent(activity), requestCode);
        } else {
            Toast.makeText(activity, R.string.error_no_permission,
                    Toast.LENGTH_SHORT).show();
        }
    }

    public void start(Fragment fragment, int requestCode) {
        final Context context = fragment.getContext();
        if (hasPermission(context)) {
            fragment.startActivityForResult(createIntent(context), requestCode);
        } else {
            Toast.makeText(context, R.string.error_no_permission,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Below API 16 this returns true without asking, so launching always proceeds on those
     * versions.
     */
    private boolean hasPermission(Context context) {
        // The storage permission is only checked from API level 16 on
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN ||
                ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED;
    }

    private Intent createIntent(Context context) {
        // Each option becomes an extra under a fixed key, for example max_select_count 6 and
        // select_count_mode 1 with the defaults.
        Intent intent = new Intent(context, MultiImageSelectorActivity.class);
        intent.putExtra("show_camera", mShowCamera);
        intent.putExtra("max_select_count", mMaxCount);
        intent.putExtra("min_select_count", mMinCount);
        if (mOriginData != null) {
            intent.putStringArrayListExtra("default_list", mOriginData);
        }
        intent.putExtra("select_count_mode", mMode);
        return intent;
    }

    /**
     * Open camera for photo
     */
    public void startCamera(Activity activity, int requestCode) {
        if (hasPermission(activity)) {
            Intent intent = createIntent(activity);
            // Added after createIntent, so a camera launch carries every picker option as well as
            // this flag.
            intent.putExtra("open_camera", true);
            activity.startActivityForResult(intent, requestCode);
        } else {
            Toast.makeText(activity, R.string.error_no_permission,
                    Toast.LENGTH_SHORT).show();
        }
    }

    public void startCamera(Fragment fragment, int requestCode) {
        final Context context = fragment.getContext();
        if (hasPermission(context)) {
            Intent intent = createIntent(context);
            intent.putExtra("open_camera", true);
            fragment.startActivityForResult(intent, requestCode);
        } else {
            Toast.makeText(context, R.string.error_no_permission,
                    Toast.LENGTH_SHORT).show();
        }
    }
}
