/*
 * Drives the messaging service with the data payload the server sends, a JSON string under the
 * "message" key, and checks the notification it posts: its title, its text and the screen a tap
 * opens. Each push is read back from the NotificationManager shadow under id 0, so the looped
 * tests rely on each push replacing the one before. Separate cases cover help alerts with call and
 * map actions, chat messages, document outcomes, the fallback to the splash screen for other
 * types, payload parsing, and reloading an open conversation.
 */
package com.talvonix.brahman.push;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.galvolio.brahman.R;
import com.google.firebase.messaging.RemoteMessage;
import com.talvonix.brahman.SplashActivity;
import com.talvonix.brahman.TestSupport;
import com.talvonix.brahman.activity.authentication.ActivityRequestResult;
import com.talvonix.brahman.activity.authentication.Chat;
import com.talvonix.brahman.activity.authentication.HelpDetails;
import com.talvonix.brahman.auth.AuthTestHelp;
import com.talvonix.brahman.service.MyFirebaseMessagingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.Map;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    private MyFirebaseMessagingService service;

    @Before
    public void setUp() {
        TestSupport.backend();
        // A single service instance serves every push in a test, and onMessageReceived is called
        // on it directly rather than through Firebase delivery.
        service = Robolectric.setupService(MyFirebaseMessagingService.class);
    }

    /** Hands the service the data message the server would send; returns the notification posted. */
    private Notification push(String json) {
        Map<String, String> data = new LinkedHashMap<>();
        data.put("message", json);
        // The JSON is the value of the single "message" entry, and the type field inside it
        // chooses the target screen.
        service.onMessageReceived(new RemoteMessage(data));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(0);
    }

    private static String title(Notification n) {
        // String.valueOf turns a missing title into the text "null", so an absent field fails the
        // equality check instead of throwing.
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    private static String text(Notification n) {
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    /** The screen a tap on the notification opens. */
    private static Intent tap(Notification n) {
        Intent intent = shadowOf(n.contentIntent).getSavedIntent();
        // Every tapped intent must carry FLAG_ACTIVITY_SINGLE_TOP, and the check runs inside each
        // test that opens a notification.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
        return intent;
    }

    @Test
    public void helpPushOpensHelpDetailsWhoseCallAndMapActionsWork() {
        Notification n = push("{\"type\":\"help\",\"notification\":\"Ravi Rathore needs help\",\"mobile_number\":\"9200000001\","
                + "\"latitude\":\"26.9124\",\"longitude\":\"75.7873\",\"parent_contact_number\":\"9200000002\"}");
        assertEquals("Ravi Rathore needs help", title(n));
        assertEquals("Ravi Rathore needs help", text(n));
        Intent open = tap(n);
        assertEquals(HelpDetails.class.getName(), open.getComponent().getClassName());

        // The activity is built from the tapped intent itself, so the values it shows must come
        // from the push payload through that intent's extras.
        HelpDetails help = Robolectric.buildActivity(HelpDetails.class, open).setup().get();
        assertEquals("Ravi Rathore needs help", ((TextView) help.findViewById(R.id.tvName)).getText().toString());
        assertEquals("9200000001", ((TextView) help.findViewById(R.id.tvMobile)).getText().toString());
        assertEquals("9200000002", ((TextView) help.findViewById(R.id.tvParentMobile)).getText().toString());
        // The call icon is expected to start ACTION_CALL, which needs this permission granted
        // first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        help.findViewById(R.id.ivCall).performClick();
        Intent call = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9200000001", call.getDataString());
        help.findViewById(R.id.ivPCall).performClick();
        assertEquals("tel:9200000002", shadowOf(help).getNextStartedActivity().getDataString());
        help.findViewById(R.id.llMap).performClick();
        Intent map = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // The message argument prints the full map URI when the coordinates are missing from it.
        assertTrue(map.getDataString(), map.getDataString().contains("q=loc:26.9124,75.7873"));
    }

    @Test
    public void chatPushOpensTheConversationWithThatMember() {
        TestSupport.signedIn(RuntimeEnvironment.getApplication(), "9200000003", "Asha");
        // to_token here is the placeholder "me". The asserted mytoken extra comes from the
        // signed-in account's token instead, while totoken is the sender's from_token.
        Notification n = push("{\"type\":\"chat\",\"notification\":\"Ram Ram ji\",\"to_token\":\"me\",\"from_token\":\"123\"}");
        // Chat pushes use a fixed title and put the message itself in the text.
        assertEquals("You have a New Message", title(n));
        assertEquals("Ram Ram ji", text(n));
        Intent open = tap(n);
        assertEquals(Chat.class.getName(), open.getComponent().getClassName());
        assertEquals("123", open.getStringExtra("totoken"));
        assertEquals(TestSupport.backend().accountByMobile("9200000003").token, open.getStringExtra("mytoken"));
        assertEquals("0", open.getStringExtra("block"));
    }

    @Test
    public void documentAndDeletionPushesOpenTheRequestResult() {
        for (String type : new String[]{"document", "user_delete"}) {
            Notification n = push("{\"type\":\"" + type + "\",\"notification\":\"Your document is " + type + "\"}");
            assertEquals("Your document is " + type, title(n));
            assertEquals(ActivityRequestResult.class.getName(), tap(n).getComponent().getClassName());
        }
    }

    @Test
    public void otherPushesOpenTheApp() {
        // something_new stands for a type outside the listed ones and is expected to open
        // SplashActivity like them.
        for (String type : new String[]{"by_admin", "new_user", "user_dob", "user_comment", "register", "something_new"}) {
            Notification n = push("{\"type\":\"" + type + "\",\"notification\":\"News " + type + "\"}");
            assertEquals("News " + type, title(n));
            assertEquals("News " + type, text(n));
            assertEquals(SplashActivity.class.getName(), tap(n).getComponent().getClassName());
        }
    }

    @Test
    public void payloadIsReadWithASecondKeyAndAnEqualsSignInIt() {
        Map<String, String> data = new LinkedHashMap<>();
        // LinkedHashMap keeps insertion order, so "message" is the second entry here; the payload
        // must be found by its key, not by its position.
        data.put("google.sent_time", "1700000000");
        // The text holds "=", "," and "?" and must come through whole as the title.
        data.put("message", "{\"type\":\"by_admin\",\"notification\":\"Meeting fee = 100, see a.example/?x=1\"}");
        service.onMessageReceived(new RemoteMessage(data));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Meeting fee = 100, see a.example/?x=1", title(shadowOf(manager).getNotification(0)));
    }

    @Test
    public void chatPushWhileTheConversationIsOpenReloadsIt() throws Exception {
        // A session gives the friend the token used as from_token when the message is sent below.
        Backend.Account friend = TestSupport.backend().createAccount("9200000005");
        friend.put("name", "Meena");
        TestSupport.backend().newSession(friend);
        Backend.Account me = TestSupport.signedIn(RuntimeEnvironment.getApplication(), "9200000004", "Asha");
        Chat chat = Robolectric.buildActivity(Chat.class, new Intent()
                .putExtra("mytoken", me.token).putExtra("totoken", friend.id).putExtra("block", "0")).setup().get();
        RecyclerView rv = chat.findViewById(R.id.rv);
        // The count of zero is taken only once the latest dialog has closed.
        TestSupport.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, rv.getAdapter().getItemCount());

        // The message is stored on the backend first, so the reload the push triggers has
        // something to fetch.
        AuthTestHelp.call("chat/send_message", "from_token", friend.token, "to_token", me.id, "message", "Hello", "lang_type", "en");
        push("{\"type\":\"chat\",\"notification\":\"Hello\",\"to_token\":\"" + me.id + "\",\"from_token\":\"" + friend.id + "\"}");
        // No assertion follows: reaching one item in the list is the check that the open Chat
        // reloaded.
        TestSupport.idleUntil(() -> rv.getAdapter().getItemCount() == 1);
    }
}
