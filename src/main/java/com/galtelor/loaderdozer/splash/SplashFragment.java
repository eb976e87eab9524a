/*
 * The fragment posts one Runnable to a Handler each time it resumes and removes it on pause, so
 * the next screen opens only after SPLASH_DELAY of uninterrupted visibility. When the delay ends,
 * openNextScreen reads the onboarding flag through SharedPref. It then either asks the host
 * SplashActivity to open the onboarding screen, passing on the optional "Type" argument, or starts
 * HomeActivity. The host activity must be a SplashActivity, because of the cast in openNextScreen.
 */
package com.galtelor.loaderdozer.splash;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galtelor.loaderdozer.R;
import com.galtelor.loaderdozer.activitities.homeactivity.HomeActivity;
import com.galtelor.loaderdozer.activitities.splash.SplashActivity;
import com.galtelor.loaderdozer.utils.SharedPref;

/**
 * Shown briefly at launch. Then, until onboarding has been seen once (PREF_IS_BOARDING_CHECK,
 * written by OnBoardingFragment), the onboarding slides replace it; afterwards HomeActivity
 * opens and the splash activity finishes.
 */
public class SplashFragment extends Fragment {

    /**
     * In milliseconds, so 1.5 seconds, counted again from every onResume.
     */
    private static final long SPLASH_DELAY = 1500;
    private final Handler handler = new Handler();
    /**
     * Kept as one field so that removeCallbacks in onPause matches the exact Runnable that was
     * posted.
     */
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            openNextScreen();
        }
    };

    public SplashFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_splash, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        handler.postDelayed(next, SPLASH_DELAY);
    }

    @Override
    public void onPause() {
        // Leaving before the delay ends cancels the move; it is scheduled again on return.
        handler.removeCallbacks(next);
        super.onPause();
    }

    private void openNextScreen() {
        FragmentActivity activity = getActivity();
        // The post can still run after the fragment has left its activity or the activity is
        // finishing; in those cases nothing is opened.
        if (activity == null || activity.isFinishing() || !isResumed()) {
            return;
        }
        // When SharedPref has not been initialised, read returns the false default, so onboarding
        // is shown.
        if (!SharedPref.read("PREF_IS_BOARDING_CHECK", false)) {
            // getArguments is null when the fragment was created without a Bundle; type is then
            // null.
            String type = getArguments() != null ? getArguments().getString("Type") : null;
            ((SplashActivity) activity).openScreen(SplashActivity.ScreenOnBoard, type, false);
        } else {
            startActivity(new Intent(activity, HomeActivity.class));
            // Finishing the splash activity keeps it out of the back stack, so Back from
            // HomeActivity does not return here.
            activity.finish();
        }
    }
}
