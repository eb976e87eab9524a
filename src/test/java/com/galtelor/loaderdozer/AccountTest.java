/*
 * Tests the account flows end to end: each test starts at Home and reaches the login screen
 * through loginScreen. It then checks the toasts, the preferences stored in SharedPref, and what
 * the test server accepts. serverTakes asks the server directly with a mobile and PIN, so a PIN
 * change is confirmed apart from what the app stored. Flows that have to wait for the server use
 * waitFor or waitForToast, while checks done before any request assert lastToast at once.
 */
package com.galtelor.loaderdozer;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.galtelor.loaderdozer.activitities.homeactivity.HomeActivity;
import com.galtelor.loaderdozer.activitities.splash.SplashActivity;
import com.galtelor.loaderdozer.login.LoginFragment;
import com.galtelor.loaderdozer.profile.GeneralFragment;
import com.galtelor.loaderdozer.register.RegisterFragment;
import com.galtelor.loaderdozer.utils.SharedPref;
import com.galtelor.loaderdozer.utils.Utils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 6: log in, register with OTP, reset a forgotten PIN, change the PIN; from the drawer header's "Login". */
public class AccountTest extends AppTest {

    /** Home as the launcher opens it; its drawer header's "Login" opens the login screen. */
    private SplashActivity loginScreen() {
        HomeActivity home = start(HomeActivity.class, null);
        home.findViewById(R.id.loginTV).performClick();
        // The click has to open SplashActivity with LoginFragment in its container, or every test
        // fails here.
        SplashActivity splash = next(home, SplashActivity.class);
        assertTrue(splash.getSupportFragmentManager().findFragmentById(R.id.container) instanceof LoginFragment);
        return splash;
    }

    private boolean serverTakes(String mobile, String pin) throws Exception {
        // True only for a JSON status of "1"; optString gives "" for a missing status, which
        // counts as refused.
        return "1".equals(new JSONObject(get("/MobileAPIs/loginConsumerForOrg?orgId=1&mobileNo=" + mobile
                + "&dt=DEVICES&password=" + pin)).optString("status"));
    }

    /** Types the number and the 4th PIN digit on the login screen and returns the Home it opens. */
    private HomeActivity logIn(SplashActivity splash, String mobile, String pin) {
        type(splash.getWindow().getDecorView(), R.id.mobileET, mobile);
        type(splash.getWindow().getDecorView(), R.id.passwordET, pin);
        // Finishing marks the point where the login screen has handed over to Home.
        waitFor(splash::isFinishing);
        return next(splash, HomeActivity.class);
    }

    @Test
    public void logInWithMobileAndPin() {
        SplashActivity splash = loginScreen();
        HomeActivity home = logIn(splash, "9876543210", "1234");
        assertEquals("Login successful", lastToast());
        assertTrue(SharedPref.read("LOGGED_IN", false));
        assertEquals("Ravi", SharedPref.read("FIRST_NAME", ""));
        assertEquals("Kumar", SharedPref.read("LAST_NAME", ""));
        assertEquals("501", SharedPref.read("USER_ID", ""));
        assertEquals("511", SharedPref.read("PREF_MACIDJOBID", ""));
        // The number and PIN are stored under keys outside Utils' logout list, which is what
        // changeThePinFromTheLoginScreen relies on.
        assertEquals("9876543210", SharedPref.read("PREF_MOBILE_NUMBER", ""));
        assertEquals("1234", SharedPref.read("PREF_LOGIN_PIN", ""));
        assertTrue(SharedPref.read("PREF_IS_SELLER", false));
        // Once logged in, Home hides the drawer's login link and shows the stored first and last
        // name.
        assertEquals(View.GONE, home.findViewById(R.id.loginTV).getVisibility());
        assertEquals("Ravi Kumar", ((TextView) home.findViewById(R.id.userNameTV)).getText().toString());
    }

    @Test
    public void logInRefusals() {
        SplashActivity splash = loginScreen();
        EditText pin = splash.findViewById(R.id.passwordET);
        type(splash.getWindow().getDecorView(), R.id.mobileET, "9876543210");
        // The PIN is set without any submit action, and the toast that follows shows that a full
        // 4-digit PIN submits on its own.
        pin.setText("9999");
        waitForToast(splash.getString(R.string.mobile_pin_incorrect));
        assertFalse(SharedPref.read("LOGGED_IN", false));

        type(splash.getWindow().getDecorView(), R.id.mobileET, "987654321");
        pin.setText("1234");
        // Checked at once, without waiting, so the 9-digit number is refused before any request is
        // made.
        assertEquals(splash.getString(R.string.enter_10_digit_mobile_number), lastToast());

        type(splash.getWindow().getDecorView(), R.id.mobileET, "9876543210");
        // Two digits do not submit on their own; the Done action makes the screen check them and
        // refuse.
        pin.setText("12");
        pin.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(splash.getString(R.string.enter_4_digit_pin), lastToast());
        // another IME action comes without a key event: it does nothing
        pin.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        // Runs any posted work, so the check below would catch a login set off by the non-Done
        // action.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(splash.isFinishing());

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow reports an active network that is not connected.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        pin.setText("1234");
        // Even the correct PIN is refused while there is no connection, and nothing is stored.
        assertEquals(splash.getString(R.string.no_network), lastToast());
        assertFalse(SharedPref.read("LOGGED_IN", false));
    }

