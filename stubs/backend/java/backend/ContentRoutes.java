package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * The backend replacement's routes for community content: the social feed (post/*: posts, likes,
 * comments, shares, kept in memory), the social talent and community hall lists and the horoscope
 * (from the data file; their images, given there as colours, are made as small PNGs and served
 * back), and today's birthdays and anniversaries (members whose stored "dob" / "anniversary_date"
 * falls on today's day and month). admin/content_today pins "today" for runs and tests.
 */
class ContentRoutes {

    static class Post {
        final String id;
        final String accountId;
        final String text;
        final String datetime;
        final Set<String> likes = new LinkedHashSet<>();
        final List<Comment> comments = new ArrayList<>();
        int shares;

        Post(String id, String accountId, String text, String datetime) {
            this.id = id;
            this.accountId = accountId;
            this.text = text;
            this.datetime = datetime;
        }
    }

    static class Comment {
        final String id;
        final String accountId;
        final String text;
        final String datetime;

        Comment(String id, String accountId, String text, String datetime) {
            this.id = id;
            this.accountId = accountId;
            this.text = text;
            this.datetime = datetime;
        }
    }

    private final Backend backend;
    /** The feed, newest first. */
    private final List<Post> posts = new ArrayList<>();
    /** Served image URL of each colour named in the data file. */
    private final Map<String, String> images = new HashMap<>();
    /** "yyyy-MM-dd" standing for today, or null for the real date. */
    private String today;

    private ContentRoutes(Backend backend) {
        this.backend = backend;
    }

    static void register(Backend backend) {
        ContentRoutes r = new ContentRoutes(backend);
        backend.route("post/all_post_list", r::allPosts);
        backend.route("post/create_post", r::createPost);
        backend.route("post/like_unlike_post", r::likeUnlike);
        backend.route("post/post_comment", r::postComment);
        backend.route("post/comment_list_by_post_id", r::comments);
        backend.route("post/delete_post", r::deletePost);
        backend.route("post/delete_comment", r::deleteComment);
        backend.route("post/share_post", r::sharePost);
        backend.route("social/social_talent_list", q -> r.fixedPage(q, "talents", "No talent found"));
        backend.route("social/samajik_bhawan_list", q -> r.fixedPage(q, "halls", "No samaaj bhawan found"));
        backend.route("horoscope", r::horoscope);
        backend.route("other/today_birthday", q -> r.todays(q, "dob", "No birthday today"));
        backend.route("other/today_anniversary", q -> r.todays(q, "anniversary_date", "No anniversary today"));
        backend.route("admin/content_today", r::pinToday);
    }

    private static JSONObject expired() {
        return Backend.fail("Your session has expired. Please login again");
    }

