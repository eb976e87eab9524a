/*
 * Robolectric tests for the operators list and operator details, the notifications screen, push
 * messages handled by FireMsgService, and the chat list opened from the drawer. Tests that need a
 * user log in through the AppTest helpers, then drive the activities with clicks and scrolls. They
 * check views, started intents and posted notifications against the server's seeded data. The push
 * tests call onMessageReceived directly on a service that Robolectric builds and read the result
 * back from the shadow NotificationManager, so they log no one in.
 */
package com.galtelor.loaderdozer;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.galtelor.firebasechatlib.activities.ChatActivity;
import com.galtelor.firebasechatlib.activities.ChatListActivity;
import com.galtelor.loaderdozer.activitities.homeactivity.HomeActivity;
import com.galtelor.loaderdozer.fcm.FireMsgService;
import com.galtelor.loaderdozer.notifications.NotificationsActivity;
import com.galtelor.loaderdozer.operator.OperatorDetailsPreviewActivity;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Operators, notifications, push and chat (jobs J24 to J27). */
public class CommunityTest extends AppTest {

    @Test
    public void operatorsRowListsOperatorsAndTileOpensDetailsWithCallAndChat() throws Exception {
        // The user with id 501 logs in, and the count check below shows the operator list then
        // holds a single entry.
        login("9876543210", "1234");
        HomeActivity home = home();
        tapDrawer(home, "Operators");
        RecyclerView grid = home.findViewById(R.id.recycler_view);
        // The grid fills only after the server answers, so this wait asks for any row at all
        // before the exact count is checked.
        waitFor(() -> count(grid) > 0);
        assertEquals("Operators", ((TextView) home.findViewById(R.id.titleTV)).getText().toString());
        assertEquals(1, count(grid));
        // findViewHolderForAdapterPosition returns null for a row that has not been laid out, so
        // the wait above is what makes position 0 available.
        View tile = grid.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(texts(tile).contains("Suresh Patil"));
        tile.performClick();

        OperatorDetailsPreviewActivity details = next(home, OperatorDetailsPreviewActivity.class);
        List<String> shown = texts(details.findViewById(R.id.linear_layout));
        // The detail rows come as label and value texts in layout order, and equipment with more
        // than one entry shows as a single comma-joined value.
        assertEquals("[First Name, Suresh, Last Name, Patil, Equipment Handled, Excavator,Backhoe Loader, Experience, 6, "
                + "Preferred Locations, Pune, Mumbai, Existing Location, West India, States, Maharashtra, Districts, Mumbai]", shown.toString());
        assertEquals("Suresh Patil", ((TextView) details.findViewById(R.id.titleTV)).getText().toString());
        // The slider's image URL is the base_url resource with the record's relative file path
        // appended, so changing base_url changes the expected value.
        assertEquals(context.getString(R.string.base_url) + "/files/operator.png",
                ((SliderLayout) details.findViewById(R.id.sliderLayout)).getCurrentSlider().getUrl());

        // The phone and id passed here are the operator's contact number and user id 502, and the
        // returned chat intent must carry the title's display name.
        Intent chat = callAndChat(details, "9123456780", "502");
        assertEquals("Suresh Patil", chat.getStringExtra("SELECTED_USER_USERNAME"));
    }

    @Test
    public void operatorDetailsNeedLoginAndHideContactOnOwnEntry() throws Exception {
        // The operator JSON is taken straight from the first entry of the server's "jobs" array
        // and handed to the screen as the jsonObj extra, so the list screen is skipped.
        String operator = new JSONObject(get("/MobileAPIs/operatorDetails?pageNumber=1&pageSize=10&type=Operators"))
                .getJSONArray("jobs").getJSONObject(0).toString();
        Intent intent = new Intent(context, OperatorDetailsPreviewActivity.class)
                .putExtra("jsonObj", operator).putExtra("productName", "Suresh Patil");

        OperatorDetailsPreviewActivity loggedOut = start(OperatorDetailsPreviewActivity.class, intent);
        loggedOut.findViewById(R.id.callBTN).performClick();
        loggedOut.findViewById(R.id.chatBTN).performClick();
        // Two taps while logged out give two toasts, both the login prompt, and neither tap starts
        // an activity.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(context.getString(R.string.login_to_continue), lastToast());
        assertNull(shadowOf(loggedOut).getNextStartedActivity());

        // Logging in with the operator's own number, the one the call button used above, makes
        // this the user's own entry, and that hides both contact buttons.
        login("9123456780", "4321");
        OperatorDetailsPreviewActivity own = start(OperatorDetailsPreviewActivity.class, intent);
        assertEquals(View.GONE, own.findViewById(R.id.callBTN).getVisibility());
        assertEquals(View.GONE, own.findViewById(R.id.chatBTN).getVisibility());
    }

