package com.galtelor.loaderdozer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galtelor.firebasechatlib.activities.ChatActivity;
import com.galtelor.loaderdozer.activitities.homeactivity.HomeActivity;
import com.galtelor.loaderdozer.login.LoginDataSource;
import com.galtelor.loaderdozer.utils.SharedPref;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared ground of the app's tests: the server replacement on the port of the base_url setting,
 * a bounded wait on the main looper for network callbacks, and screen helpers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected BackendServer server;
    protected Context context;

    @Before
    public void startServer() {
        context = RuntimeEnvironment.getApplication();
        server = BackendServer.start(Uri.parse(context.getString(R.string.base_url)).getPort());
        SharedPref.init(context);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, for at most 20 seconds. */
    protected void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (!condition.call()) {
                assertTrue("timed out", System.currentTimeMillis() < end);
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs the seeded user in as the app does with the server's answer. */
    protected JSONObject login(String mobile, String pin) throws Exception {
        JSONObject user = new JSONObject(get("/MobileAPIs/loginConsumerForOrg?orgId=1&mobileNo=" + mobile
                + "&dt=DEVICES&password=" + pin));
        LoginDataSource.setUserDetails(user);
        SharedPref.write("LOGGED_IN", true);
        return user;
    }

    /** A plain request to the server, as a test's own check. */
    protected String get(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(context.getString(R.string.base_url)
                + path.replace(" ", "%20")).openConnection();
        StringBuilder b = new StringBuilder();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(c.getInputStream(), "UTF-8"))) {
            for (String l; (l = r.readLine()) != null; ) b.append(l);
        }
        return b.toString();
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    /** Taps call and chat on an ad's or operator's details: the dialer gets the phone, the chat the owner's id. */
    protected static Intent callAndChat(Activity details, String phone, String ownerId) {
        details.findViewById(R.id.callBTN).performClick();
        Intent dial = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + phone, dial.getDataString());
        details.findViewById(R.id.chatBTN).performClick();
        Intent chat = shadowOf(details).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(ownerId, chat.getStringExtra("SELECTED_USER_ID"));
        return chat;
    }

    /** The activity that the given one started last, created and shown. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started", intent != null);
        assertTrue(intent.getComponent().getClassName(), type.getName().equals(intent.getComponent().getClassName()));
        return start(type, intent);
    }

    protected String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Runs the main looper until the latest toast is that text. */
    protected void waitForToast(String text) {
        waitFor(() -> text.equals(lastToast()));
    }

    /** The showing dialog that holds a view of that id (the app's custom dialogs), the latest first, waiting for it. */
    protected Dialog dialogWith(int id) {
        Dialog[] found = new Dialog[1];
        waitFor(() -> {
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            for (int i = shown.size() - 1; i >= 0 && found[0] == null; i--)
                if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) found[0] = shown.get(i);
            return found[0] != null;
        });
        return found[0];
    }

    /** Home as the launcher opens it, once its drawer rows have come from the server. */
    protected HomeActivity home() {
        return drawerLoaded(start(HomeActivity.class, null));
    }

    /** Waits until the drawer of that Home has its rows from the server (more than 3), and returns the Home. */
    protected HomeActivity drawerLoaded(HomeActivity home) {
        RecyclerView drawer = home.findViewById(R.id.navigationRV);
        waitFor(() -> count(drawer) > 3);
        return home;
    }

    /** Taps the drawer row of that Home that shows the text, and lets the main looper run. */
    protected static void tapDrawer(HomeActivity home, String text) {
        clickItem(home.findViewById(R.id.navigationRV), text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The number of items of a list, 0 while it has no adapter. */
    protected static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The row of a list that shows the text, scrolled onto the screen, or null if none does. */
    protected static View findRow(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && texts(holder.itemView).contains(text)) return holder.itemView;
        }
        return null;
    }

    /** The row of a list that shows the text, scrolled onto the screen; fails if none does. */
    protected static View row(RecyclerView list, String text) {
        View row = findRow(list, text);
        if (row == null) throw new AssertionError("no row " + text);
        return row;
    }

    /** Clicks the row of a list that shows the text, scrolling to it first. */
    protected static void clickItem(RecyclerView list, String text) {
        row(list, text).performClick();
    }

    /** Scrolls the list to its last item, as a user's fling does, and lets the layout run. */
    protected static void scrollToEnd(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the activity's view with that id. */
    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of a form's field, found by its tag. */
    protected static String text(View form, String tag) {
        return ((TextView) form.findViewWithTag(tag)).getText().toString();
    }

    /** Types into a form's field, found by its tag. */
    protected static void type(View form, String tag, String text) {
        ((EditText) form.findViewWithTag(tag)).setText(text);
    }

    /** Types into the field with that id under root. */
    protected static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /**
     * Taps a form's selection field and picks the item in the list dialog it opens; checks that the
     * dialog showed, closed on the pick, and that the field shows the item.
     */
    protected static void choose(View form, String tag, String item) {
        ((View) form.findViewWithTag(tag)).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ListView list = dialog.findViewById(R.id.listView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (item.equals(list.getAdapter().getItem(i).toString())) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                shadowOf(Looper.getMainLooper()).idle();
                assertTrue(!dialog.isShowing());
                assertEquals(item, text(form, tag));
                return;
            }
        }
        throw new AssertionError("no " + item + " in " + tag);
    }

    /** The one server record whose key has that value; fails if there is none or more than one. */
    protected static JSONObject only(JSONArray records, String key, String value) {
        JSONObject found = null;
        for (int i = 0; i < records.length(); i++) {
            if (value.equals(records.getJSONObject(i).optString(key))) {
                assertTrue("two records " + value, found == null);
                found = records.getJSONObject(i);
            }
        }
        assertNotNull("no record " + value, found);
        return found;
    }

    /** Every shown text of a view tree, in order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), out);
    }

    /** Draws the activity's window into a PNG file. */
    protected static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        int w = 480, h = 800;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
