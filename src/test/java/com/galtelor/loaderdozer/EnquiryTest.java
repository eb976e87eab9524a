/*
 * Robolectric tests for the enquiry tabs and the Contact Us form, opened from the home drawer and
 * run against the test server. The enquiry form is the SaleRegisterFragment page inside
 * EnquiryTabFragment. Past enquiries sit on the pager's second page and open NewEnquiryActivity
 * with their comment thread. Each send is checked on screen through toasts, dialogs and titles,
 * and on the server through the records it stores. The helpers at the end hold a test back until
 * the server-built drawer or form has been laid out.
 */
package com.galtelor.loaderdozer;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galtelor.loaderdozer.activitities.homeactivity.HomeActivity;
import com.galtelor.loaderdozer.enquiry.newEnquiry.NewEnquiryActivity;
import com.galtelor.loaderdozer.enquiry.tab.EnquiryDto;
import com.galtelor.loaderdozer.enquiry.tab.EnquiryTabFragment;
import com.galtelor.loaderdozer.product.sale.SaleRegisterFragment;
import com.galtelor.loaderdozer.utils.OnGoConstants;
import com.galtelor.loaderdozer.utils.SharedPref;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 10: enquiries (send, past ones with their threads) and Contact Us, from the drawer against the server. */
public class EnquiryTest extends AppTest {

    /** Every test starts as a fresh app: the forms' edit maps, static and kept between tests, empty. */
    @Test
    public void enquiryNeedsLogin() {
        // No one is logged in here, so the Enquiry row only shows the login toast.
        HomeActivity home = laidOutHome();
        tapDrawer(home, "Enquiry");
        assertEquals("Please login to Continue.", lastToast());
        // The tab fragment is looked up by the tag the drawer row adds it under, so null means it
        // was never added.
        assertNull(home.getSupportFragmentManager().findFragmentByTag("enquiryTabFragment"));
    }

