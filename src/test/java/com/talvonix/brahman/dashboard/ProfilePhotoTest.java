/*
 * Takes a signed-in member whose profile lacks only a photo and adds one from the drawer. Find
 * neighbours first asks for a photo, and its positive button opens the drawer. Tapping the drawer
 * photo launches an image picker, and the picked content URI is answered with real PNG bytes. The
 * test then waits for the upload and checks that the stored URL serves those exact bytes and that
 * Picasso drew the image. Last, it shows that Find neighbours no longer asks for a photo.
 * MainActivity's static fields serve as the sign that profile data has arrived.
 */
package com.talvonix.brahman.dashboard;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvolio.brahman.R;
import com.talvonix.brahman.TestSupport;
import com.talvonix.brahman.fragement.FragmentFindNeighbour;
import com.talvonix.brahman.navigationaldrawer.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

import backend.Backend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfilePhotoTest {

    @Before
    public void setUp() {
        TestSupport.backend();
    }

    /** Taps the Find neighbours tile and returns the message it then shows, or null. */
    private static String findNeighbours(MainActivity main) {
        // The dialog seen before the tap is kept so that an older dialog is not mistaken for a new
        // prompt. If the latest dialog is still this one, or is not an AlertDialog, the result is
        // null.
        Dialog before = ShadowDialog.getLatestDialog();
        MainActivity.ivHome.performClick();
        Dash.shown(main);
        main.findViewById(R.id.llFindNeighbour).performClick();
        assertEquals(FragmentFindNeighbour.class, Dash.shown(main).getClass());
        Dialog latest = ShadowDialog.getLatestDialog();
        return latest == before || !(latest instanceof android.support.v7.app.AlertDialog) ? null
                : ((TextView) latest.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void aPhotoPickedInTheDrawerIsUploadedAndShownAndFindNeighboursTakesIt() throws Exception {
        Backend.Account account = Dash.member("9400000501");
        // Every profile field but the photo is filled, so the photo is what Find neighbours asks
        // for.
        account.put("father_name", "Dash Father");
        account.put("state", "1");
        account.put("city", "1");
        account.put("occupation", "1");
        // GPS is switched on and fine location is granted before the activity starts, so the
        // location checks are already met when Find neighbours opens.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // occupation becomes non-empty once the member's profile has loaded into MainActivity.
        TestSupport.idleUntil(() -> !MainActivity.occupation.isEmpty());
        assertEquals(account.get("name"), ((TextView) main.findViewById(R.id.tvName)).getText().toString());
        assertEquals("", MainActivity.profilePhoto);

        assertEquals(main.getString(R.string.updatePhoto), findNeighbours(main));
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        Dash.settle();
        assertTrue(MainActivity.drawer_layout.isDrawerOpen(Gravity.START));

        ImageView photoView = main.findViewById(R.id.ivProfile);
        photoView.performClick();
        // The picker is a chooser; the intent it wraps under EXTRA_INTENT is the one that asks for
        // images.
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("image/*", ((Intent) pick.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        byte[] photo = Files.readAllBytes(Paths.get("src/main/res/drawable/dash_close.png"));
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // The shadow resolver serves these bytes for the URI, so the upload reads a real image
        // file.
        shadowOf(main.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(photo));
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));

        TestSupport.idleUntil(() -> !MainActivity.profilePhoto.isEmpty());
        assertEquals("Profile photo updated successfully", Dash.message());
        assertEquals(account.get("profile_image"), MainActivity.profilePhoto);
        // Fetching the stored URL must give back, byte for byte, what was picked.
        assertArrayEquals(photo, read(MainActivity.profilePhoto));
        TestSupport.idleUntil(() -> photoView.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"));

        // With a photo in place the updatePhoto prompt no longer appears; any other message, or
        // none, passes.
        assertNotEquals(main.getString(R.string.updatePhoto), findNeighbours(main));
    }

    private static byte[] read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream. A 0 could only come from an empty buffer,
            // which the 4096-byte buffer rules out, so the loop stops exactly at the end.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
