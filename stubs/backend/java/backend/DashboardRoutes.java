package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * The dashboard's routes: the home banners, the member's photo, logout and the presidents' list.
 * Banners and presidents come from backend-data.json ("banners", "presidents"); a banner's picture is
 * a plain image of its colour, kept by the backend like an uploaded file and served back by URL.
 */
class DashboardRoutes {

    private final Backend backend;
    /** Banner id -> URL of its picture, made on first use. */
    private final Map<String, String> bannerImages = new HashMap<>();

    private DashboardRoutes(Backend backend) {
        this.backend = backend;
    }

    static void register(Backend backend) {
        DashboardRoutes routes = new DashboardRoutes(backend);
        backend.route("advertisement/admin_advertisement_list", routes::banners);
        backend.route("account/change_profile_image", routes::changeProfileImage);
        backend.route("account/logout", routes::logout);
        backend.route("other/adhyaksh_list", routes::presidents);
    }

    private JSONObject banners(Backend.Request request) throws Exception {
        if (request.account() == null) {
            return Backend.fail("Please login again");
        }
        JSONArray rows = new JSONArray();
        JSONArray banners = backend.list("banners");
        for (int i = 0; i < banners.length(); i++) {
            JSONObject banner = banners.getJSONObject(i);
            String id = banner.optString("id");
            String image = bannerImages.get(id);
            if (image == null) {
                image = backend.storeFile(Base64.getEncoder().encodeToString(png(banner.optString("color"))), "png");
                bannerImages.put(id, image);
            }
            rows.put(new JSONObject().put("id", id).put("title", banner.optString("title")).put("image", image));
        }
        if (rows.length() == 0) {
            return Backend.fail("No advertisement found");
        }
        return Backend.ok("Success", rows);
    }

    /** Keeps the Base64 photo and stores its URL under "profile_image", where the profile serves it. */
    private JSONObject changeProfileImage(Backend.Request request) throws Exception {
        Backend.Account account = request.account();
        if (account == null) {
            return Backend.fail("Please login again");
        }
        String image = request.param("profile_image");
        if (image.trim().isEmpty()) {
            return Backend.fail("Please select a photo");
        }
        String url = backend.storeFile(image, "jpg");
        account.put("profile_image", url);
        return Backend.ok("Profile photo updated successfully", new JSONObject().put("profile_image", url));
    }

    /** Ends the session: the token is refused from now on. */
    private JSONObject logout(Backend.Request request) {
        Backend.Account account = request.account();
        if (account == null) {
            return Backend.fail("Invalid session");
        }
        account.token = "";
        return Backend.ok("Logout successfully", null);
    }

    /** The community presidents from the data file. */
    private JSONObject presidents(Backend.Request request) throws Exception {
        JSONArray presidents = backend.list("presidents");
        if (presidents.length() == 0) {
            return Backend.fail("No president found");
        }
        return Backend.ok("Success", presidents);
    }

    /** A 64x32 PNG of one colour (RRGGBB). */
    static byte[] png(String rgb) throws Exception {
        int w = 64, h = 32;
        int colour = Integer.parseInt(rgb, 16);
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                raw.write(colour >> 16 & 0xff);
                raw.write(colour >> 8 & 0xff);
                raw.write(colour & 0xff);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        while (!deflater.finished()) {
            packed.write(buffer, 0, deflater.deflate(buffer));
        }
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream ihdr = new DataOutputStream(header);
        ihdr.writeInt(w);
        ihdr.writeInt(h);
        ihdr.write(new byte[]{8, 2, 0, 0, 0});
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", packed.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws Exception {
        DataOutputStream stream = new DataOutputStream(out);
        stream.writeInt(data.length);
        byte[] name = type.getBytes("US-ASCII");
        stream.write(name);
        stream.write(data);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        stream.writeInt((int) crc.getValue());
    }
}
