/*
 * Robolectric tests for posting an ad, registering as an operator and the user's own ads list, all
 * driven from the home drawer against the test server. Further tests check the generated form and
 * a few fragments made by newInstance. The form's fields are built from the server's definitions
 * and found by tag. The helpers at the end type, choose, pick dates and photos, and answer
 * permission requests through the callbacks a device would use. Results are checked on screen and
 * in the server's records, including the uploaded files, and native graphics mode lets the tests
 * write real PNG files.
 */
package com.galtelor.loaderdozer;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galtelor.loaderdozer.activitities.homeactivity.HomeActivity;
import com.galtelor.loaderdozer.product.sale.PostAddsListFragment;
import com.galtelor.loaderdozer.product.sale.PostTypeListActivity;
import com.galtelor.loaderdozer.product.sale.SaleAddedFragment;
import com.galtelor.loaderdozer.product.sale.SaleRegisterActivity;
import com.galtelor.loaderdozer.product.sale.SellDetailsPreview;
import com.galtelor.loaderdozer.product.sale.SellDetailsPreviewActivity;
import com.galtelor.loaderdozer.product.sale.tab.SaleTabFragment;
import com.galtelor.loaderdozer.utils.OnGoConstants;
import com.syvevik.mulitpleimagepickerlibrary.MultiImageSelectorActivity;

