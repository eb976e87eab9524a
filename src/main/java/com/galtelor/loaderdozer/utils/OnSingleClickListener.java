package com.galtelor.loaderdozer.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that ignores clicks coming less than MIN_CLICK_INTERVAL after the last one it
 * passed on, so a double tap cannot submit a form twice.
 */
public abstract class OnSingleClickListener implements View.OnClickListener {

    private static final long MIN_CLICK_INTERVAL = 1000;

    private long mLastClickTime = -MIN_CLICK_INTERVAL;

    public abstract void onSingleClick(View v);

    @Override
    public final void onClick(View v) {
        long currentClickTime = SystemClock.elapsedRealtime();
        if (currentClickTime - mLastClickTime < MIN_CLICK_INTERVAL) {
            return;
        }
        mLastClickTime = currentClickTime;
        onSingleClick(v);
    }
}