    private static String now() {
        return new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.ENGLISH).format(new Date());
    }

    // ---- feed -----------------------------------------------------------------------------

    private Post post(String id) {
        for (Post p : posts) {
            if (p.id.equals(id)) {
                return p;
            }
        }
        return null;
    }

    private JSONObject postJson(Post p, Backend.Account viewer) throws Exception {
        Backend.Account author = backend.accountById(p.accountId);
        return new JSONObject()
                .put("id", p.id)
                .put("token", author.token)
                .put("name", author.get("name"))
                .put("profile_image", author.get("profile_image"))
                .put("description", p.text)
                .put("datetime", p.datetime)
                .put("like_count", String.valueOf(p.likes.size()))
                .put("is_like", p.likes.contains(viewer.id) ? "1" : "0")
                .put("comment_count", String.valueOf(p.comments.size()))
                .put("share_count", String.valueOf(p.shares));
    }

    private JSONObject allPosts(Backend.Request q) throws Exception {
        Backend.Account me = q.account();
        if (me == null) {
            return expired();
        }
        List<JSONObject> rows = new ArrayList<>();
        for (Post p : posts) {
            rows.add(postJson(p, me));
        }
        return Backend.page(rows, q.intParam("page", 0), "No post yet");
    }

    private JSONObject createPost(Backend.Request q) throws Exception {
        Backend.Account me = q.account();
        if (me == null) {
            return expired();
        }
        String text = q.param("description").trim();
        if (text.isEmpty()) {
            return Backend.fail("Please write something to post");
        }
        Post p = new Post(backend.newId(), me.id, text, now());
        posts.add(0, p);
        return Backend.ok("Your post has been shared with the samaaj", postJson(p, me));
    }

    private JSONObject likeUnlike(Backend.Request q) throws Exception {
        Backend.Account me = q.account();
        if (me == null) {
            return expired();
        }
        Post p = post(q.param("post_id"));
        if (p == null) {
            return Backend.fail("This post is no longer there");
        }
        // one like per member: a second call takes it back
        boolean unliked = p.likes.remove(me.id);
        if (!unliked) {
            p.likes.add(me.id);
        }
        return Backend.ok(unliked ? "Unliked" : "Liked", postJson(p, me));
    }

    private JSONObject commentJson(Post p, Comment c) throws Exception {
        Backend.Account author = backend.accountById(c.accountId);
        return new JSONObject()
                .put("id", c.id)
                .put("post_id", p.id)
                .put("token", author.token)
                .put("name", author.get("name"))
                .put("comment", c.text)
                .put("datetime", c.datetime);
    }

    private JSONObject postComment(Backend.Request q) throws Exception {
        Backend.Account me = q.account();
        if (me == null) {
            return expired();
        }
        Post p = post(q.param("post_id"));
        if (p == null) {
            return Backend.fail("This post is no longer there");
        }
        String text = q.param("comment").trim();
        if (text.isEmpty()) {
            return Backend.fail("Please write a comment");
        }
        Comment c = new Comment(backend.newId(), me.id, text, now());
        p.comments.add(c);
        return Backend.ok("Comment added", commentJson(p, c));
    }

    private JSONObject comments(Backend.Request q) throws Exception {
        if (q.account() == null) {
            return expired();
        }
        Post p = post(q.param("post_id"));
        if (p == null) {
            return Backend.fail("This post is no longer there");
        }
        if (p.comments.isEmpty()) {
            return Backend.fail("No comments yet");
        }
        JSONArray rows = new JSONArray();
        for (Comment c : p.comments) {
            rows.put(commentJson(p, c));
        }
        return Backend.ok("Success", rows);
    }

    private JSONObject deletePost(Backend.Request q) {
        Backend.Account me = q.account();
        if (me == null) {
            return expired();
        }
        Post p = post(q.param("post_id"));
        if (p == null) {
            return Backend.fail("This post is no longer there");
        }
        if (!p.accountId.equals(me.id)) {
            return Backend.fail("You can delete only your own post");
        }
        posts.remove(p);
        return Backend.ok("Your post has been deleted", null);
    }

    private JSONObject deleteComment(Backend.Request q) {
        Backend.Account me = q.account();
        if (me == null) {
            return expired();
        }
        for (Post p : posts) {
            for (Comment c : p.comments) {
                if (c.id.equals(q.param("comment_id"))) {
                    if (!c.accountId.equals(me.id)) {
                        return Backend.fail("You can delete only your own comment");
                    }
                    p.comments.remove(c);
                    return Backend.ok("Your comment has been deleted", null);
                }
            }
        }
        return Backend.fail("This comment is no longer there");
    }

    private JSONObject sharePost(Backend.Request q) throws Exception {
        Backend.Account me = q.account();
        if (me == null) {
            return expired();
        }
        Post p = post(q.param("post_id"));
        if (p == null) {
            return Backend.fail("This post is no longer there");
        }
        p.shares++;
        return Backend.ok("Post shared", postJson(p, me));
    }

    // ---- fixed lists ----------------------------------------------------------------------

    /** A page of a data-file list, state and city ids named and image colours made into URLs. */
    private JSONObject fixedPage(Backend.Request q, String list, String emptyMessage) throws Exception {
        if (q.account() == null) {
            return expired();
        }
        JSONArray rows = backend.list(list);
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = new JSONObject(rows.getJSONObject(i).toString());
            row.put("state", RegistrationRoutes.nameOf(backend, "states", row.optString("state")));
            row.put("city", RegistrationRoutes.nameOf(backend, "cities", row.optString("city")));
            JSONArray colours = row.optJSONArray("images");
            if (colours != null) {
                JSONArray urls = new JSONArray();
                for (int j = 0; j < colours.length(); j++) {
                    urls.put(new JSONObject().put("image_url", imageUrl(colours.getString(j))));
                }
                row.put("images", urls);
            }
            out.add(row);
        }
        return Backend.page(out, q.intParam("page", 0), emptyMessage);
    }

    private JSONObject horoscope(Backend.Request q) throws Exception {
        if (q.account() == null) {
            return expired();
        }
        JSONArray rows = backend.list("horoscope");
        JSONArray out = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = new JSONObject(rows.getJSONObject(i).toString());
            row.put("image", imageUrl(row.optString("image")));
            out.put(row);
        }
        return out.length() == 0 ? Backend.fail("No horoscope found") : Backend.ok("Success", out);
    }

    /** The URL of a small solid PNG of this colour (RRGGBB), made once and kept by the core. */
    private String imageUrl(String colour) throws IOException {
        String url = images.get(colour);
        if (url == null) {
            url = backend.storeFile(Base64.getEncoder().encodeToString(png(Integer.parseInt(colour, 16), 96, 64)), "png");
            images.put(colour, url);
        }
        return url;
    }

    private static byte[] png(int rgb, int w, int h) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < h; y++) {
                z.write(0);
                for (int x = 0; x < w; x++) {
                    z.write(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        d.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        new DataOutputStream(header).writeInt(w);
        new DataOutputStream(header).writeInt(h);
        header.write(new byte[]{8, 2, 0, 0, 0});
        chunk(d, "IHDR", header.toByteArray());
        chunk(d, "IDAT", raw.toByteArray());
        chunk(d, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes("US-ASCII"));
        crc.update(data);
        d.writeInt(data.length);
        d.writeBytes(type);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }

    // ---- today's birthdays and anniversaries ----------------------------------------------

    /** {year, month, day} of a stored date, "yyyy-MM-dd" (padded or not) or "dd-MM-yyyy"; null if unreadable. */
    static int[] dayOf(String date) {
        String[] p = date.trim().split("-");
        try {
            if (p.length == 3 && p[0].length() == 4) {
                return new int[]{Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2])};
            }
            if (p.length == 3 && p[2].length() == 4) {
                return new int[]{Integer.parseInt(p[2]), Integer.parseInt(p[1]), Integer.parseInt(p[0])};
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return null;
    }

    private int[] today() {
        if (today != null) {
            return dayOf(today);
        }
        Calendar c = Calendar.getInstance();
        return new int[]{c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)};
    }

    /** Active members whose stored date under `field` falls on today's day and month, paged. */
    private JSONObject todays(Backend.Request q, String field, String emptyMessage) throws Exception {
        if (q.account() == null) {
            return expired();
        }
        int[] now = today();
        List<JSONObject> rows = new ArrayList<>();
        for (Backend.Account a : backend.accounts()) {
            int[] day = dayOf(a.get(field));
            if (!"active".equals(a.state) || day == null || day[1] != now[1] || day[2] != now[2]) {
                continue;
            }
            int[] born = dayOf(a.get("dob"));
            String age = born == null ? a.get("age")
                    : String.valueOf(now[0] - born[0] - (now[1] * 100 + now[2] < born[1] * 100 + born[2] ? 1 : 0));
            String state = RegistrationRoutes.nameOf(backend, "states", a.get("state"));
            String city = RegistrationRoutes.nameOf(backend, "cities", a.get("city"));
            rows.add(new JSONObject()
                    .put("token", a.id)
                    .put("name", a.get("name"))
                    .put("age", ProfileRoutes.hides(a, "age") ? "" : age)
                    .put("gender", a.get("gender"))
                    .put("profile_image", ProfileRoutes.hides(a, "profile_image") ? "" : a.get("profile_image"))
                    .put("mobile_number", ProfileRoutes.hides(a, "mobile_number") ? "" : a.mobile)
                    .put("state", state.isEmpty() ? a.get("state") : state)
                    .put("city", city.isEmpty() ? a.get("city") : city));
        }
        return Backend.page(rows, q.intParam("page", 0), emptyMessage);
    }

    /** Admin: "date" (yyyy-MM-dd) stands for today from now on; an empty one goes back to the real date. */
    private JSONObject pinToday(Backend.Request q) {
        String date = q.param("date").trim();
        if (!date.isEmpty() && dayOf(date) == null) {
            return Backend.fail("Date must be yyyy-MM-dd");
        }
        today = date.isEmpty() ? null : date;
        return Backend.ok(today == null ? "Today is the real date" : "Today is " + today, null);
    }
}