    @Test
    public void sendEnquiry() throws Exception {
        login("9876543210", "1234");
        HomeActivity home = laidOutHome();
        tapDrawer(home, "Enquiry");
        EnquiryTabFragment tab = (EnquiryTabFragment) home.getSupportFragmentManager().findFragmentByTag("enquiryTabFragment");
        // formOf returns once the field tagged "Message" exists, so every field the typing below
        // needs is already in place.
        View form = formOf(tab);
        type(form, "Name", "Anita Desai");
        type(form, "Phone No", "9822001122");
        type(form, "Location", "Nagpur");
        type(form, "Message", "Need a loader for a month.");

        // A mandatory selection left unchosen stops the submit.
        form.findViewById(R.id.submitBTN).performClick();
        assertEquals("Please select Categories", lastToast());
        // The server starts with three enquiry records, the same three the past list shows, so the
        // count stays at three when the refused submit sends nothing.
        assertEquals(3, server.records("Enquiry").length());

        choose(form, "Categories", "Excavator");
        // Two seconds pass before the second tap, the same gap this suite's submit helpers keep
        // between taps on the submit button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        form.findViewById(R.id.submitBTN).performClick();
        Dialog thanks = dialogWith(R.id.okTV);
        // The thank-you dialog must be the latest dialog shown, not an older one left open.
        assertSame(ShadowDialog.getLatestDialog(), thanks);
        JSONArray records = server.records("Enquiry");
        // The new record is appended after the seeded ones, so it is read from the end of the
        // array.
        JSONObject sent = records.getJSONObject(records.length() - 1);
        assertEquals("Anita Desai", sent.getString("Name"));
        assertEquals("9822001122", sent.getString("Phone No"));
        // A chosen list value is stored as its name followed by its id in brackets, and here the
        // category id is 21.
        assertEquals("Excavator(21)", sent.getString("Categories"));
        assertEquals("Nagpur", sent.getString("Location"));
        assertEquals("Need a loader for a month.", sent.getString("Message"));
        // createdById is the logged-in user's id, which is 501 for this login.
        assertEquals(501, sent.getInt("createdById"));

        // OK on the dialog returns to the home fragment, tagged "home", and resets the title.
        thanks.findViewById(R.id.okTV).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Home", ((TextView) home.findViewById(R.id.titleTV)).getText().toString());
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("home") != null);
    }

    @Test
    public void pastEnquiriesReplyAndCall() throws Exception {
        login("9876543210", "1234");
        HomeActivity home = laidOutHome();
        tapDrawer(home, "Enquiry");
        ViewPager pager = home.findViewById(R.id.view_pager);
        // The past enquiries are on the pager's second page.
        pager.setCurrentItem(1);
        RecyclerView list = (RecyclerView) pager.findViewById(R.id.recycler_view);
        waitFor(() -> count(list) == 3);

        // An enquiry with comments shows its thread.
        row(list, "Need a 20 tonne excavator on rent for two months.").performClick();
        NewEnquiryActivity thread = next(home, NewEnquiryActivity.class);
        RecyclerView comments = thread.findViewById(R.id.recycler_view);
        // These lookups by text confirm that both seeded comments appear in the thread.
        row(comments, "We have a Caterpillar 320D free from next week.");
        row(comments, "I can operate it for you as well.");

        // The first reply on an enquiry without comments shows in place of the no-comment text.
        row(list, "Want to buy a used JCB 3DX, 2018 or newer.").performClick();
        NewEnquiryActivity enquiry = next(home, NewEnquiryActivity.class);
        assertTrue(texts(enquiry.getWindow().getDecorView()).contains("Mumbai"));
        // With no comments yet, noCommentTv is shown in place of the list.
        assertEquals(View.VISIBLE, enquiry.findViewById(R.id.noCommentTv).getVisibility());
        ((EditText) enquiry.findViewById(R.id.commentET)).setText("Sent you a quote.");
        enquiry.findViewById(R.id.replyBtn).performClick();
        RecyclerView replies = enquiry.findViewById(R.id.recycler_view);
        waitFor(() -> count(replies) == 1);
        assertEquals(View.VISIBLE, replies.getVisibility());
        // After the first reply the list shows with one row and the no-comment text is hidden.
        assertEquals(View.GONE, enquiry.findViewById(R.id.noCommentTv).getVisibility());
        row(replies, "Sent you a quote.");
        // The reply is stored on the server in the jobComments array of enquiry 403, with user 501
        // as the poster.
        JSONObject reply = only(server.records("Enquiry"), "id", "403").getJSONArray("jobComments").getJSONObject(0);
        assertEquals("Sent you a quote.", reply.getString("comment"));
        assertEquals(501, reply.getInt("postedBy_Id"));

        enquiry.findViewById(R.id.callImg).performClick();
        Intent dial = shadowOf(enquiry).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent uses ACTION_DIAL and carries the enquiry's phone number as a tel: URI.
        assertEquals("tel:9876543210", dial.getDataString());

        // Without a phone number the call button only says so.
        EnquiryDto noPhone = new EnquiryDto();
        // Only an id is set here, so this enquiry has no phone number.
        noPhone.setId("402");
        NewEnquiryActivity bare = start(NewEnquiryActivity.class,
                new Intent(context, NewEnquiryActivity.class).putExtra("enquiryObj", noPhone));
        bare.findViewById(R.id.callImg).performClick();
        assertEquals("Phone number is not available", lastToast());
        // The toast is the only effect, and no dialer is started.
        assertNull(shadowOf(bare).getNextStartedActivity());
    }

    @Test
    public void contactUs() throws Exception {
        login("9123456780", "4321");
        // an edit of the user's ad left by the home icon: the new form must not take it on
        OnGoConstants.editFieldsHASHMAP.put("ItemCode", "ITM00312");
        HomeActivity home = laidOutHome();
        tapDrawer(home, "Contact Us");
        View form = home.getSupportFragmentManager().findFragmentByTag("Contact Us").getView();
        waitFor(() -> form.findViewWithTag("Message") != null);
        type(form, "Name", "Suresh Patil");
        // A nine-digit number is refused as a mobile number.
        type(form, "Mobile Number", "912345678");
        type(form, "Message", "Please call me about operator work.");

        form.findViewById(R.id.submitBTN).performClick();
        assertEquals("Please Enter Valid Mobile Number", lastToast());
        // The refused submit stores no Contact Us record.
        assertEquals(0, server.records("Contact Us").length());

        type(form, "Mobile Number", "9123456780");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        form.findViewById(R.id.submitBTN).performClick();
        // The success toast appears only after the server answers, so the test waits for it.
        waitForToast("Sent Successfully.");
        JSONArray records = server.records("Contact Us");
        assertEquals(1, records.length());
        assertEquals("Suresh Patil", records.getJSONObject(0).getString("Name"));
        assertEquals("9123456780", records.getJSONObject(0).getString("Mobile Number"));
        assertEquals("Please call me about operator work.", records.getJSONObject(0).getString("Message"));
        // The record carries user 502, the id behind this login.
        assertEquals(502, records.getJSONObject(0).getInt("createdById"));
        // After sending, the screen goes back to Home.
        assertEquals("Home", ((TextView) home.findViewById(R.id.titleTV)).getText().toString());
    }

    // ----------------------------------------------------------------------------------- helpers

    /** Home with its drawer rows loaded and laid out, onboarding marked as seen. */
    private HomeActivity laidOutHome() {
        // The onboarding-seen preference is written before the home screen is created, so the home
        // screen reads that value when it starts.
        SharedPref.write("PREF_IS_BOARDING_CHECK", true);
        HomeActivity home = home();
        RecyclerView drawer = home.findViewById(R.id.navigationRV);
        // More than three children in the drawer is taken as the sign that the server's rows have
        // arrived.
        waitFor(() -> drawer.getChildCount() > 3);
        return home;
    }

    /** The form page of the enquiry tabs, once the server's fields are on it. */
    private View formOf(EnquiryTabFragment tab) {
        // The form page is found by its type among the tab's child fragments.
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            if (f instanceof SaleRegisterFragment) {
                View view = f.getView();
                waitFor(() -> view.findViewWithTag("Message") != null);
                return view;
            }
        }
        // The test fails when the tabs hold no SaleRegisterFragment page.
        throw new AssertionError("no form page");
    }
}
