/*
 * Exercises the one-to-one chat screen against the test backend. Most tests reach Chat the way a
 * member does, from another member's profile and its chat button. They then act as the other
 * member through direct form POSTs to send replies, read the stored conversation or check
 * blocking. The "abts" broadcast makes an open chat fetch its first page again. The list is newest
 * first, ten rows per page, and scrolling up brings older pages after a 2 s progress row.
 */
package com.talvonix.brahman.members;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.galvolio.brahman.R;
import com.talvonix.brahman.TestSupport;
import com.talvonix.brahman.activity.authentication.Chat;
import com.talvonix.brahman.activity.authentication.OthersNormalProfile;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * Set by chatFromProfile and by the last test; tests that send as the signed-in member read
     * its token and id from here.
     */
    private Backend.Account me;

    @Before
    public void setUp() {
        TestSupport.backend();
    }

    /** The chat the member's profile opens (its Chat button), with its first page in. */
    private Chat chatFromProfile(String myMobile, Backend.Account other) {
        me = TestSupport.signedIn(RuntimeEnvironment.getApplication(), myMobile, "Chatter " + myMobile);
        final OthersNormalProfile profile = Robolectric.buildActivity(OthersNormalProfile.class,
                new Intent(RuntimeEnvironment.getApplication(), OthersNormalProfile.class).putExtra("token", other.id)).setup().get();
        TestSupport.idleUntil(() -> profile.findViewById(R.id.llChat).isShown());
        profile.findViewById(R.id.llChat).performClick();
        final Chat chat = Robolectric.buildActivity(Chat.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        // The loader closing marks the first page of the conversation as loaded.
        TestSupport.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        return chat;
    }

    private static String send(Backend.Account from, Backend.Account to, String text) throws Exception {
        // Posts as from, with its session token, to the receiver's id and returns the server's
        // message text, e.g. "Message sent".
        return new JSONObject(Members.post("chat/send_message", "lang_type", "en", "from_token", from.token,
                "to_token", to.id, "message", text)).getString("message");
    }

    private static RecyclerView list(Chat chat) {
        return chat.findViewById(R.id.rv);
    }

    @Test
    public void sentMessageAppearsAndIsStoredAndTheReplyArrivesOnTheBroadcast() throws Exception {
        Backend.Account other = Members.member("9540000001", "Chat Ravi");
        final Chat chat = chatFromProfile("9500000031", other);

        ((EditText) chat.findViewById(R.id.exMessage)).setText("Hello Ravi & family");
        chat.findViewById(R.id.ivSend).performClick();
        TestSupport.idleUntil(() -> list(chat).getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("Hello Ravi & family"), Members.rows(list(chat), R.id.tvChatMessage));
        // The input is emptied after a successful send.
        assertEquals("", ((TextView) chat.findViewById(R.id.exMessage)).getText().toString());
        // stored: the other member's own conversation holds it, as received
        JSONObject row = new JSONObject(Members.post("chat", "lang_type", "en", "from_token", TestSupport.backend().newSession(other),
                "to_token", me.id, "page", "0")).getJSONArray("data").getJSONObject(0);
        // Row 0 of the other member's page is the newest, so it is this message, seen from their
        // side.
        assertEquals("receive", row.getString("send_type"));

        assertEquals("Message sent", send(other, me, "Namaste"));
        // The reply is already stored; the broadcast is what makes the open chat load it.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("abts"));
        TestSupport.idleUntil(() -> list(chat).getAdapter().getItemCount() == 2);
        // newest first: index 0 is drawn at the bottom
        assertEquals(Arrays.asList("Namaste", "Hello Ravi & family"), Members.rows(list(chat), R.id.tvChatMessage));
    }

    @Test
    public void olderMessagesPageInWhenScrollingUp() throws Exception {
        Backend.Account other = Members.member("9540000002", "Chat Sunita");
        // The other member needs a session token before send can post as them.
        TestSupport.backend().newSession(other);
        Backend.Account mine = TestSupport.signedIn(RuntimeEnvironment.getApplication(), "9500000032", "Chatter");
        List<String> expected = new ArrayList<>();
        for (int i = 1; i <= 13; i++) {
            // Odd i go from the other member to mine and even i the reverse, so both directions
            // appear: 1 is theirs, 2 is mine, and so on up to 13, which is theirs.
            assertEquals("Message sent", send(i % 2 == 0 ? mine : other, i % 2 == 0 ? other : mine, "Message " + i));
            expected.add("Message " + i);
        }
        // Reversed to newest first, "Message 13" down to "Message 1", the order the list shows.
        Collections.reverse(expected);
        Chat chat = chatFromProfile("9500000032", other);
        // The first page holds the ten newest, "Message 13" to "Message 4".
        assertEquals(expected.subList(0, 10), Members.rows(list(chat), R.id.tvChatMessage));
        // One upward scroll fetches the last three, for 13 rows.
        Members.scrollForMore(list(chat), -5000, 13);
        assertEquals(expected, Members.rows(list(chat), R.id.tvChatMessage));
    }

    /** While the route's connection drops, the action ends in the "No Internet" message. */
    private static void saysNoInternet(String route, Runnable action) {
        // The route fails while the action runs; the wait is for the message dialog, not the
        // loader.
        TestSupport.failing(route, true, () -> {
            action.run();
            TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tvTitle) != null);
            assertEquals("No Internet", Members.message());
        });
    }

    @Test
    public void afterOlderMessagesARefreshKeepsItsFirstPageAndFailuresAreShown() throws Exception {
        Backend.Account other = Members.member("9540000005", "Chat Kamla");
        TestSupport.backend().newSession(other);
        Backend.Account mine = TestSupport.signedIn(RuntimeEnvironment.getApplication(), "9500000035", "Chatter Five");
        List<String> expected = new ArrayList<>();
        for (int i = 1; i <= 13; i++) {
            send(other, mine, "Note " + i);
            // Inserting at the front keeps the list newest first without a reverse.
            expected.add(0, "Note " + i);
        }
        final Chat chat = chatFromProfile("9500000035", other);
        // a refresh comes within the 2 s the load-more waits
        Members.layout(list(chat), 300).scrollBy(0, -5000);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("abts"));
        // The refresh replaces the list with its first page of ten.
        TestSupport.idleUntil(() -> list(chat).getAdapter().getItemCount() == 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        // Once the 2 s wait has passed, the list still holds exactly the first page, so the
        // pending load-more added nothing on top of the refresh.
        assertEquals(expected.subList(0, 10), Members.rows(list(chat), R.id.tvChatMessage));

        // A later scroll still works and brings all 13 rows.
        Members.scrollForMore(list(chat), -5000, 13);
        saysNoInternet("account/block_unblock_user", () -> chat.findViewById(R.id.llblock).performClick());
        ((EditText) chat.findViewById(R.id.exMessage)).setText("Hi");
        saysNoInternet("chat/send_message", () -> chat.findViewById(R.id.ivSend).performClick());
        // A refresh that fails the same way reports the same message.
        saysNoInternet("chat", () -> RuntimeEnvironment.getApplication().sendBroadcast(new Intent("abts")));
    }

    @Test
    public void blockedMemberCannotBeMessaged() throws Exception {
        Backend.Account other = Members.member("9540000003", "Chat Mohan");
        final Chat chat = chatFromProfile("9500000033", other);
        chat.findViewById(R.id.llblock).performClick();
        TestSupport.idleUntil(() -> ((TextView) chat.findViewById(R.id.tvBlock)).getText().toString().equals(chat.getString(R.string.unblock)));
        ((EditText) chat.findViewById(R.id.exMessage)).setText("Are you there?");
        chat.findViewById(R.id.ivSend).performClick();
        // The screen refuses the send itself and shows the unblock prompt.
        assertEquals(chat.getString(R.string.unblockuser), Members.message());
        // nor does the server take it, and the blocked member can't write either
        TestSupport.backend().newSession(other);
        assertEquals("Unblock this member to send a message", send(me, other, "Are you there?"));
        // On the server the block holds both ways.
        assertEquals("This member does not take your messages", send(other, me, "Hello?"));
        // Nothing was added to the list.
        assertEquals(0, list(chat).getAdapter().getItemCount());
    }

    @Test
    public void chatOpenedWithoutABlockStateCanSend() {
        Backend.Account other = Members.member("9540000004", "Chat Geeta");
        me = TestSupport.signedIn(RuntimeEnvironment.getApplication(), "9500000034", "Chatter Four");
        final Chat chat = Robolectric.buildActivity(Chat.class, new Intent(RuntimeEnvironment.getApplication(), Chat.class)
                .putExtra("totoken", other.id).putExtra("mytoken", me.token)).setup().get();
        // With no block state given, the screen starts unblocked and offers block.
        assertEquals(chat.getString(R.string.block), ((TextView) chat.findViewById(R.id.tvBlock)).getText().toString());
        ((EditText) chat.findViewById(R.id.exMessage)).setText("Hi");
        chat.findViewById(R.id.ivSend).performClick();
        TestSupport.idleUntil(() -> list(chat).getAdapter().getItemCount() == 1);
    }
}
