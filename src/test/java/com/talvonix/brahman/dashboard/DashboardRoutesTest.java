/*
 * Exercises three backend routes over real HTTP POSTs to the tests' backend: the banner list, the
 * profile-photo change and logout. Each test creates an account under its own mobile number and
 * opens a session to get a token. It then calls routes through post, which form-encodes name/value
 * pairs and parses the reply as JSON. read drains a stream into bytes and serves both the JSON
 * replies and the banner picture downloads.
 */
package com.talvonix.brahman.dashboard;

import com.talvonix.brahman.TestSupport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The dashboard routes' rules, called as the app calls them (in the sandbox that holds the tests' backend). */
@RunWith(RobolectricTestRunner.class)
public class DashboardRoutesTest {

    /**
     * Reassigned from TestSupport.backend() before each test and used to create accounts, open
     * sessions and give the base URL.
     */
    private Backend backend;

    @Before
    public void setUp() {
        backend = TestSupport.backend();
    }

    @Test
    public void bannersNeedASessionAndServeTheirPictures() throws Exception {
        // A token that no session issued gets status "0", checked before any account exists in
        // this test.
        assertEquals("0", post("advertisement/admin_advertisement_list", "token", "nobody").getString("status"));
        Backend.Account account = backend.createAccount("9400000601");
        // The count below compares with the backend's whole "banners" list, so every held banner
        // must come back for this request.
        JSONObject answer = post("advertisement/admin_advertisement_list", "token", backend.newSession(account), "lang_type", "en");
        JSONArray banners = answer.getJSONArray("data");
        assertEquals(backend.list("banners").length(), banners.length());
        for (int i = 0; i < banners.length(); i++) {
            // Each banner's image field is a URL that the test really fetches, so a banner
            // pointing at a file that cannot be served fails here with an exception.
            byte[] picture = read(new URL(banners.getJSONObject(i).getString("image")).openStream());
            // Bytes 1 to 3 of a PNG file's signature spell "PNG", so this checks that the served
            // bytes are a PNG image without decoding it.
            assertEquals("PNG", new String(picture, 1, 3, StandardCharsets.US_ASCII));
        }
    }

    @Test
    public void aPhotoNeedsASessionAndAnImage() throws Exception {
        assertEquals("0", post("account/change_profile_image", "token", "nobody", "profile_image", "AAEC").getString("status"));
        Backend.Account account = backend.createAccount("9400000602");
        // A value of one space counts as no photo: the route answers with the message, and the
        // account's profile_image stays empty, as the next line checks.
        JSONObject empty = post("account/change_profile_image", "token", backend.newSession(account), "profile_image", " ");
        assertEquals("Please select a photo", empty.getString("message"));
        assertEquals("", account.get("profile_image"));
    }

    @Test
    public void loggedOutTokensAreRefusedEverywhereAfter() throws Exception {
        Backend.Account account = backend.createAccount("9400000603");
        String token = backend.newSession(account);
        // The first logout succeeds; the same token then fails on logout itself and on the banner
        // route, so the session is gone for every route, not just for logout.
        assertEquals("1", post("account/logout", "token", token).getString("status"));
        assertEquals("Invalid session", post("account/logout", "token", token).getString("message"));
        assertEquals("0", post("advertisement/admin_advertisement_list", "token", token).getString("status"));
        // Logging out one session does not stop the account from opening a new one.
        assertTrue(backend.newSession(account).length() > 0);
    }

    /**
     * params alternate name, value, name, value; an odd count makes params[i + 1] throw. Only
     * values are URL-encoded as UTF-8, so ("token", "a b") gives "token=a+b".
     */
    private JSONObject post(String route, String... params) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < params.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        // Writing the body and then reading the input stream sends the request; getInputStream
        // throws on an HTTP error status, so a route that fails outright shows up as an exception,
        // not as status "0".
        HttpURLConnection connection = (HttpURLConnection) new URL(backend.baseUrl() + route).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(read(connection.getInputStream()), StandardCharsets.UTF_8));
    }

    private static byte[] read(InputStream in) throws Exception {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // The loop stops when read returns -1 at end of stream.
            for (int n; (n = stream.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
