package com.galtelor.loaderdozer;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 10: enquiries (send, past ones with their threads) and Contact Us, from the drawer against the server. */
public class EnquiryTest extends AppTest {

    /** Every test starts as a fresh app: the forms' edit maps, static and kept between tests, empty. */
    @Test
    public void enquiryNeedsLogin() {
        HomeActivity home = home();
        tapDrawer(home, "Enquiry");
        assertEquals("Please login to Continue.", lastToast());
        assertNull(home.getSupportFragmentManager().findFragmentByTag("enquiryTabFragment"));
    }

    @Test
    public void sendEnquiry() throws Exception {
        login("9876543210", "1234");
        HomeActivity home = home();
        tapDrawer(home, "Enquiry");
        EnquiryTabFragment tab = (EnquiryTabFragment) home.getSupportFragmentManager().findFragmentByTag("enquiryTabFragment");
        View form = formOf(tab);
        type(form, "Name", "Anita Desai");
        type(form, "Phone No", "9822001122");
        pick(form, "Categories", "Excavator");
        type(form, "Location", "Nagpur");

        // A mandatory field left empty stops the submit.
        form.findViewById(R.id.submitBTN).performClick();
        assertEquals("Please select Message", lastToast());
        assertEquals(3, server.records("Enquiry").length());

        type(form, "Message", "Need a loader for a month.");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        form.findViewById(R.id.submitBTN).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.okTV) != null);
        JSONArray records = server.records("Enquiry");
        JSONObject sent = records.getJSONObject(records.length() - 1);
        assertEquals("Anita Desai", sent.getString("Name"));
        assertEquals("9822001122", sent.getString("Phone No"));
        assertEquals("Excavator(21)", sent.getString("Categories"));
        assertEquals("Nagpur", sent.getString("Location"));
        assertEquals("Need a loader for a month.", sent.getString("Message"));
        assertEquals(501, sent.getInt("createdById"));

        ShadowDialog.getLatestDialog().findViewById(R.id.okTV).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Home", ((TextView) home.findViewById(R.id.titleTV)).getText().toString());
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("home") != null);
    }

    @Test
    public void pastEnquiriesReplyAndCall() throws Exception {
        login("9876543210", "1234");
        HomeActivity home = home();
        tapDrawer(home, "Enquiry");
        ViewPager pager = home.findViewById(R.id.view_pager);
        pager.setCurrentItem(1);
        RecyclerView list = (RecyclerView) pager.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);

        // An enquiry with comments shows its thread.
        row(list, "Need a 20 tonne excavator on rent for two months.").performClick();
        NewEnquiryActivity thread = next(home, NewEnquiryActivity.class);
        RecyclerView comments = thread.findViewById(R.id.recycler_view);
        row(comments, "We have a Caterpillar 320D free from next week.");
        row(comments, "I can operate it for you as well.");

        // The first reply on an enquiry without comments shows in place of the no-comment text.
        row(list, "Want to buy a used JCB 3DX, 2018 or newer.").performClick();
        NewEnquiryActivity enquiry = next(home, NewEnquiryActivity.class);
        assertTrue(texts(enquiry.getWindow().getDecorView()).contains("Mumbai"));
        assertEquals(View.VISIBLE, enquiry.findViewById(R.id.noCommentTv).getVisibility());
        ((EditText) enquiry.findViewById(R.id.commentET)).setText("Sent you a quote.");
        enquiry.findViewById(R.id.replyBtn).performClick();
        RecyclerView replies = enquiry.findViewById(R.id.recycler_view);
        waitFor(() -> replies.getAdapter() != null && replies.getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, replies.getVisibility());
        assertEquals(View.GONE, enquiry.findViewById(R.id.noCommentTv).getVisibility());
        row(replies, "Sent you a quote.");
        JSONObject reply = findById(server.records("Enquiry"), 403).getJSONArray("jobComments").getJSONObject(0);
        assertEquals("Sent you a quote.", reply.getString("comment"));
        assertEquals(501, reply.getInt("postedBy_Id"));

        enquiry.findViewById(R.id.callImg).performClick();
        Intent dial = shadowOf(enquiry).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9876543210", dial.getDataString());

        // Without a phone number the call button only says so.
        EnquiryDto noPhone = new EnquiryDto();
        noPhone.setId("402");
        NewEnquiryActivity bare = start(NewEnquiryActivity.class,
                new Intent(context, NewEnquiryActivity.class).putExtra("enquiryObj", noPhone));
        bare.findViewById(R.id.callImg).performClick();
        assertEquals("Phone number is not available", lastToast());
        assertNull(shadowOf(bare).getNextStartedActivity());
    }

    @Test
    public void contactUs() throws Exception {
        login("9123456780", "4321");
        // an edit of the user's ad left by the home icon: the new form must not take it on
        OnGoConstants.editFieldsHASHMAP.put("ItemCode", "ITM00312");
        HomeActivity home = home();
        tapDrawer(home, "Contact Us");
        View form = home.getSupportFragmentManager().findFragmentByTag("Contact Us").getView();
        waitFor(() -> form.findViewWithTag("Message") != null);
        type(form, "Name", "Suresh Patil");
        type(form, "Mobile Number", "912345678");
        type(form, "Message", "Please call me about operator work.");

        form.findViewById(R.id.submitBTN).performClick();
        assertEquals("Please Enter Valid Mobile Number", lastToast());
        assertEquals(0, server.records("Contact Us").length());

        type(form, "Mobile Number", "9123456780");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        form.findViewById(R.id.submitBTN).performClick();
        waitFor(() -> "Sent Successfully.".equals(lastToast()));
        JSONArray records = server.records("Contact Us");
        assertEquals(1, records.length());
        assertEquals("Suresh Patil", records.getJSONObject(0).getString("Name"));
        assertEquals("9123456780", records.getJSONObject(0).getString("Mobile Number"));
        assertEquals("Please call me about operator work.", records.getJSONObject(0).getString("Message"));
        assertEquals(502, records.getJSONObject(0).getInt("createdById"));
        assertEquals("Home", ((TextView) home.findViewById(R.id.titleTV)).getText().toString());
    }

    // ----------------------------------------------------------------------------------- helpers

    private HomeActivity home() {
        SharedPref.write("PREF_IS_BOARDING_CHECK", true);
        HomeActivity home = start(HomeActivity.class, null);
        RecyclerView drawer = home.findViewById(R.id.navigationRV);
        waitFor(() -> drawer.getAdapter() != null && drawer.getAdapter().getItemCount() > 3 && drawer.getChildCount() > 3);
        return home;
    }

    private void tapDrawer(HomeActivity home, String label) {
        row(home.findViewById(R.id.navigationRV), label).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row showing that text, scrolled onto the screen. */
    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && texts(holder.itemView).contains(text)) return holder.itemView;
        }
        throw new AssertionError("no row " + text);
    }

    /** The form page of the enquiry tabs, once the server's fields are on it. */
    private View formOf(EnquiryTabFragment tab) {
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            if (f instanceof SaleRegisterFragment) {
                View view = f.getView();
                waitFor(() -> view.findViewWithTag("Message") != null);
                return view;
            }
        }
        throw new AssertionError("no form page");
    }

    private static void type(View form, String field, String text) {
        ((EditText) form.findViewWithTag(field)).setText(text);
    }

    /** Opens a selection field's dialog and picks the option shown with that label. */
    private static void pick(View form, String field, String label) {
        ((View) form.findViewWithTag(field)).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ListView options = dialog.findViewById(R.id.listView);
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            if (label.equals(options.getAdapter().getItem(i))) {
                options.performItemClick(options.getAdapter().getView(i, null, options), i, i);
                assertTrue(!dialog.isShowing());
                assertEquals(label, ((TextView) form.findViewWithTag(field)).getText().toString());
                return;
            }
        }
        throw new AssertionError("no option " + label);
    }

    private static JSONObject findById(JSONArray records, int id) throws Exception {
        for (int i = 0; i < records.length(); i++) {
            if (records.getJSONObject(i).getInt("id") == id) return records.getJSONObject(i);
        }
        throw new AssertionError("no record " + id);
    }
}
