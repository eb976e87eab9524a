/*
 * Robolectric tests for the home screen's drawer, covering its header for a guest or a logged-in
 * user and its About Us, Share and Logout rows. The last test starts the splash screen without a
 * network. Rows are tapped after the drawer is opened with the toolbar's menu button. Results are
 * read from the fragment container, started intents, the latest dialog and SharedPref. The logout
 * test ends on a new HomeActivity and checks its rows, to show the new screen is built from the
 * logged-out state.
 */
package com.galtelor.loaderdozer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.galtelor.loaderdozer.activitities.homeactivity.HomeActivity;
import com.galtelor.loaderdozer.activitities.splash.SplashActivity;
import com.galtelor.loaderdozer.contact.aboutUs.AboutUsFragment;
import com.galtelor.loaderdozer.login.LoginFragment;
import com.galtelor.loaderdozer.utils.SharedPref;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 5: the drawer of HomeActivity (rows from the server's ProductCategories), its header, and the offline start. */
public class HomeDrawerTest extends AppTest {

    /** Opens the drawer with the toolbar's menu button and taps the row showing that text. */
    private void tapRow(HomeActivity home, String text) {
        home.findViewById(R.id.menuTV).performClick();
        // Idling lets the drawer open and lay out its rows before a row is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        tapDrawer(home, text);
    }

    private static boolean hasRow(HomeActivity home, String text) {
        // findRow gives null when no drawer row shows that text.
        return findRow(home.findViewById(R.id.navigationRV), text) != null;
    }

    @Test
    public void aboutUsRowOpensAboutUs() {
        HomeActivity home = home();
        tapRow(home, "About Us");
        Fragment about = home.getSupportFragmentManager().findFragmentById(R.id.container);
        // The fragment is printed as the failure message, so a wrong fragment class shows up when
        // the assertion fails.
        assertTrue(String.valueOf(about), about instanceof AboutUsFragment && about.isVisible());
        assertEquals("About Us", ((TextView) about.getView().findViewById(R.id.titleTV)).getText().toString());
        // Both the fragment's own title and the toolbar's title must read "About Us".
        assertEquals("About Us", ((TextView) home.findViewById(R.id.toolbar).findViewById(R.id.titleTV)).getText().toString());
        assertTrue(texts(about.getView()).contains(home.getString(R.string.about_us_text)));
    }

    @Test
    public void shareRowOpensTheChooserWithTheAppText() {
        HomeActivity home = home();
        tapRow(home, "Share");
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Loaders & Dozers", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("http://app-invite.example/Application/invite"));
    }

    @Test
    public void logoutRowAsksThenClearsTheLoginAndRestartsHomeLoggedOut() throws Exception {
        login("9876543210", "1234");
        HomeActivity home = home();
        tapRow(home, "Logout");
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button closes the dialog without logging out, so the flag stays true and
        // nothing starts.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SharedPref.read("LOGGED_IN", false));
        assertNull(shadowOf(home).getNextStartedActivity());

        tapRow(home, "Logout");
        ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // Confirming clears the user's id, the user's name and the logged-in flag.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(SharedPref.read("LOGGED_IN", false));
        assertEquals("", SharedPref.read("USER_ID", ""));
        assertEquals("", SharedPref.read("FIRST_NAME", ""));
        // kept for the login screen's PIN change
        assertEquals("9876543210", SharedPref.read("PREF_MOBILE_NUMBER", ""));
        // Logout finishes this screen and starts a fresh HomeActivity, which the lines below check
        // in its logged-out form.
        assertTrue(home.isFinishing());
        HomeActivity again = drawerLoaded(next(home, HomeActivity.class));
        assertEquals(View.VISIBLE, again.findViewById(R.id.loginTV).getVisibility());
        assertTrue(hasRow(again, "Share"));
        // A guest's drawer keeps the Share row but has no Logout row.
        assertFalse(hasRow(again, "Logout"));
    }

    @Test
    public void headerShowsTheUserOrLogin() throws Exception {
        HomeActivity guest = home();
        TextView login = guest.findViewById(R.id.loginTV);
        assertEquals(View.VISIBLE, login.getVisibility());
        assertEquals("Login", login.getText().toString());
        assertEquals(View.GONE, guest.findViewById(R.id.userNameTV).getVisibility());
        // Tapping Login opens the splash screen with the login fragment in its container.
        login.performClick();
        SplashActivity splash = next(guest, SplashActivity.class);
        assertTrue(splash.getSupportFragmentManager().findFragmentById(R.id.container) instanceof LoginFragment);

        login("9876543210", "1234");
        HomeActivity home = home();
        TextView name = home.findViewById(R.id.userNameTV);
        TextView phone = home.findViewById(R.id.userPhoneTV);
        assertEquals(View.GONE, home.findViewById(R.id.loginTV).getVisibility());
        // filled on resume, before the drawer is opened
        assertEquals("Ravi Kumar", name.getText().toString());
        assertEquals("9876543210", phone.getText().toString());
        home.findViewById(R.id.menuTV).performClick();
        // The drawer gets a second of main-looper time to open, and the name must still be shown
        // afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, name.getVisibility());
        assertEquals("Ravi Kumar", name.getText().toString());
        assertTrue(hasRow(home, "Logout"));
    }

    @Test
    public void launcherWithoutNetworkSaysSoAndCloses() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is set to a disconnected Wi-Fi network before the splash screen
        // starts.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        SplashActivity splash = start(SplashActivity.class, null);
        assertEquals("Please check your internet.", lastToast());
        // Without a network the splash screen shows the no-internet toast and finishes itself.
        assertTrue(splash.isFinishing());
    }
}
