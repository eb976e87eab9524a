/*
 * Runs the app's launch under Robolectric with native graphics: SplashActivity, then the
 * onboarding pager on a first start, then HomeActivity. The PREF_IS_BOARDING_CHECK preference
 * picks the path: left unset, the splash shows the "welcome" onboarding fragment and Skip sets it,
 * while set beforehand, the splash goes on to home. The second test also prints home's visible
 * text and saves a screenshot of it, which native graphics mode makes possible.
 */
package com.galtelor.loaderdozer;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.galtelor.loaderdozer.activitities.homeactivity.HomeActivity;
import com.galtelor.loaderdozer.activitities.splash.SplashActivity;
import com.galtelor.loaderdozer.onBoarding.OnBoardingFragment;
import com.galtelor.loaderdozer.utils.SharedPref;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: launcher, onboarding, home. Also the README's start command, which prints and pictures the screen. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTest {

    @Test
    public void firstStartShowsOnboardingThenHome() throws Exception {
        SplashActivity splash = start(SplashActivity.class, null);
        // The main looper clock moves 2 seconds, so that work the splash posts with a delay of up
        // to that long has run before the fragment is looked up.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        OnBoardingFragment onBoarding = (OnBoardingFragment) splash.getSupportFragmentManager().findFragmentByTag("welcome");
        assertTrue(onBoarding != null && onBoarding.isVisible());
        ViewPager pager = splash.findViewById(R.id.view_pager);
        // The pager is moved to its page at index 2 before Skip is tapped.
        pager.setCurrentItem(2);
        splash.findViewById(R.id.btn_skip).performClick();
        // Skip must store the onboarding flag, so later starts go straight to home.
        assertTrue(SharedPref.read("PREF_IS_BOARDING_CHECK", false));
        drawerLoaded(next(splash, HomeActivity.class));
    }

    @Test
    public void launcherShowsHome() throws Exception {
        // Setting the flag before the splash starts takes the path without onboarding.
        SharedPref.write("PREF_IS_BOARDING_CHECK", true);
        SplashActivity splash = start(SplashActivity.class, null);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        HomeActivity home = next(splash, HomeActivity.class);
        RecyclerView recent = home.findViewById(R.id.recentAdsRV);
        waitFor(() -> count(recent) > 0);
        drawerLoaded(home);
        System.out.println("Screen text: " + texts(home.getWindow().getDecorView()));
        // The path is relative, so the picture lands under target in the directory the tests run
        // from.
        File png = new File("target/start-screen.png");
        screenshot(home, png);
        System.out.println("Screen picture: " + png.getAbsolutePath());
        assertEquals(home.getString(R.string.home_menu), ((android.widget.TextView) home.findViewById(R.id.titleTV)).getText().toString());
    }
}