    @Test
    public void registerWithOtp() throws Exception {
        SplashActivity splash = loginScreen();
        splash.findViewById(R.id.registerBTN).performClick();
        // Lets the fragment transaction commit before the container is read.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment register = splash.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(register instanceof RegisterFragment);
        View form = register.getView();

        type(form, R.id.mobileET, "9000000001");
        type(form, R.id.pinET, "1111");
        type(form, R.id.confirmPinET, "2222");
        form.findViewById(R.id.submitBTN).performClick();
        // The PIN mismatch is refused at once, before anything reaches the server.
        assertEquals(splash.getString(R.string.pin_conformpin_doesnt_match), lastToast());

        type(form, R.id.mobileET, "9876543210");
        type(form, R.id.confirmPinET, "1111");
        form.findViewById(R.id.submitBTN).performClick();
        // A number that is already registered is refused by the server, so the test has to wait
        // for the toast.
        waitForToast("Mobile number 9876543210 is already registered");

        // The PIN and confirm fields still hold "1111" from before; only the number changes.
        type(form, R.id.mobileET, "9000000001");
        form.findViewById(R.id.submitBTN).performClick();
        Dialog otpDialog = dialogWith(R.id.otpET);
        String otp = server.otpFor("9000000001");
        // Whichever of "0000" and "1111" differs from the issued OTP is typed, so it is wrong
        // whatever the server sent; if the OTP is "0000", "1111" goes in.
        type(otpDialog.getWindow().getDecorView(), R.id.otpET, otp.equals("0000") ? "1111" : "0000");
        otpDialog.findViewById(R.id.submitBTN).performClick();
        assertEquals("Please Enter Valid OTP.", lastToast());
        // A wrong OTP leaves the dialog open for another try.
        assertTrue(otpDialog.isShowing());

        type(otpDialog.getWindow().getDecorView(), R.id.otpET, otp);
        otpDialog.findViewById(R.id.submitBTN).performClick();
        waitFor(splash::isFinishing);
        next(splash, HomeActivity.class);
        assertEquals("Registration successful", lastToast());
        assertTrue(SharedPref.read("LOGGED_IN", false));
        assertEquals("9000000001", SharedPref.read("PREF_MOBILE_NUMBER", ""));
        // The server now accepts the new number with the PIN chosen at registration.
        assertTrue(serverTakes("9000000001", "1111"));
    }

    @Test
    public void resetAForgottenPinWithOtp() throws Exception {
        SplashActivity splash = loginScreen();
        splash.findViewById(R.id.forgotPasswordTV).performClick();
        Dialog forgot = dialogWith(R.id.otpSubmitBTN);
        View sheet = forgot.getWindow().getDecorView();
        EditText otpET = forgot.findViewById(R.id.otpET);

        type(sheet, R.id.mobileET, "9000000009");
        forgot.findViewById(R.id.otpSubmitBTN).performClick();
        waitForToast("Mobile number 9000000009 is not registered");
        // For an unregistered number the OTP field stays hidden.
        assertEquals(View.GONE, otpET.getVisibility());

        type(sheet, R.id.mobileET, "9876543210");
        forgot.findViewById(R.id.otpSubmitBTN).performClick();
        // The OTP field appears only once the server has sent a code.
        waitFor(() -> otpET.getVisibility() == View.VISIBLE);
        String otp = server.otpFor("9876543210");
        otpET.setText(otp.equals("0000") ? "1111" : "0000");
        // Setting the text alone checks the OTP; a wrong one is refused at once.
        assertEquals(splash.getString(R.string.please_enter_correct_pin), lastToast());
        otpET.setText(otp);
        // The correct OTP reveals the new PIN fields.
        assertEquals(View.VISIBLE, forgot.findViewById(R.id.pinET).getVisibility());
        type(sheet, R.id.pinET, "5678");
        type(sheet, R.id.confirmPinET, "5678");
        forgot.findViewById(R.id.submitBTN).performClick();
        waitForToast("PIN changed successfully");
        assertFalse(forgot.isShowing());

        EditText pin = splash.findViewById(R.id.passwordET);
        type(splash.getWindow().getDecorView(), R.id.mobileET, "9876543210");
        pin.setText("1234");
        // After the reset the old PIN is refused and the new one logs in.
        waitForToast(splash.getString(R.string.mobile_pin_incorrect));
        pin.setText("5678");
        waitFor(splash::isFinishing);
        next(splash, HomeActivity.class);
        assertTrue(SharedPref.read("LOGGED_IN", false));
    }

