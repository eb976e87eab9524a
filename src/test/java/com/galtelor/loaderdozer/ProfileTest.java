/*
 * Robolectric tests of the profile screen, which opens in the home activity when the drawer header
 * is tapped. openProfile sets the shared home and profile fields, and every other helper looks its
 * views up through profile, so openProfile must run first in each test. message and save tap a
 * view and return the toast that follows. pick opens a list dialog and taps rows by their text,
 * and submit confirms a multi-choice dialog. The tests check what a save writes to the test
 * server's MacIdInfo records and to SharedPref, the validation messages in the order they appear,
 * the navigation rows, and the upload of a picked picture.
 */
package com.galtelor.loaderdozer;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.galtelor.firebasechatlib.activities.ChatListActivity;
import com.galtelor.loaderdozer.activitities.homeactivity.HomeActivity;
import com.galtelor.loaderdozer.product.sale.PostTypeListActivity;
import com.galtelor.loaderdozer.utils.SharedPref;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile: view and update it, change its picture (jobs J22, J23). */
public class ProfileTest extends AppTest {

    /**
     * Replaced on each openProfile call; the tests read started activities, requested permissions
     * and delivered results through its shadow.
     */
    private HomeActivity home;
    /**
     * Root view of the fragment tagged "generalFragment"; it is stale after a second openProfile
     * until that call reassigns it.
     */
    private View profile;

    /** Home of the logged-in user; the drawer header opens the profile, filled from the server. */
    private void openProfile() {
        home = start(HomeActivity.class, null);
        home.findViewById(R.id.headerLL).performClick();
        // Advances the main looper by 400 ms so posted and delayed work runs before the fragment
        // lookup; if the fragment is not attached yet, getView is called on null and the helper
        // throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        profile = home.getSupportFragmentManager().findFragmentByTag("generalFragment").getView();
        RecyclerView roles = profile.findViewById(R.id.userTypesRV);
        // The roles list filling up is the sign that the server's data has arrived; the field
        // assertions that follow depend on it.
        waitFor(() -> count(roles) > 0);
    }

    /**
     * The cast throws ClassCastException if the id names a view that is not an EditText.
     */
    private String text(int id) {
        return ((EditText) profile.findViewById(id)).getText().toString();
    }

