/*
 * Exercises the social feed reached from the dashboard tile: writing, liking, commenting, sharing
 * and deleting posts. Each change is checked on the first row of the feed's RecyclerView once the
 * backend has answered. post and tap both act on row 0 and then run the looper until that row
 * shows the expected text. The update arrives asynchronously and rebinding can replace row views,
 * so rows are looked up afresh instead of being kept. One test signs in two members to check what
 * an author and another member may do, and calls backend routes directly to check what the server
 * refuses.
 */
package com.talvonix.brahman.content;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.galvolio.brahman.R;
import com.talvonix.brahman.TestSupport;
import com.talvonix.brahman.navigationaldrawer.MainActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import static com.talvonix.brahman.content.ContentTestHelp.message;
import static com.talvonix.brahman.content.ContentTestHelp.openTile;
import static com.talvonix.brahman.content.ContentTestHelp.row;
import static com.talvonix.brahman.content.ContentTestHelp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SocialFeedTest {

    @Before
    public void setUp() {
        TestSupport.backend();
    }

    private static RecyclerView feed(MainActivity main) {
        // Looked up on each use rather than cached, matching the way rows are re-read after every
        // wait.
        return main.findViewById(R.id.rvPost);
    }

    /** Types the text into the post box, taps Post and waits until it tops the feed. */
    private static View post(MainActivity main, String text) {
        ((EditText) main.findViewById(R.id.exPost)).setText(text);
        main.findViewById(R.id.btnPost).performClick();
        // Waits for row 0 to exist and to show the posted text; a null check alone would pass on
        // an older post already at the top.
        TestSupport.idleUntil(() -> row(feed(main), 0) != null && text(row(feed(main), 0), R.id.tvPostText).equals(text));
        return row(feed(main), 0);
    }

    private static void tap(MainActivity main, int id, String countsAfter) {
        row(feed(main), 0).findViewById(id).performClick();
        // Counts read "N likes · N comments · N shares"; e.g. liking a fresh post turns "0 likes ·
        // 0 comments · 0 shares" into "1 likes · 0 comments · 0 shares".
        TestSupport.idleUntil(() -> text(row(feed(main), 0), R.id.tvPostCounts).equals(countsAfter));
    }

    @Test
    public void writeLikeCommentAndDeleteAPost() {
        MainActivity main = openTile("9700000001", "Asha Rathore", R.id.llSocial);
        // A member's feed may be empty, with the no-post placeholder shown, or may hold other
        // members' posts, so the wait accepts either before acting.
        TestSupport.idleUntil(() -> main.findViewById(R.id.tvNoPost).getVisibility() == View.VISIBLE || row(feed(main), 0) != null);

        main.findViewById(R.id.btnPost).performClick();
        // Tapping Post with an empty box is answered by a DialogBox message.
        assertEquals("Please write something to post", message());

        View row = post(main, "Samaaj meeting on Sunday at the bhawan");
        assertEquals("Asha Rathore", text(row, R.id.tvPostName));
        assertEquals("0 likes · 0 comments · 0 shares", text(row, R.id.tvPostCounts));
        // A successful post clears the input box.
        assertEquals("", ((EditText) main.findViewById(R.id.exPost)).getText().toString());

        tap(main, R.id.btnLike, "1 likes · 0 comments · 0 shares");
        assertEquals("Unlike", text(row(feed(main), 0), R.id.btnLike));
        // Like toggles: the second tap by the same member takes the like back and the label
        // returns to Like.
        tap(main, R.id.btnLike, "0 likes · 0 comments · 0 shares");
        assertEquals("Like", text(row(feed(main), 0), R.id.btnLike));

        row(feed(main), 0).findViewById(R.id.btnComments).performClick();
        // The comments panel shows only after tapping Comments, and the comment box inside it is
        // needed before sending.
        TestSupport.idleUntil(() -> row(feed(main), 0).findViewById(R.id.llComments).getVisibility() == View.VISIBLE);
        ((EditText) row(feed(main), 0).findViewById(R.id.exComment)).setText("Count me in");
        tap(main, R.id.btnSendComment, "0 likes · 1 comments · 0 shares");
        // The comment list is re-read after the wait, and its first child holds the new comment's
        // text and author.
        LinearLayout comments = row(feed(main), 0).findViewById(R.id.llCommentList);
        assertEquals("Count me in", text(comments.getChildAt(0), R.id.tvComment));
        assertEquals("Asha Rathore", text(comments.getChildAt(0), R.id.tvCommentName));

        int before = feed(main).getAdapter().getItemCount();
        row(feed(main), 0).findViewById(R.id.btnDeletePost).performClick();
        // The count taken before the tap lets the wait end exactly when one row has gone.
        TestSupport.idleUntil(() -> feed(main).getAdapter().getItemCount() == before - 1);
        assertEquals("Your post has been deleted", ShadowToast.getTextOfLatestToast());
        View top = row(feed(main), 0);
        // The feed may be empty after the delete; if a row remains at the top, it must not be the
        // deleted post.
        if (top != null) {
            assertNotEquals("Samaaj meeting on Sunday at the bhawan", text(top, R.id.tvPostText));
        }
    }

    @Test
    public void anotherMembersPostCanBeLikedOnceEachButNotDeleted() throws Exception {
        MainActivity byAuthor = openTile("9700000002", "Bharat Rathore", R.id.llSocial);
        TestSupport.idleUntil(() -> byAuthor.findViewById(R.id.tvNoPost).getVisibility() == View.VISIBLE || row(feed(byAuthor), 0) != null);
        post(byAuthor, "Blood donation camp next week");
        // The author likes her own post first, so the reader's like below must raise the count to
        // 2, not 1.
        tap(byAuthor, R.id.btnLike, "1 likes · 0 comments · 0 shares");

        // A second member opens the feed in a new MainActivity against the same backend, so the
        // author's post appears at the top.
        MainActivity reader = openTile("9700000003", "Chetna Rathore", R.id.llSocial);
        TestSupport.idleUntil(() -> row(feed(reader), 0) != null);
        View row = row(feed(reader), 0);
        assertEquals("Blood donation camp next week", text(row, R.id.tvPostText));
        // The delete button is hidden on a post by someone else.
        assertEquals(View.GONE, row.findViewById(R.id.btnDeletePost).getVisibility());
        // The author's like doesn't show as the reader's own, so likes are kept per member.
        assertEquals("Like", text(row, R.id.btnLike));
        tap(reader, R.id.btnLike, "2 likes · 0 comments · 0 shares");

        // the server refuses a delete by anyone but the author
        Backend.Account me = TestSupport.backend().accountByMobile("9700000003");
        JSONObject list = new JSONObject(ContentTestHelp.call("post/all_post_list", "token", me.token, "page", "0"));
        // The first entry on page 0 is the newest post, which is the author's.
        String postId = list.getJSONArray("data").getJSONObject(0).getString("id");
        JSONObject refused = new JSONObject(ContentTestHelp.call("post/delete_post", "token", me.token, "post_id", postId));
        // The server itself refuses, answering status "0" with this message.
        assertEquals("0", refused.getString("status"));
        assertEquals("You can delete only your own post", refused.getString("message"));
        // A description of only spaces gets the same message the app shows for an empty box.
        JSONObject empty = new JSONObject(ContentTestHelp.call("post/create_post", "token", me.token, "description", "  "));
        assertEquals("Please write something to post", empty.getString("message"));
    }

    @Test
    public void ownCommentIsDeletedAndShareIsCountedAndSent() {
        MainActivity main = openTile("9700000004", "Dinesh Rathore", R.id.llSocial);
        TestSupport.idleUntil(() -> main.findViewById(R.id.tvNoPost).getVisibility() == View.VISIBLE || row(feed(main), 0) != null);
        post(main, "Diwali milan photos");
        row(feed(main), 0).findViewById(R.id.btnComments).performClick();
        TestSupport.idleUntil(() -> row(feed(main), 0).findViewById(R.id.llComments).getVisibility() == View.VISIBLE);

        row(feed(main), 0).findViewById(R.id.btnSendComment).performClick();
        // An empty comment is refused with a DialogBox message.
        assertEquals("Please write a comment", message());
        ((EditText) row(feed(main), 0).findViewById(R.id.exComment)).setText("Lovely");
        tap(main, R.id.btnSendComment, "0 likes · 1 comments · 0 shares");
        LinearLayout comments = row(feed(main), 0).findViewById(R.id.llCommentList);
        ((Button) comments.getChildAt(0).findViewById(R.id.btnDeleteComment)).performClick();
        // Deleting her own comment brings the comment count back to 0 and empties the list.
        TestSupport.idleUntil(() -> text(row(feed(main), 0), R.id.tvPostCounts).equals("0 likes · 0 comments · 0 shares"));
        assertEquals(0, ((LinearLayout) row(feed(main), 0).findViewById(R.id.llCommentList)).getChildCount());

        // Share is counted on the post before the chooser is checked.
        tap(main, R.id.btnShare, "0 likes · 0 comments · 1 shares");

        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The chooser wraps the send intent, whose text is the author's name, a colon and the post
        // text.
        assertEquals("Dinesh Rathore: Diwali milan photos", sent.getStringExtra(Intent.EXTRA_TEXT));
    }
}