    @Test
    public void notificationsRowListsTheUsersNotificationsPageByPage() throws Exception {
        login("9876543210", "1234");
        HomeActivity home = home();
        tapDrawer(home, context.getString(R.string.my_notification));
        NotificationsActivity notifications = next(home, NotificationsActivity.class);
        RecyclerView list = notifications.findViewById(R.id.recyclerview);
        // The first page brings ten rows, and scrolling to index 9 and then 50 pixels further is
        // what asks for the next page.
        waitFor(() -> count(list) >= 10);
        list.scrollToPosition(9);
        list.scrollBy(0, 50);
        // A total of twelve rows means the second page added two.
        waitFor(() -> count(list) == 12);
        // After one more second of main-looper time the count is still twelve, which shows no
        // further page and no repeated page was appended.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(12, count(list));
        // Scrolling back to the top binds the first rows, where the welcome message is expected.
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(list).contains("Welcome to Loaders & Dozers, Ravi."));
        // tvNotifications is the empty-state text, and it stays hidden once the list has rows.
        assertEquals(View.GONE, notifications.findViewById(R.id.tvNotifications).getVisibility());
    }

    @Test
    public void userWithoutNotificationsSeesTheEmptyText() throws Exception {
        get("/MobileAPIs/regAndloyaltyAPI?orgId=1&password=1111&mobileNo=9000000001");
        // The registration call just before this login creates a fresh user who has no
        // notifications.
        login("9000000001", "1111");
        NotificationsActivity notifications = start(NotificationsActivity.class, null);
        View empty = notifications.findViewById(R.id.tvNotifications);
        // The empty text shows only after the load comes back with nothing, so the test waits for
        // its visibility instead of reading it at once.
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, notifications.findViewById(R.id.recyclerview).getVisibility());
    }

    @Test
    public void pushPostsNotificationOpeningChatForChatsAndHomeOtherwise() throws Exception {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Map<String, String> chat = new HashMap<>();
        chat.put("title", "Suresh Patil");
        chat.put("body", "Is the excavator still available?");
        chat.put("notiType", "chat");
        chat.put("payload", "{\"id\":\"502\",\"image\":\"http://localhost:8765/files/operator.png\",\"senderName\":\"Suresh Patil\"}");
        chat.put("senderId", "502");
        // The map is sent as a data message, and its notiType "chat" and JSON payload decide where
        // the notification leads.
        Robolectric.setupService(FireMsgService.class).onMessageReceived(new RemoteMessage(chat));
        // The shadow manager is read at notification id 0.
        Notification posted = shadowOf(manager).getNotification(0);
        assertEquals("Is the excavator still available?", shadowOf(posted).getContentText());
        assertEquals("11223", posted.getChannelId());
        Intent opens = shadowOf(posted.contentIntent).getSavedIntent();
        // Each chat extra comes from the payload: id goes to SELECTED_USER_ID, senderName to
        // SELECTED_USER_USERNAME, and image to SELECTED_USER_PROFPIC.
        assertEquals(ChatActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("502", opens.getStringExtra("SELECTED_USER_ID"));
        assertEquals("Suresh Patil", opens.getStringExtra("SELECTED_USER_USERNAME"));
        assertEquals("http://localhost:8765/files/operator.png", opens.getStringExtra("SELECTED_USER_PROFPIC"));

        Map<String, String> other = new HashMap<>();
        other.put("title", "New enquiry");
        other.put("notiType", "enquiry");
        // The second constructor argument supplies the text the notification shows, as the
        // content-text check below confirms.
        Robolectric.setupService(FireMsgService.class).onMessageReceived(new RemoteMessage(other, "Anil Sharma asked about excavators."));
        posted = shadowOf(manager).getNotification(0);
        // The second post reuses id 0, so the manager still holds just one notification, which is
        // now the enquiry one.
        assertEquals(1, shadowOf(manager).size());
        assertEquals("Anil Sharma asked about excavators.", shadowOf(posted).getContentText());
        opens = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void laterPushesOpenTheirOwnSenderOrHome() throws Exception {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // One service instance takes all three messages, so anything it kept from an earlier
        // message would show up in the later notifications.
        FireMsgService service = Robolectric.setupService(FireMsgService.class);
        Map<String, String> chat = new HashMap<>();
        chat.put("notiType", "chat");
        chat.put("payload", "{\"id\":\"502\",\"image\":\"\",\"senderName\":\"Suresh Patil\"}");
        service.onMessageReceived(new RemoteMessage(chat));
        // The same map is changed and sent again, with a different sender id and name in the
        // payload.
        chat.put("payload", "{\"id\":\"501\",\"image\":\"\",\"senderName\":\"Ravi Kumar\"}");
        service.onMessageReceived(new RemoteMessage(chat));
        // Notification 0 must now open a chat with sender 501, not with the first sender, 502.
        Intent opens = shadowOf(shadowOf(manager).getNotification(0).contentIntent).getSavedIntent();
        assertEquals("501", opens.getStringExtra("SELECTED_USER_ID"));
        assertEquals("Ravi Kumar", opens.getStringExtra("SELECTED_USER_USERNAME"));

        Map<String, String> plain = new HashMap<>();
        plain.put("title", "Welcome");
        // A message without notiType is not a chat, so it must open HomeActivity even though chat
        // messages came through the same service before it.
        service.onMessageReceived(new RemoteMessage(plain, "New ads near you."));
        opens = shadowOf(shadowOf(manager).getNotification(0).contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void myChatsRowOpensChatListWhoseResultRestartsHome() throws Exception {
        login("9876543210", "1234");
        HomeActivity home = home();
        tapDrawer(home, context.getString(R.string.my_chats));
        // The drawer row starts ChatListActivity for a result with request code 1212, and the home
        // screen receives that result later.
        ShadowActivity.IntentForResult forResult = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(ChatListActivity.class.getName(), forResult.intent.getComponent().getClassName());
        assertEquals(1212, forResult.requestCode);

        ChatListActivity chats = start(ChatListActivity.class, forResult.intent);
        // Backing out of the chat list sets RESULT_OK.
        chats.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(chats).getResultCode());
        // The result is handed to the home screen by hand, together with the original request
        // intent, so its onActivityResult sees request code 1212.
        shadowOf(home).receiveResult(forResult.intent, shadowOf(chats).getResultCode(), shadowOf(chats).getResultIntent());
        // On that result the home screen starts a new HomeActivity and finishes itself.
        Intent restart = shadowOf(home).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(home.isFinishing());
    }
}