import net.alhazmy13.mediapicker.Image.ImageActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 9: post an ad, register as an operator, and my ads, from the drawer against the server
 * (jobs J15, J16, J17), and the form's checks.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PostAdTest extends AppTest {

    /**
     * These three permissions are granted up front in the ad-posting test, so the photo picker
     * opens there without a permission prompt.
     */
    private static final String[] STORAGE = {Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** J15, after an edit that was left by its home icon: the new ad is created, the edited one is untouched. */
    @Test
    public void postAnAdFromTheDrawer() throws Exception {
        login("9876543210", "1234");
        shadowOf((Application) context).grantPermissions(STORAGE);
        HomeActivity home = start(HomeActivity.class, null);
        PostTypeListActivity myAds = drawer(home, "My Ads", PostTypeListActivity.class);
        SellDetailsPreviewActivity preview = openAd(myAds, "JCB 4DX on rent");
        // The preview's edit_image icon leads back to a HomeActivity, which leaves this ad's edit
        // unfinished before the new ad is started.
        preview.findViewById(R.id.edit_image).performClick();
        home = next(preview, HomeActivity.class);

        SaleRegisterActivity form = postForm(home, "Post An Ad", "Rent");
        ViewGroup fields = fields(form);
        // An empty Name shows that the new form did not take on the unfinished edit's values.
        assertEquals("", text(fields, "Name"));

        type(fields, "Name", "Volvo EC210 on rent");
        // Category, Brand and Model are chosen in that order, because a dependent list refuses to
        // open before its parent has a value.
        choose(fields, "Category", "Excavator");
        choose(fields, "Brand", "JCB");
        choose(fields, "Model", "JS205");
        choose(fields, "Condition", "Used");
        radio(fields, "Fuel", "With Fuel");
        type(fields, "Price Per Day", "12000");
        type(fields, "Location", "Pune");
        type(fields, "Mobile Number", "9876543210");
        // Months count from 0, so month 5 is written as 06 in the field's dd-MM-yyyy text.
        pickDate(fields, "StartDate", 2025, 5, 1);
        pickDate(fields, "Available From", 2025, 5, 2);
        // Confirming the Available From date opens a time dialog, and its hour and minute are
        // appended to the date as HH:mm.
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(9, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        type(fields, "Description", "Twenty tonne excavator with operator.");
        assertEquals("02-06-2025 09:30", text(fields, "Available From"));

        File small = photo("small.png", 300, 200);
        // Two sizes are used, and the checks below expect the small photo to be uploaded unchanged
        // and the large one to be sent as a smaller JPEG.
        File big = photo("big.png", 1600, 1200);
        form.findViewById(R.id.photosLL).performClick();
        pickPhotos(form, small, big);
        // The test waits for the second image view to become visible, the sign that both picked
        // photos have been taken in.
        waitFor(() -> form.findViewById(R.id.image2).getVisibility() == View.VISIBLE);
        form.findViewById(R.id.submitBTN).performClick();
        // thankYou taps OK on the single thank-you dialog, and the form then finishes.
        thankYou();
        assertTrue(form.isFinishing());

        JSONObject ad = only(server.records("Rent"), "Name", "Volvo EC210 on rent");
        // List values are stored as name(id): category 21, brand 47 and model 58 here.
        assertEquals("Excavator(21)", ad.getString("Category"));
        assertEquals("JCB(47)", ad.getString("Brand"));
        assertEquals("JS205(58)", ad.getString("Model"));
        assertEquals("Used", ad.getString("Condition"));
        assertEquals("With Fuel", ad.getString("Fuel"));
        assertEquals("01-06-2025", ad.getString("StartDate"));
        assertEquals("02-06-2025 09:30", ad.getString("Available From"));
        assertEquals(501, ad.getInt("createdById"));
        // A newly posted ad is stored with the status Inactive.
        assertEquals("Inactive", ad.getString("Current_Job_Status"));
        JSONArray files = ad.getJSONArray("Attachments");
        // The large PNG comes back named .jpg, while the small one keeps its name.
        assertEquals(new HashSet<>(Arrays.asList("small.png", "big.jpg")), names(files));
        for (int i = 0; i < files.length(); i++) {
            File served = server.fileFor(files.getJSONObject(i).getString("URL"));
            String name = files.getJSONObject(i).getString("Image_Name");
            // The small photo's served copy has the same byte length as the original, while the
            // large one's copy must be smaller than its original but not empty.
            if (name.equals("small.png")) assertEquals(small.length(), served.length());
            else assertTrue(served.length() > 0 && served.length() < big.length());
        }
        // The ad whose edit was left unfinished keeps its old price and its one original
        // attachment.
        JSONObject old = only(server.records("Rent"), "Name", "JCB 4DX on rent");
        assertEquals("6500", old.getString("Price Per Day"));
        assertEquals(new HashSet<>(Arrays.asList("backhoe.png")), names(old.getJSONArray("Attachments")));
        // The first entry of the user's ad list is the new ad, so the newest ad comes first.
        JSONObject mine = new JSONObject(get("/UserAPIs/getMyAdds?userId=501&pageNumber=1&pageSize=10"));
        assertEquals(ad.getInt("id"), mine.getJSONArray("jobs").getJSONObject(0).getInt("id"));
    }

    /**
     * J16: the Operators tile; the Aadhaar scan comes from the gallery and the licence from the
     * camera, each asked for its permission first; the profile and its attachments are updated.
     */
    @Test
    public void registerAsOperator() throws Exception {
        login("9876543210", "1234");
        SaleRegisterActivity form = postForm(start(HomeActivity.class, null), "Post An Ad", "Operators");
        ViewGroup fields = fields(form);
        fillOperator(fields);
        // The negative button picks the gallery and the positive button the camera, and each shown
        // file name starts with a matching prefix.
        String aadhar = attach(form, fields, "Aadhar Upload", DialogInterface.BUTTON_NEGATIVE);
        String licence = attach(form, fields, "Licence Upload", DialogInterface.BUTTON_POSITIVE);
        assertTrue(aadhar.startsWith("gallery_") && licence.startsWith("camera_"));
        form.findViewById(R.id.submitBTN).performClick();
        // The form closes only after the server answers, so the test waits for it to finish before
        // reading the toast.
        waitFor(form::isFinishing);
        assertEquals(context.getString(R.string.updated_success), lastToast());

        // The user's profile is the MacIdInfo record with id 511.
        JSONObject profile = only(server.records("MacIdInfo"), "id", "511");
        assertEquals("true", profile.getString("Operator"));
        assertEquals("9876543210", profile.getString("Mobile Number"));
        assertEquals("West India(61)", profile.getString("Existing Location"));
        assertEquals("Maharashtra(64)", profile.getString("States"));
        assertEquals("Nagpur(73)", profile.getString("Districts"));
        // The multi-select value is stored as name(id) pairs joined by '#', while the field itself
        // shows a comma-joined list.
        assertEquals("Excavator(21)#Crane(25)", profile.getString("Type Of Equipment Handled"));
        assertEquals("MH1220150012345", profile.getString("Licence Number"));
        assertEquals("Available", profile.getString("Working Status"));
        JSONArray files = profile.getJSONArray("Attachments");
        assertEquals(new HashSet<>(Arrays.asList(aadhar, licence)), names(files));
        for (int i = 0; i < files.length(); i++) assertTrue(server.fileFor(files.getJSONObject(i).getString("URL")).length() > 0);
        // The login answer for this user now reports Operator as true.
        assertEquals("true", new JSONObject(get("/MobileAPIs/loginConsumerForOrg?orgId=1&mobileNo=9876543210&dt=DEVICES&password=1234")).getString("Operator"));
    }

    /** The form's checks: a dependent field before its parent, a mandatory field empty, bad mobile, licence and Aadhaar. */
    @Test
    public void operatorFormChecks() throws Exception {
        login("9876543210", "1234");
        SaleRegisterActivity form = postForm(start(HomeActivity.class, null), "Sell Dozers", "Operators");
        ViewGroup fields = fields(form);
        // Opening a dependent field before its parent shows a toast instead of a list, and the
        // toast text is kept exactly as the app spells it.
        fields.findViewWithTag("States").performClick();
        assertEquals("Please select Existing Location filed", lastToast());
        fillOperator(fields);
        // Each case below makes one field bad after putting the previous one right, so each toast
        // comes from that field's check alone.
        type(fields, "Years Of Experience", "");
        submit(form, "Please select Years Of Experience");
        type(fields, "Years Of Experience", "8");
        type(fields, "Mobile Number", "98765");
        submit(form, "Please Enter Valid Mobile Number");
        type(fields, "Mobile Number", "9876543210");
        type(fields, "Licence Number", "MH12");
        submit(form, "Please Enter Valid Licence Number");
        type(fields, "Licence Number", "MH1220150012345");
        // This twelve-digit number is refused, while the one fillOperator types is accepted.
        type(fields, "Aadhar Number", "123456789012");
        submit(form, "Please Enter Valid Aadhar Number");
        assertFalse(form.isFinishing());
        // None of the refused submits reached the server, since the profile still reads false.
        assertEquals("false", only(server.records("MacIdInfo"), "id", "511").getString("Operator"));
    }

    /**
     * J17: the user's ads in a paged grid; an ad opens in its form, filled in; new photos are
     * asked for (permission through the fragment) and the save replaces the old attachments.
     */
    @Test
    public void myAdsListOpenAndEdit() throws Exception {
        login("9876543210", "1234");
        get("/Services/postServices?type=Sell&status=Active&consumerEmail=9876543210@users.example&json="
                + java.net.URLEncoder.encode("{\"list\":[{\"Name\":\"Volvo L90 loader\"}]}", "UTF-8"));
        PostTypeListActivity myAds = drawer(start(HomeActivity.class, null), "My Ads", PostTypeListActivity.class);
        assertEquals("My Ads", ((TextView) myAds.findViewById(R.id.title_tv)).getText().toString());
        RecyclerView grid = myAds.findViewById(R.id.sale_added_list);
        waitFor(() -> grid.getAdapter() != null);
        // The grid shows a page of ten ads, and scrolling to its last row loads the eleventh.
        assertEquals(10, grid.getAdapter().getItemCount());
        assertEquals("Volvo L90 loader", rows(grid).get(0));
        grid.scrollToPosition(9);
        waitFor(() -> grid.getAdapter().getItemCount() == 11);
        assertEquals("Caterpillar 320D Excavator", rows(grid).get(10));

        SellDetailsPreviewActivity preview = openAd(myAds, "JCB 4DX on rent");
        // The preview activity uses the same generated fields as the form, filled with the ad's
        // saved values.
        ViewGroup fields = preview.findViewById(R.id.linearLayout);
        assertEquals("JCB 4DX on rent", text(fields, "Name"));
        assertEquals("Backhoe Loader", text(fields, "Category"));
        assertEquals("4DX", text(fields, "Model"));
        assertEquals("20-03-2025", text(fields, "StartDate"));
        RadioGroup fuel = fields.findViewWithTag("Fuel");
        assertEquals("With Fuel", ((RadioButton) fuel.findViewById(fuel.getCheckedRadioButtonId())).getText().toString());
        type(fields, "Price Per Day", "7000");
        // Service Areas opens a dialog that lists the areas with a checkbox on each row.
        fields.findViewWithTag("Service Areas").performClick();
        Dialog areas = ShadowDialog.getLatestDialog();
        ListView list = areas.findViewById(R.id.listView);
        for (String area : new String[]{"Nagpur", "Pune"}) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                // getView is given no view to reuse, so each row is built fresh and its tick can
                // only come from the adapter's own state.
                View row = list.getAdapter().getView(i, null, list);
                if (withText(row, area) != null) ((CheckBox) row.findViewById(R.id.checkbox)).setChecked(true);
            }
        }
        // a row drawn again, as after a scroll, keeps its tick
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(withText(row, "Nagpur") != null || withText(row, "Pune") != null, ((CheckBox) row.findViewById(R.id.checkbox)).isChecked());
        }
        areas.findViewById(R.id.rlOk).performClick();
        // OK writes the chosen areas into the field, joined by commas.
        assertEquals("Nagpur,Pune", text(fields, "Service Areas"));

        preview.findViewById(R.id.photosLL).performClick();
        // on a device the storage group's write grant brings read with it
        shadowOf((Application) context).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        grantAsked(preview);
        pickPhotos(preview, photo("front.png", 200, 150), photo("side.png", 200, 150));
        waitFor(() -> preview.findViewById(R.id.image2).getVisibility() == View.VISIBLE);
        // A refused save leaves the typed values in their fields, and the next save sends them.
        type(fields, "Location", "");
        submit(preview, "Please select Location");
        assertEquals("7000", text(fields, "Price Per Day"));
        type(fields, "Location", "Nagpur");
        // Two seconds pass between the refused submit and the next tap, the same gap submit()
        // keeps.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        preview.findViewById(R.id.submitBTN).performClick();
        thankYou();
        assertTrue(preview.isFinishing());
        // A saved edit clears both static edit maps, so a later form starts empty.
        assertTrue(OnGoConstants.editFieldsHASHMAP.isEmpty() && OnGoConstants.editFieldsImagesHashMap.isEmpty());

        JSONObject ad = only(server.records("Rent"), "Name", "JCB 4DX on rent");
        assertEquals("7000", ad.getString("Price Per Day"));
        assertEquals("Backhoe Loader(22)", ad.getString("Category"));
        assertEquals("JCB(43)", ad.getString("Brand"));
        assertEquals("4DX(54)", ad.getString("Model"));
        // The Available From value, which this edit does not touch, keeps its saved time.
        assertEquals("20-03-2025 08:00", ad.getString("Available From"));
        // Service Areas is stored as name(id) pairs joined by '#'.
        assertEquals("Nagpur(73)#Pune(71)", ad.getString("Service Areas"));
        JSONArray files = ad.getJSONArray("Attachments");
        // The new photos replace the old attachment, which is no longer in the set.
        assertEquals(new HashSet<>(Arrays.asList("front.png", "side.png")), names(files));
        for (int i = 0; i < files.length(); i++) assertTrue(server.fileFor(files.getJSONObject(i).getString("URL")).isFile());
    }

    /** The photos' permissions: a refusal is not asked again; storage without the camera opens the picker without its camera. */
    @Test
    public void photosAfterARefusal() throws Exception {
        login("9876543210", "1234");
        SaleRegisterActivity form = postForm(start(HomeActivity.class, null), "Post An Ad", "Sell");
        fields(form);
        form.findViewById(R.id.photosLL).performClick();
        // The request from the first tap is kept so it can be compared with the last request after
        // the refusal.
        ShadowActivity.PermissionsRequest asked = shadowOf(form).getLastRequestedPermission();
        // No permission is passed here, so every permission asked for is refused.
        answerAsked(form);
        // The same request object is still the last one, so the refusal led to no new request.
        assertSame("asked again", asked, shadowOf(form).getLastRequestedPermission());
        form.findViewById(R.id.photosLL).performClick();
        // The read permission is granted by hand, and the answer then grants write but not the
        // camera.
        shadowOf((Application) context).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        answerAsked(form, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The default of true makes a missing show_camera extra fail, so the picker must be told
        // outright not to show its camera.
        assertFalse("camera offered", startedForResult(form, MultiImageSelectorActivity.class).intent.getBooleanExtra("show_camera", true));
    }

    @Test
    public void myAdsOfANewUserSaysNoAds() throws Exception {
        get("/MobileAPIs/regAndloyaltyAPI?orgId=1&password=5555&mobileNo=9000000001");
        // The registration call just before this login makes a new user who has no ads.
        login("9000000001", "5555");
        PostTypeListActivity myAds = drawer(start(HomeActivity.class, null), "My Ads", PostTypeListActivity.class);
        TextView none = myAds.findViewById(R.id.no_data_tv);
        waitFor(() -> none.getVisibility() == View.VISIBLE);
        assertEquals(context.getString(R.string.no_ads), none.getText().toString());
        // While the no-ads text is shown, the grid is hidden.
        assertEquals(View.GONE, myAds.findViewById(R.id.sale_added_list).getVisibility());
    }

    /** A type's list of the user's own posts comes a page at a time, each post once. */
    @Test
    public void postTypeListPagesTheUsersPosts() throws Exception {
        login("9123456780", "4321");
        // Three more posts of type Posts are added for this user before the list opens.
        for (String name : new String[]{"Hitachi ZX200", "Hitachi ZX210", "Hitachi ZX220"})
            get("/Services/postServices?type=Posts&consumerEmail=9123456780@users.example&json="
                    + java.net.URLEncoder.encode("{\"list\":[{\"Name\":\"" + name + "\"}]}", "UTF-8"));
        PostTypeListActivity list = start(PostTypeListActivity.class,
                new Intent(context, PostTypeListActivity.class).putExtra("typeName", "Posts"));
        RecyclerView grid = list.findViewById(R.id.sale_added_list);
        waitFor(() -> grid.getAdapter() != null);
        assertEquals(10, grid.getAdapter().getItemCount());
        grid.scrollToPosition(9);
        // The second page brings the total to eleven, the count the test waits for.
        waitFor(() -> grid.getAdapter().getItemCount() == 11);
    }

    /** A grid made by newInstance, with no type, loads with an empty type. */
    @Test
    public void saleAddedFragmentWithoutATypeLoads() {
        HomeActivity home = start(HomeActivity.class, null);
        // newInstance passes no arguments, so the fragment runs without a type.
        SaleAddedFragment grid = SaleAddedFragment.newInstance();
        home.getSupportFragmentManager().beginTransaction().replace(R.id.container, grid).commitNow();
        View list = grid.getView().findViewById(R.id.sale_added_list);
        // With nothing loaded the grid is hidden, and that hidden state is what the test waits
        // for.
        waitFor(() -> list.getVisibility() == View.GONE);
    }

    /** An ad's preview shows each field once, also after the screen pauses and resumes. */
    @Test
    public void sellDetailsPreviewShowsEachFieldOnce() {
        // setup() takes the home screen through create, start and resume.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        SellDetailsPreview preview = new SellDetailsPreview();
        Bundle args = new Bundle();
        // The preview's argument is the saved ad record, given as JSON text.
        args.putString("jsonObj", only(server.records("Rent"), "Name", "JCB 4DX on rent").toString());
        preview.setArguments(args);
        home.get().getSupportFragmentManager().beginTransaction().replace(R.id.container, preview).commitNow();
        ViewGroup rows = preview.getView().findViewById(R.id.linear_layout);
        int shown = rows.getChildCount();
        assertTrue(shown > 0);
        // Pausing and resuming must not add the rows a second time.
        home.pause().resume();
        assertEquals(shown, rows.getChildCount());
    }

    /** The sale tabs made by newInstance take an activity result without calling themselves. */
    @Test
    public void saleTabTakesAResult() {
        HomeActivity home = start(HomeActivity.class, null);
        SaleTabFragment tabs = SaleTabFragment.newInstance();
        home.getSupportFragmentManager().beginTransaction().replace(R.id.container, tabs).commitNow();
        // The result is delivered straight to the fragment, which must still be added afterwards.
        tabs.onActivityResult(1, Activity.RESULT_OK, new Intent());
        assertTrue(tabs.isAdded());
    }

    // ------------------------------------------------------------------------------ helpers

    /** Opens the list of post types from a drawer row ("Post An Ad", or "Sell Dozers" for a seller) and taps a type. */
    private SaleRegisterActivity postForm(HomeActivity home, String row, String type) {
        // Passing null means the row opens no activity and only swaps PostAddsListFragment into
        // the container.
        drawer(home, row, null);
        PostAddsListFragment list = (PostAddsListFragment) home.getSupportFragmentManager().findFragmentById(R.id.container);
        RecyclerView types = list.getView().findViewById(R.id.recycler_view);
        waitFor(() -> types.getAdapter() != null);
        // The list must hold the four post types in exactly this order.
        assertEquals(Arrays.asList("Sell", "Rent", "Spare Parts", "Operators"), rows(types));
        click(types, type);
        return next(home, SaleRegisterActivity.class);
    }

    /**
     * Fills every operator field with values the form accepts, so a test can then break one field
     * to check its refusal.
     */
    private void fillOperator(ViewGroup fields) {
        type(fields, "First Name", "Ravi");
        type(fields, "Last Name", "Kumar");
        type(fields, "Mobile Number", "9876543210");
        choose(fields, "Existing Location", "West India");
        choose(fields, "States", "Maharashtra");
        choose(fields, "Districts", "Nagpur");
        // The equipment field opens a multi-choice dialog, and each wanted item is ticked by
        // clicking its position.
        fields.findViewWithTag("Type Of Equipment Handled").performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        for (String item : new String[]{"Excavator", "Crane"}) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                // performItemClick with a null view, and position i used as the id, toggles that
                // item the way a tap would.
                if (item.equals(list.getAdapter().getItem(i).toString())) list.performItemClick(null, i, i);
            }
        }
        // Confirming writes the ticked items into the field, joined by commas.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Excavator,Crane", text(fields, "Type Of Equipment Handled"));
        type(fields, "Years Of Experience", "8");
        type(fields, "Licence Number", "MH1220150012345");
        type(fields, "Aadhar Number", "234567890124");
        radio(fields, "Working Status", "Available");
        type(fields, "Preferred Locations", "Nagpur, Pune");
    }

    /**
     * Taps an attachment's upload icon and picks Camera (positive) or Gallery (negative); the
     * permission asked for is granted, and the picker stand-in's picture comes back. Returns the
     * file name the field shows.
     */
    private String attach(Activity form, View fields, String tag, int button) throws Exception {
        TextView name = fields.findViewWithTag(tag);
        ((ViewGroup) name.getParent()).getChildAt(0).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Choosing camera or gallery first asks for a permission, which is granted here.
        grantAsked(form);
        ShadowActivity.IntentForResult pick = startedForResult(form, ImageActivity.class);
        // The picker activity is only created, and its result code and intent are then delivered
        // to the form as the answer to that request.
        ImageActivity picker = Robolectric.buildActivity(ImageActivity.class, pick.intent).create().get();
        shadowOf(form).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The field shows a .png file name once the picture has arrived.
        assertTrue(name.getText().toString().endsWith(".png"));
        return name.getText().toString();
    }

    /** The user grants what the activity asked for last; the answer comes back as the system sends it. */
    private void grantAsked(Activity activity) throws Exception {
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertNotNull("nothing asked", asked);
        // Every permission that was asked for is granted.
        answerAsked(activity, asked.requestedPermissions);
    }

    /** The user grants those of the permissions the activity asked for last, and refuses the rest. */
    private void answerAsked(Activity activity, String... granted) throws Exception {
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertNotNull("nothing asked", asked);
        // Granting in the application first lets later permission checks pass for those
        // permissions.
        shadowOf((Application) context).grantPermissions(granted);
        // There is one result per requested permission, in the request's order: granted if it is
        // listed, denied otherwise.
        int[] results = new int[asked.requestedPermissions.length];
        for (int i = 0; i < results.length; i++)
            results[i] = Arrays.asList(granted).contains(asked.requestedPermissions[i])
                    ? android.content.pm.PackageManager.PERMISSION_GRANTED : android.content.pm.PackageManager.PERMISSION_DENIED;
        // The platform's Activity does not pass on a new permission request while this private
        // flag is set, and calling onRequestPermissionsResult directly does not clear it, so
        // reflection clears it here.
        java.lang.reflect.Field pending = Activity.class.getDeclaredField("mHasCurrentPermissionsRequest");
        pending.setAccessible(true);
        pending.setBoolean(activity, false);
        // The answer reaches the activity through the same callback the system uses.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Taps submit a second after the last tap and expects the toast, with nothing sent. */
    private void submit(Activity form, String toast) {
        // The two-second idle keeps this tap apart from the previous submit tap.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        form.findViewById(R.id.submitBTN).performClick();
        // Idling lets the refusal toast appear before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(toast, lastToast());
    }

    /**
     * Taps a drawer row once the server's rows include it, then returns the started activity of
     * the given class, or null when the row opens no activity.
     */
    private <T extends Activity> T drawer(HomeActivity home, String label, Class<T> opens) {
        RecyclerView rv = home.findViewById(R.id.navigationRV);
        waitFor(() -> rv.getAdapter() != null && rows(rv).contains(label));
        click(rv, label);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return opens == null ? null : next(home, opens);
    }

    /**
     * Opens one of the user's ads by its name and waits until its form fields are built.
     */
    private SellDetailsPreviewActivity openAd(PostTypeListActivity myAds, String name) {
        RecyclerView grid = myAds.findViewById(R.id.sale_added_list);
        waitFor(() -> grid.getAdapter() != null);
        click(grid, name);
        SellDetailsPreviewActivity preview = next(myAds, SellDetailsPreviewActivity.class);
        fields(preview);
        return preview;
    }

    /** The form's generated fields, once the server's field definitions have arrived. */
    private ViewGroup fields(Activity activity) {
        // linearLayout is checked for null first, since the form's layout may not be in place yet.
        waitFor(() -> activity.findViewById(R.id.linearLayout) != null
                && ((ViewGroup) activity.findViewById(R.id.linearLayout)).getChildCount() > 0);
        return activity.findViewById(R.id.linearLayout);
    }

    /** The shown text of each row of a list. */
    private static List<String> rows(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        // Each position is bound off-screen, so every row counts and not just the laid-out ones,
        // and the row's first text stands for the whole row.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) out.add(texts(row(rv, i)).get(0));
        return out;
    }

    @SuppressWarnings("unchecked")
    private static View row(RecyclerView rv, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = rv.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** Taps the row showing label, as a finger would: on the nearest clickable view around the text. */
    private static void click(RecyclerView rv, String label) {
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View row = row(rv, i);
            View text = withText(row, label);
            if (text == null) continue;
            View v = text;
            while (!v.hasOnClickListeners() && v != row) v = (View) v.getParent();
            v.performClick();
            return;
        }
        // The test fails when no row shows that label.
        throw new AssertionError("no row " + label);
    }

    /**
     * Searches depth-first for the first TextView whose text equals the label exactly, and returns
     * null when none does.
     */
    private static View withText(View view, String label) {
        if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void radio(View fields, String tag, String option) {
        // Taps every button in the group whose text matches, so no match leaves the group
        // unchanged.
        RadioGroup group = fields.findViewWithTag(tag);
        for (int i = 0; i < group.getChildCount(); i++) {
            RadioButton button = (RadioButton) group.getChildAt(i);
            if (option.equals(button.getText().toString())) button.performClick();
        }
    }

    /** Taps the calendar beside a date field and sets the date (month from 0) in its dialog. */
    private void pickDate(View fields, String tag, int year, int month, int day) {
        // The calendar icon is the second child of the row that holds the date field.
        ViewGroup row = (ViewGroup) fields.findViewWithTag(tag).getParent();
        row.getChildAt(1).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Answers the image selector the form started with the given files ("select_result"). */
    private void pickPhotos(Activity form, File... photos) {
        // The chosen paths go back under "select_result" as the RESULT_OK answer to the form's own
        // request.
        ShadowActivity.IntentForResult request = startedForResult(form, MultiImageSelectorActivity.class);
        ArrayList<String> paths = new ArrayList<>();
        for (File f : photos) paths.add(f.getAbsolutePath());
        shadowOf(form).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
    }

    /** The last activity of that class started for a result (other starts are passed over). */
    private static ShadowActivity.IntentForResult startedForResult(Activity from, Class<?> type) {
        ShadowActivity.IntentForResult found = null;
        // Drains every start-for-result queued from the activity and keeps the last one of the
        // wanted class.
        for (ShadowActivity.IntentForResult r; (r = shadowOf(from).getNextStartedActivityForResult()) != null; ) {
            if (r.intent.getComponent() != null && r.intent.getComponent().getClassName().equals(type.getName())) found = r;
        }
        assertNotNull("no " + type.getSimpleName() + " started", found);
        return found;
    }

    /**
     * Writes a solid-colour PNG of the given size to the cache directory and returns the file.
     */
    private File photo(String name, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 120, 40));
        File file = new File(context.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument does not change the pixels.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Waits for the thank-you dialog, checks it is the only one, and taps its OK. */
    private void thankYou() {
        waitFor(() -> thankYouDialogs().size() > 0);
        // After two more seconds there must still be exactly one thank-you dialog, so a success
        // shown twice would fail here.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> true);
        assertEquals(1, thankYouDialogs().size());
        thankYouDialogs().get(0).findViewById(R.id.okTV).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static List<Dialog> thankYouDialogs() {
        List<Dialog> out = new ArrayList<>();
        // Any shown dialog that holds an okTV counts as a thank-you dialog.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.findViewById(R.id.okTV) != null) out.add(d);
        return out;
    }

    private static HashSet<String> names(JSONArray attachments) {
        // Collects the attachments' Image_Name values into a set, so their order and any
        // duplicates do not matter.
        HashSet<String> out = new HashSet<>();
        for (int i = 0; i < attachments.length(); i++) out.add(attachments.getJSONObject(i).getString("Image_Name"));
        return out;
    }
}