    /** Taps the view and gives the message it shows (at once for a check, after the server's answer otherwise). */
    private String message(int id) {
        // Taking the count before the tap means a toast shown earlier cannot satisfy the wait, so
        // the helper works whether the message comes at once or after a server reply.
        int shown = ShadowToast.shownToastCount();
        profile.findViewById(id).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > shown);
        return lastToast();
    }

    private String save() {
        return message(R.id.save);
    }

    /** The image view shows a picture that comes from no resource (not its placeholder). */
    private static boolean showsPicture(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable
                && !shadowOf(((BitmapDrawable) view.getDrawable()).getBitmap()).getDescription().contains("resource:");
    }

    /** Taps the view, waits for the dialog it opens (after the server's answer) and taps the items shown as texts. */
    private Dialog pick(int id, String... items) {
        // Remembering the previous dialog makes the wait require a newly opened one rather than a
        // dialog left over from an earlier pick.
        Dialog before = ShadowDialog.getLatestDialog();
        profile.findViewById(id).performClick();
        // All three conditions are needed, because the list can be filled in after the dialog is
        // shown; find returning null would break the loop below.
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView()) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = find(dialog.getWindow().getDecorView());
        for (String item : items) {
            // Every row is compared by toString, so an item matching no row clicks nothing without
            // failing, and the clicks follow argument order: "Excavator", "Crane" yields the field
            // text "Excavator,Crane".
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (list.getAdapter().getItem(i).toString().equals(item)) list.performItemClick(null, i, i);
            }
        }
        // Runs the click handlers queued on the main looper before the dialog is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /**
     * Depth-first search in child order that returns the first ListView found, or null when the
     * tree has none.
     */
    private static ListView find(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    /**
     * Only support-library AlertDialogs have this button; the positive button commits the rows
     * ticked in a multi-choice dialog.
     */
    private static void submit(Dialog dialog) {
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tickOperators() {
        RecyclerView roles = profile.findViewById(R.id.userTypesRV);
        // Assumes the operator role is at adapter position 0 and already laid out; otherwise
        // findViewHolderForAdapterPosition returns null.
        roles.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.checkbox).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void headerOpensProfileFromServerAndSaveUpdatesServerAndPrefs() throws Exception {
        // A supplier brand and model on the server, which a save must carry back unchanged.
        get("/MobileApis/updateMultipleProperties?jobId=511&ownerId=1&jsonString="
                + URLEncoder.encode("{\"Brand\":\"Caterpillar\",\"Model\":\"320D\"}", "UTF-8"));
        login("9876543210", "1234");
        openProfile();
        assertEquals("Ravi", text(R.id.firstName));
        assertEquals("Kumar", text(R.id.lastName));
        assertEquals("ravi.kumar@example.com", text(R.id.emailEt));
        assertEquals("9876543210", text(R.id.mobileNumberEt));
        // The operator card stays hidden until the operator role is ticked, as the assertion after
        // tickOperators shows.
        assertEquals(View.GONE, profile.findViewById(R.id.operatorCV).getVisibility());

        type(profile, R.id.firstName, "Ravindra");
        type(profile, R.id.emailEt, "ravindra@example.com");
        ((Spinner) profile.findViewById(R.id.sp_gender)).setSelection(1);
        tickOperators();
        assertEquals(View.VISIBLE, profile.findViewById(R.id.operatorCV).getVisibility());
        // The order matters: the state and district fields refuse to open until the field before
        // them has a value, as the checks test shows.
        pick(R.id.existingLocationOperatorET, "South India");
        pick(R.id.stateOperatorET, "Karnataka");
        pick(R.id.districtsOperatorET, "Mysuru");
        // Multi-choice dialogs need submit to take effect; the single-choice picks above apply on
        // tap alone.
        submit(pick(R.id.typeEquipmenOperatortET, "Excavator", "Crane"));
        submit(pick(R.id.prefLocationOperatorET, "West India", "North India"));
        assertEquals("Mysuru", text(R.id.districtsOperatorET));
        assertEquals("West India,North India", text(R.id.prefLocationOperatorET));
        assertEquals("Excavator,Crane", text(R.id.typeEquipmenOperatortET));
        type(profile, R.id.experienceOperatorET, "8");
        type(profile, R.id.licenceOperatortET, "KA0920150012345");
        profile.findViewById(R.id.available).performClick();
        assertEquals("Updated Successfully", save());

        // In the record, single picks carry their id in parentheses, multi-choice equipment is
        // joined with '#' rather than the comma the field shows, and preferred locations are
        // stored as displayed.
        JSONObject saved = only(server.records("MacIdInfo"), "id", "511");
        assertEquals("Ravindra", saved.getString("firstName"));
        assertEquals("ravindra@example.com", saved.getString("Email"));
        assertEquals("Female", saved.getString("gender"));
        assertEquals("true", saved.getString("Operator"));
        assertEquals("Excavator(21)#Crane(25)", saved.getString("Type Of Equipment Handled"));
        assertEquals("South India(62)", saved.getString("Existing Location"));
        assertEquals("Karnataka(66)", saved.getString("States"));
        assertEquals("Mysuru(77)", saved.getString("Districts"));
        assertEquals("West India,North India", saved.getString("Preferred Locations"));
        assertEquals("8", saved.getString("Years Of Experience"));
        assertEquals("Available", saved.getString("Working Status"));
        // Brand and Model were set on the server before login and never edited, so they must
        // survive the save unchanged.
        assertEquals("Caterpillar", saved.getString("Brand"));
        assertEquals("320D", saved.getString("Model"));
        // A successful save also copies the new values into SharedPref.
        assertEquals("Ravindra", SharedPref.read("FIRST_NAME", ""));
        assertEquals("ravindra@example.com", SharedPref.read("EMAIL_ID", ""));
        assertTrue(SharedPref.read("PREF_IS_OPERATOR", false));
        assertEquals("Caterpillar", SharedPref.read("PREF_Brand", ""));

        // Opened again, a save that leaves the equipment types alone keeps them.
        openProfile();
        // Only the experience changes, so the stored equipment string must not be rebuilt from the
        // reloaded field.
        type(profile, R.id.experienceOperatorET, "9");
        assertEquals("Updated Successfully", save());
        assertEquals("Excavator(21)#Crane(25)", only(server.records("MacIdInfo"), "id", "511").getString("Type Of Equipment Handled"));
    }

    @Test
    public void profileChecksShowTheirMessages() throws Exception {
        get("/MobileAPIs/regAndloyaltyAPI?orgId=1&password=1111&mobileNo=9000000002");
        login("9000000002", "1111");
        openProfile();
        // Each assertion clears one check, proving the order: names, email, mobile, network, then
        // the operator fields.
        assertEquals("Please enter first name", save());
        type(profile, R.id.firstName, "Anil");
        assertEquals("Please enter last name", save());
        type(profile, R.id.lastName, "Sharma");
        type(profile, R.id.emailEt, "anil.sharma");
        assertEquals("Please enter valid email", save());
        // An empty email passes; only a malformed one is rejected.
        type(profile, R.id.emailEt, "");
        type(profile, R.id.mobileNumberEt, "90000");
        assertEquals("Please enter valid mobile number", save());
        type(profile, R.id.mobileNumberEt, "9000000002");
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored after the offline save is checked.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        ShadowConnectivityManager network = shadowOf(connectivity);
        network.setActiveNetworkInfo(null);
        assertEquals("Please Connect to internet", save());
        network.setActiveNetworkInfo(online);

        tickOperators();
        assertEquals("Please enter types of equipments handled in Operator", save());
        submit(pick(R.id.typeEquipmenOperatortET, "Bulldozer"));
        assertEquals("Please enter years of experience as a operator", save());
        type(profile, R.id.experienceOperatorET, "3");
        assertEquals("Please enter Licence number", save());
        type(profile, R.id.licenceOperatortET, "UP3220180012345");
        assertEquals("Please enter work status", save());
        profile.findViewById(R.id.currentlyWorking).performClick();
        assertEquals("Please select existing location.", save());
        // Tapping the state field before an existing location is chosen shows the same message as
        // the save.
        assertEquals("Please select existing location.", message(R.id.stateOperatorET));
        pick(R.id.existingLocationOperatorET, "North India");
        assertEquals("Please select state.", save());
        // This message lacks the trailing period that the save's state message has.
        assertEquals("Please select state", message(R.id.districtsOperatorET));
        pick(R.id.stateOperatorET, "Delhi");
        assertEquals("Please select district.", save());
        pick(R.id.districtsOperatorET, "New Delhi");
        assertEquals("Please enter preferred locations", save());
        // None of the failed saves reached the server, so the Operator flag is still "false" for
        // the job id kept in SharedPref.
        assertEquals("false", only(server.records("MacIdInfo"), "id", SharedPref.read("PREF_MACIDJOBID", "")).getString("Operator"));
    }

    @Test
    public void profileRowsOpenMyPostsAndMyChats() throws Exception {
        login("9876543210", "1234");
        openProfile();
        profile.findViewById(R.id.myPosts).performClick();
        // getNextStartedActivity removes the intent it returns, so the chats check below sees only
        // the next one.
        Intent posts = shadowOf(home).getNextStartedActivity();
        assertEquals(PostTypeListActivity.class.getName(), posts.getComponent().getClassName());
        assertEquals("myAds", posts.getStringExtra("typeName"));
        profile.findViewById(R.id.myChats).performClick();
        ShadowActivity.IntentForResult chats = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(ChatListActivity.class.getName(), chats.intent.getComponent().getClassName());
        // The chats screen is started for a result with request code 1212.
        assertEquals(1212, chats.requestCode);
    }

    /** Legacy graphics: on JDK 17 the native BitmapFactory.decodeFile fails (java.io is not opened to it). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void pickedPictureIsCompressedUploadedSavedAndShownInDrawer() throws Exception {
        login("9876543210", "1234");
        openProfile();
        profile.findViewById(R.id.changeProfileImage).performClick();
        // The tap asks for storage permission first; the grant is delivered by hand so the picker
        // opens.
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});

        ShadowActivity.IntentForResult gallery = shadowOf(home).getNextStartedActivityForResult();
        // The started intent wraps the real picker intent in EXTRA_INTENT.
        Intent get = gallery.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
        assertEquals("image/*", get.getType());
        // Masked to the low 16 bits because the support FragmentActivity keeps a fragment's index
        // in the upper bits of the request code.
        assertEquals(10, gallery.requestCode & 0xffff);

        // 2400x1800 is expected to come back as 1280x960: the scale 1280/2400 gives 1800 ×
        // 1280/2400 = 960, keeping the 4:3 shape.
        Bitmap photo = Bitmap.createBitmap(2400, 1800, Bitmap.Config.ARGB_8888);
        File file = new File(context.getExternalFilesDir(null), "DCIM/photo.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(home).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        waitForToast("Updated Successfully");

        String url = SharedPref.read("PROFILE_IMAGE", "");
        assertTrue(url, url.startsWith(context.getString(R.string.base_url) + "/files/") && url.contains("501_profilePic"));
        assertEquals(url, only(server.records("MacIdInfo"), "id", "511").getString("Image"));
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // inJustDecodeBounds reads only the stored size into bounds without decoding the pixels.
        BitmapFactory.decodeFile(server.fileFor(url).getPath(), bounds);
        assertEquals(1280, bounds.outWidth);
        assertEquals(960, bounds.outHeight);
        assertTrue(showsPicture(profile.findViewById(R.id.profile_logo)));

        // A second pick, from an app whose rows carry no file path (as a FileProvider's): that picture is uploaded.
        File second = new File(context.getExternalFilesDir(null), "DCIM/second.png");
        try (FileOutputStream out = new FileOutputStream(second)) {
            Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A content URI served by Pictures, whose row gives only a display name; the bytes come
        // from the stream registered below.
        Uri picked = Uri.parse("content://" + Pictures.AUTHORITY + "/second.png");
        Robolectric.setupContentProvider(Pictures.class, Pictures.AUTHORITY);
        shadowOf(context.getContentResolver()).registerInputStream(picked, new FileInputStream(second));
        profile.findViewById(R.id.changeProfileImage).performClick();
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picked));
        // A second "Updated Successfully" toast cannot be told from the first, so the wait uses
        // the change of the saved URL instead.
        waitFor(() -> !url.equals(SharedPref.read("PROFILE_IMAGE", "")));
        BitmapFactory.decodeFile(server.fileFor(SharedPref.read("PROFILE_IMAGE", "")).getPath(), bounds);
        // The width of 600 is already under 1280, so the picture is stored at its own size.
        assertEquals(600, bounds.outWidth);

        // The drawer header of a fresh Home (toolbar home icon) loads the saved image instead of the placeholder.
        home.findViewById(R.id.homeIV).performClick();
        // next gives the new HomeActivity started by the icon tap; its header must load the saved
        // URL.
        ImageView header = next(home, HomeActivity.class).findViewById(R.id.profileIV);
        waitFor(() -> showsPicture(header));
    }

    /** An app's provider whose rows have a name but no file path (_data), as a FileProvider's. */
    public static class Pictures extends ContentProvider {
        static final String AUTHORITY = "com.galtelor.loaderdozer.test.pictures";

        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the projection, selection and order, and returns one row whose display name is
         * the URI's last segment, for example "second.png".
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[]{uri.getLastPathSegment()});
            return cursor;
        }
        @Override public String getType(Uri uri) { return "image/png"; }
        /**
         * Writes are no-ops: insert returns null, and delete and update report zero rows.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
