/*
 * Hosts the start-up screens as fragments in one container, and an int code from the launching
 * intent picks splash, on-boarding, register or login. onCreate reads that code and an optional
 * metaData string, checks connectivity, and on a fresh start passes the choice to openScreen,
 * which other code can also call to switch screens. CurrentScreen holds the last code opened, so a
 * repeated request does nothing.
 */
package com.galtelor.loaderdozer.activitities.splash;

import android.content.Intent;
import android.os.Bundle;

import com.galtelor.loaderdozer.R;
import com.galtelor.loaderdozer.activitities.BaseActivity;
import com.galtelor.loaderdozer.login.LoginFragment;
import com.galtelor.loaderdozer.onBoarding.OnBoardingFragment;
import com.galtelor.loaderdozer.register.RegisterFragment;
import com.galtelor.loaderdozer.splash.SplashFragment;
import com.galtelor.loaderdozer.utils.SharedPref;
import com.galtelor.loaderdozer.utils.Utils;

public class SplashActivity extends BaseActivity {

    public static final int ScreenOnBoard = 1;
    public static final int ScreenRegister = 2;
    public static final int ScreenLogin = 3;
    private static final int ScreenSplash = 0;
    /**
     * Code of the fragment last opened; -1 matches none of the codes, so the first openScreen call
     * always proceeds.
     */
    private int CurrentScreen = -1;
    private int contentFrame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_splash);
        super.onCreate(savedInstanceState);
        SharedPref.init(this);
        contentFrame = R.id.container;

        Intent intent = getIntent();
        int screen = intent.getIntExtra("screen", ScreenSplash);
        String metaData = intent.getStringExtra("metaData");
        // finish() only marks the activity to close; onCreate keeps running, so the toast shows
        // and the initial screen below is still opened.
        if (!Utils.isNetworkAvailable(this)) {
            Utils.toast("Please check your internet.", this);
            finish();
        }
        // On recreation the fragment manager restores fragments already added, so a new one is
        // added only on a fresh start.
        if (savedInstanceState == null) {
            // Splash gets the fixed type "FirstTime"; other screens get the caller's metaData,
            // which may be null.
            if (screen == ScreenSplash)
                openScreen(screen, "FirstTime", true);
            else
                openScreen(screen, metaData, true);
        }
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void registerListeners() {

    }

    public void openScreen(int screen, String type, boolean back) {

        Bundle bundle = new Bundle();
        bundle.putString("Type", type);
        // Example: calling openScreen(ScreenLogin, ...) twice in a row makes one transaction, and
        // the second call returns here. A code outside 0 to 3 is still stored but opens nothing.
        if (CurrentScreen != screen)
            CurrentScreen = screen;
        else
            return;
        switch (screen) {
            case ScreenSplash:

                SplashFragment splash = new SplashFragment();
                splash.setArguments(bundle);
                startTransaction(back, contentFrame, splash, "splash");
                break;
            case ScreenOnBoard:
                OnBoardingFragment welcome = new OnBoardingFragment();
                welcome.setArguments(bundle);
                startTransaction(back, contentFrame, welcome, "welcome");
                break;
            case ScreenRegister:
                RegisterFragment register = new RegisterFragment();
                register.setArguments(bundle);
                startTransaction(back, contentFrame, register, "register");
                break;
            case ScreenLogin:
                LoginFragment fragment = new LoginFragment();
                fragment.setArguments(bundle);
                startTransaction(back, contentFrame, fragment, "login");
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // After the default back handling the activity is finished as well, so back leaves the
        // start-up screens.
        super.onBackPressed();
        finish();
    }
}
