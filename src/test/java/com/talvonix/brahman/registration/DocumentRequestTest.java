/*
 * Walks the document step of registration: choosing an image through the system chooser, uploading
 * it, and reading the request status screen as the backend's admin decision changes. The upload
 * helper returns the activity the upload started, and status() opens ActivityRequestResult and
 * waits until it has filled in a status. The page_no preference is asserted to move from 2 to 3 on
 * upload. Approval leads to MainActivity, which the splash screen also opens afterwards.
 */
package com.talvonix.brahman.registration;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.galvolio.brahman.R;
import com.talvonix.brahman.SplashActivity;
import com.talvonix.brahman.TestSupport;
import com.talvonix.brahman.activity.authentication.ActivityAttacheddocuments;
import com.talvonix.brahman.activity.authentication.ActivityRequestResult;
import com.talvonix.brahman.helper.SharedPreferenceVariable;
import com.talvonix.brahman.navigationaldrawer.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.awt.image.BufferedImage;
import java.time.Duration;

import javax.imageio.ImageIO;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DocumentRequestTest {

    @Before
    public void setUp() {
        TestSupport.backend();
    }

    /** Picks an image file as the document and uploads it; the status screen is what opens. */
    private Intent upload(Activity screen) throws Exception {
        screen.findViewById(R.id.btnRegChooseDocument).performClick();
        // The button starts a chooser, and the GET_CONTENT request itself sits inside the
        // chooser's EXTRA_INTENT.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        File image = File.createTempFile("aadhaar", ".jpg");
        // Writes a real 40 by 25 pixel JPEG so the picked file holds actual image data rather than
        // being empty.
        ImageIO.write(new BufferedImage(40, 25, BufferedImage.TYPE_INT_RGB), "jpg", image);
        // Robolectric does not deliver activity results by itself, so this hands the chosen file's
        // URI back as if the chooser had returned it.
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        assertTrue(RegFlow.text(screen, R.id.tvRegDocumentName).endsWith(image.getName()));
        screen.findViewById(R.id.btnRegUploadDocument).performClick();
        // The upload finishes before the next screen starts, so the test idles until one is
        // queued; getNextStartedActivity then consumes it.
        TestSupport.idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity();
    }

    private ActivityController<ActivityRequestResult> status() {
        ActivityController<ActivityRequestResult> controller = Robolectric.buildActivity(ActivityRequestResult.class).setup();
        // An empty status text means the status has not arrived yet.
        TestSupport.idleUntil(() -> !RegFlow.text(controller.get(), R.id.tvStatus).isEmpty());
        return controller;
    }

    @Test
    public void uploadedDocumentWaitsAndOnceApprovedLeadsToTheDashboard() throws Exception {
        Backend.Account account = TestSupport.signedIn(RuntimeEnvironment.getApplication(), "9300000021", "Rohit");
        // Marks the member as being on page 2 of registration, which the upload is expected to
        // move to 3.
        SharedPreferenceVariable.savePreferences(RuntimeEnvironment.getApplication(), "page_no", "2");
        Activity screen = Robolectric.buildActivity(ActivityAttacheddocuments.class).setup().get();
        // Pressing upload with no document chosen must only show the selection message.
        screen.findViewById(R.id.btnRegUploadDocument).performClick();
        assertEquals(screen.getString(R.string.reg_select_document), RegFlow.dialogMessage());

        Intent next = upload(screen);
        assertEquals(ActivityRequestResult.class.getName(), next.getComponent().getClassName());
        assertEquals("3", SharedPreferenceVariable.loadSavedPreferences(screen, "page_no"));
        // The backend stores a path containing "/files/" for the uploaded document.
        assertTrue(account.get("document").contains("/files/"));

        ActivityController<ActivityRequestResult> result = status();
        Activity shown = result.get();
        assertEquals("Pending", RegFlow.text(shown, R.id.tvStatus));
        // These check shapes, not values: the request id is digits, and the time starts with a
        // dd-MM-yyyy date.
        assertTrue(RegFlow.text(shown, R.id.tvReqId).matches("Request Id : - \\d+"));
        assertTrue(RegFlow.text(shown, R.id.tvDateTime).matches("\\d\\d-\\d\\d-\\d{4} .*"));
        assertEquals(View.GONE, shown.findViewById(R.id.btnNextReport).getVisibility());

        // Approve is sent with an empty reason, unlike the reject case in the next test, which is
        // refused without one.
        RegFlow.decide("9300000021", "approve", "");
        // Pausing and resuming the same screen is what lets it show the new status; the test then
        // waits for "Approved".
        result.pause().resume();
        TestSupport.idleUntil(() -> RegFlow.text(shown, R.id.tvStatus).equals("Approved"));
        shown.findViewById(R.id.btnNextReport).performClick();
        Intent dashboard = shadowOf(shown).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), dashboard.getComponent().getClassName());
        assertEquals("0", dashboard.getStringExtra("isLogin"));

        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances the main looper by three seconds of virtual time so the splash screen's delayed
        // start runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rejectedRequestShowsTheReasonAndNextLeadsBackToTheUpload() throws Exception {
        TestSupport.signedIn(RuntimeEnvironment.getApplication(), "9300000022", "Sunil");
        upload(Robolectric.buildActivity(ActivityAttacheddocuments.class).setup().get());
        // A reject with an empty reason is refused with a message asking for one, and the second
        // call carries the reason.
        assertTrue(RegFlow.decide("9300000022", "reject", "").contains("Please give a reason"));
        RegFlow.decide("9300000022", "reject", "The photo is blurred");

        Activity shown = status().get();
        assertEquals("Rejected", RegFlow.text(shown, R.id.tvStatus));
        assertEquals("The photo is blurred", RegFlow.text(shown, R.id.tvReason));
        shown.findViewById(R.id.btnNextReport).performClick();
        assertEquals(ActivityAttacheddocuments.class.getName(), shadowOf(shown).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void statusBeforeAnyUploadSaysSo() {
        TestSupport.signedIn(RuntimeEnvironment.getApplication(), "9300000023", "Pooja");
        Robolectric.buildActivity(ActivityRequestResult.class).setup();
        // The wait itself is the check that this message appears.
        TestSupport.idleUntil(() -> RegFlow.dialogMessage().equals("No document has been uploaded yet"));
    }
}