    @Test
    public void changeThePinFromTheLoginScreen() throws Exception {
        // a user who logged in once and logged out: the number and PIN stay
        login("9876543210", "1234");
        // Together these two lines stand in for a logout; "OnGOPref" is the file SharedPref reads,
        // and mode 0 is MODE_PRIVATE.
        SharedPref.write("LOGGED_IN", false);
        Utils.removeLoginPreferences(context.getSharedPreferences("OnGOPref", 0).edit());
        SplashActivity splash = loginScreen();
        splash.findViewById(R.id.reset_pinTV).performClick();
        Dialog reset = dialogWith(R.id.oldpinET);
        View sheet = reset.getWindow().getDecorView();
        View submit = reset.findViewById(R.id.submitBTN);

        // Each row holds old PIN, new PIN, confirm PIN and the toast expected; an empty PIN and a
        // 2-digit PIN get the same message.
        String[][] refused = {{"0000", "5678", "5678", "Entered pin did not match."},
                {"1234", "", "", "Please enter pin."},
                {"1234", "56", "56", "Please enter pin."},
                {"1234", "5678", "", "Please enter confirm pin."},
                {"1234", "5678", "5679", "Enter pin not match."}};
        for (String[] r : refused) {
            type(sheet, R.id.oldpinET, r[0]);
            type(sheet, R.id.newPinET, r[1]);
            type(sheet, R.id.confirmPinET, r[2]);
            submit.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(r[3], lastToast());
            // Every refusal leaves the dialog open.
            assertTrue(reset.isShowing());
        }
        // None of the refused attempts changed the PIN on the server.
        assertTrue(serverTakes("9876543210", "1234"));

        // The old PIN field still holds "1234" from the last row, so only the new PIN and its
        // confirm are retyped.
        type(sheet, R.id.newPinET, "5678");
        type(sheet, R.id.confirmPinET, "5678");
        submit.performClick();
        // The dialog closes right after submit, before the server's toast arrives.
        assertFalse(reset.isShowing());
        waitForToast("PIN changed successfully");
        assertTrue(serverTakes("9876543210", "5678"));
        assertFalse(serverTakes("9876543210", "1234"));
    }

    @Test
    public void changeThePinFromTheProfileLogsOut() throws Exception {
        login("9876543210", "1234");
        HomeActivity home = start(HomeActivity.class, null);
        home.findViewById(R.id.headerLL).performClick();
        // Moves the main looper clock on by 500 ms, so work posted with a delay up to that runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Fragment profile = home.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(String.valueOf(profile), profile instanceof GeneralFragment);
        EditText firstName = profile.getView().findViewById(R.id.firstName);
        // Waits until the profile form has been filled with the user's first name.
        waitFor(() -> "Ravi".equals(firstName.getText().toString()));

        profile.getView().findViewById(R.id.changPasswd).performClick();
        Dialog reset = dialogWith(R.id.oldpinET);
        View sheet = reset.getWindow().getDecorView();
        type(sheet, R.id.oldpinET, "1234");
        type(sheet, R.id.newPinET, "5678");
        type(sheet, R.id.confirmPinET, "5678");
        reset.findViewById(R.id.submitBTN).performClick();
        // The confirmation is found by the platform's message id.
        AlertDialog done = (AlertDialog) dialogWith(android.R.id.message);
        assertTrue(((TextView) done.findViewById(android.R.id.message)).getText().toString().startsWith("Password changed successfully"));
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Confirming logs the user out, and the server now holds the new PIN.
        assertFalse(SharedPref.read("LOGGED_IN", false));
        assertTrue(serverTakes("9876543210", "5678"));
        // Home's next started activity must be the login screen, which opens on LoginFragment.
        Intent again = shadowOf(home).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), again.getComponent().getClassName());
        SplashActivity splash = start(SplashActivity.class, again);
        assertTrue(splash.getSupportFragmentManager().findFragmentById(R.id.container) instanceof LoginFragment);
    }
}
