/*
 * Tests both public profile screens, OthersProfile and OthersNormalProfile, opened with a member's
 * id as "token". They check that coded profile fields show as text and that fields the member
 * hides through privacy stay empty. They also cover the favourite heart toggling, the full-screen
 * photo, blocking from chat and unblocking from the profile. Failed loads must end on a message
 * with no loader left. open waits for the name to be filled in as the sign that the profile
 * arrived. It returns the controller so a test can stop and resume the screen, as on return from
 * another screen.
 */
package com.talvonix.brahman.members;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvolio.brahman.R;
import com.talvonix.brahman.TestSupport;
import com.talvonix.brahman.activity.authentication.Chat;
import com.talvonix.brahman.activity.authentication.OthersNormalProfile;
import com.talvonix.brahman.activity.authentication.OthersProfile;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Base64;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Before
    public void setUp() {
        TestSupport.backend();
    }

    private static <T extends android.app.Activity> ActivityController<T> open(Class<T> screen, Backend.Account member) {
        final ActivityController<T> controller = Robolectric.buildActivity(screen,
                new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("token", member.id)).setup();
        // An empty name means the profile answer has not been applied yet.
        TestSupport.idleUntil(() -> !((TextView) controller.get().findViewById(R.id.tvName)).getText().toString().isEmpty());
        return controller;
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static int heart(android.app.Activity screen) {
        // Compares by the drawable resource the heart image was made from, e.g. heartempty or
        // heartfulled.
        return shadowOf(((ImageView) screen.findViewById(R.id.ivLike)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void partnerProfileShowsStoredDetailsAsTheMemberAllows() throws Exception {
        TestSupport.signedIn(RuntimeEnvironment.getApplication(), "9500000011", "Viewer One");
        Backend.Account bride = Members.member("9520000011", "Prfl Meera", "gender", "Female", "age", "26",
                "father_name", "Prfl Father", "state", "1", "city", "3", "occupation", "4", "height", "5",
                "education_qualification", "4", "marital_status", "1", "body_color", "2", "hobbies", "Music",
                "self_annual_income", "500000");
        // Privacy entries for income and mobile are stored as a JSON object on the account; the
        // last two text assertions show that both are then left empty.
        bride.put("privacy", new org.json.JSONObject().put("self_annual_income", "2").put("mobile_number", "2"));

        OthersProfile screen = open(OthersProfile.class, bride).get();
        assertEquals("Prfl Meera", text(screen, R.id.tvName));
        assertEquals("Age 26", text(screen, R.id.tvAge));
        assertEquals("Prfl Father", text(screen, R.id.tvFatherName));
        // The state and city codes come out as place names joined by a space.
        assertEquals("Rajasthan Udaipur", text(screen, R.id.tvLocations));
        assertEquals("Professional", text(screen, R.id.tvbJob));
        assertEquals("5 ft 6 in", text(screen, R.id.tvHeight));
        assertEquals("Graduate", text(screen, R.id.tvEdu));
        assertEquals("Unmarried", text(screen, R.id.tvMaritalStatus));
        assertEquals("Wheatish", text(screen, R.id.tvBodycolor));
        assertEquals("Music", text(screen, R.id.tvHobbies));
        // hidden by the member's privacy settings
        assertEquals("", text(screen, R.id.tvIncome));
        assertEquals("", text(screen, R.id.tvMobile));
        // Hidden fields do not hide the chat button.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llChat).getVisibility());
    }

    @Test
    public void heartFavouritesAndUnfavouritesAndThePhotoOpensFullScreen() throws Exception {
        TestSupport.signedIn(RuntimeEnvironment.getApplication(), "9500000012", "Viewer Two");
        Backend.Account member = Members.member("9520000012", "Prfl Arjun", "education_qualification", "5", "city", "1",
                "profile_image", TestSupport.backend().storeFile(Base64.getEncoder().encodeToString(new byte[]{1, 2, 3}), "jpg"));
        final OthersNormalProfile screen = open(OthersNormalProfile.class, member).get();
        assertEquals("Post graduate", text(screen, R.id.tvEdu));
        assertEquals("Jaipur", text(screen, R.id.tvCity));
        // A new visitor starts with the empty heart, because this member is not yet a favourite.
        assertEquals(R.drawable.heartempty, heart(screen));

        screen.findViewById(R.id.ivLike).performClick();
        // Each tap toggles the favourite on the backend; the wait is for the answer to change the
        // icon.
        TestSupport.idleUntil(() -> heart(screen) == R.drawable.heartfulled);
        screen.findViewById(R.id.ivLike).performClick();
        TestSupport.idleUntil(() -> heart(screen) == R.drawable.heartempty);

        screen.findViewById(R.id.ivMain).performClick();
        Dialog photo = ShadowDialog.getLatestDialog();
        assertNotNull(photo.findViewById(R.id.iv));
        // The close icon dismisses the full-screen dialog.
        photo.findViewById(R.id.iv_close_icon).performClick();
        assertEquals(false, photo.isShowing());
    }

    @Test
    public void blockFromChatShowsUnblockOnReturnAndUnblockBringsChatBack() {
        TestSupport.signedIn(RuntimeEnvironment.getApplication(), "9500000013", "Viewer Three");
        Backend.Account member = Members.member("9520000013", "Prfl Kabir");
        ActivityController<OthersProfile> controller = open(OthersProfile.class, member);
        final OthersProfile screen = controller.get();

        screen.findViewById(R.id.llChat).performClick();
        Intent chatIntent = shadowOf(screen).getNextStartedActivity();
        assertEquals(Chat.class.getName(), chatIntent.getComponent().getClassName());
        // The chat is built from the intent the profile started, so it blocks this same member.
        final Chat chat = Robolectric.buildActivity(Chat.class, chatIntent).setup().get();
        chat.findViewById(R.id.llblock).performClick();
        TestSupport.idleUntil(() -> text(chat, R.id.tvBlock).equals(chat.getString(R.string.unblock)));

        // Stopping and resuming the profile stands for coming back from the chat; the refresh must
        // pick up the block.
        controller.pause().stop().restart().start().resume();
        TestSupport.idleUntil(() -> screen.findViewById(R.id.llBlock).getVisibility() == View.VISIBLE);
        // A blocked member's profile offers unblock in place of chat.
        assertEquals(View.GONE, screen.findViewById(R.id.llChat).getVisibility());

        screen.findViewById(R.id.llBlock).performClick();
        TestSupport.idleUntil(() -> screen.findViewById(R.id.llChat).getVisibility() == View.VISIBLE);
        assertEquals("This member is unblocked", Members.message());
    }

    /** The message a failed load ends on, with no loader left showing. */
    private static String failureShown() {
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tvTitle) != null);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Only message dialogs, which have tvTitle, may still be showing; a loader left up
            // fails here.
            assertFalse(dialog.isShowing() && dialog.findViewById(R.id.tvTitle) == null);
        }
        return Members.message();
    }

    @Test
    public void aFailedProfileLoadHidesTheLoaderAndSaysWhy() {
        TestSupport.signedIn(RuntimeEnvironment.getApplication(), "9500000014", "Viewer Four");
        Backend.Account member = Members.member("9520000014", "Prfl Dev");
        // The route fails for both screens in turn, and each must end on "No Internet".
        TestSupport.failing("account/getUserPublicDetailsByToken", true, () -> {
            for (Class<? extends android.app.Activity> screen : Arrays.asList(OthersNormalProfile.class, OthersProfile.class)) {
                Robolectric.buildActivity(screen, new Intent().putExtra("token", member.id)).setup();
                assertEquals("No Internet", failureShown());
            }
        });
        // The real handler is kept so the finally block can put it back for later tests.
        Backend.Handler handler = TestSupport.backend().handler("account/getUserPublicDetailsByToken");
        // The answer's body is plain text, not JSON; the screen must still end on a message, here
        // that very text.
        TestSupport.backend().route("account/getUserPublicDetailsByToken", request -> new JSONObject() {
            @Override
            public String toString() {
                return "Service unavailable";
            }
        });
        try {
            Robolectric.buildActivity(OthersNormalProfile.class, new Intent().putExtra("token", member.id)).setup();
            assertEquals("Service unavailable", failureShown());
        } finally {
            TestSupport.backend().route("account/getUserPublicDetailsByToken", handler);
        }
    }

    @Test
    public void unblockingOnAnEarlierProfileChangesThatProfile() throws Exception {
        Backend.Account me = TestSupport.signedIn(RuntimeEnvironment.getApplication(), "9500000015", "Viewer Five");
        Backend.Account blocked = Members.member("9520000015", "Prfl Tara");
        // Blocks the member before either profile is opened, without lang_type.
        Members.post("account/block_unblock_user", "from_token", me.token, "to_token", blocked.id);
        final OthersNormalProfile first = open(OthersNormalProfile.class, blocked).get();
        // A second profile is opened over the first; the first stays alive and must still react.
        open(OthersNormalProfile.class, Members.member("9520000016", "Prfl Nisha"));
        // The earlier profile loaded with the block in place, so chat is hidden.
        assertEquals(View.GONE, first.findViewById(R.id.llChat).getVisibility());

        first.findViewById(R.id.llBlock).performClick();
        TestSupport.idleUntil(() -> first.findViewById(R.id.llChat).getVisibility() == View.VISIBLE);
        // After unblocking, the unblock row is hidden again.
        assertEquals(View.GONE, first.findViewById(R.id.llBlock).getVisibility());
    }
}
