package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The backend replacement's member routes: the partner search (search), the member directory
 * (search/search_dictionary), members near a place (search/find_neighbors), another member's
 * public profile (account/getUserPublicDetailsByToken, with that member's privacy settings
 * applied), favourites (account/fav_unfav_user, account/myFavUsers), blocks
 * (account/block_unblock_user) and chat (chat, chat/send_message).
 *
 * A member is named in these calls by a public token: the account's id, which stays the same across
 * logins (a session token is also accepted). The caller is named by its session token.
 */
class MemberRoutes {

    /** Members at most this far from the given place are neighbours. */
    static final double NEIGHBOUR_KM = 50;

    /** One chat message; the text is kept as the app sent it (URL-encoded). */
    static class Message {
        final String id;
        final String fromId;
        final String toId;
        final String text;
        final String datetime;

        Message(String id, String fromId, String toId, String text, String datetime) {
            this.id = id;
            this.fromId = fromId;
            this.toId = toId;
            this.text = text;
            this.datetime = datetime;
        }
    }

    private final Backend backend;
    /** Favourite members of each account (ids), in the order they were added. */
    private final Map<String, Set<String>> favourites = new HashMap<>();
    /** Members each account has blocked (ids). */
    private final Map<String, Set<String>> blocks = new HashMap<>();
    /** Every message sent, oldest first. */
    private final List<Message> messages = new ArrayList<>();

    private MemberRoutes(Backend backend) {
        this.backend = backend;
    }

    static void register(Backend backend) {
        MemberRoutes r = new MemberRoutes(backend);
        backend.route("search", r::search);
        backend.route("search/search_dictionary", r::directory);
        backend.route("search/find_neighbors", r::neighbours);
        backend.route("account/getUserPublicDetailsByToken", r::publicDetails);
        backend.route("account/fav_unfav_user", r::favourite);
        backend.route("account/myFavUsers", r::myFavourites);
        backend.route("account/block_unblock_user", r::block);
        backend.route("chat", r::chat);
        backend.route("chat/send_message", r::sendMessage);
    }

    // ---- finding members --------------------------------------------------------------------

    /** AcrtivitySearch: the members matching every filter the search form sent. */
    private JSONObject search(Backend.Request q) throws Exception {
        Backend.Account me = q.account();
        if (me == null) {
            return Backend.fail("Your session has expired. Please login again");
        }
        String name = q.param("name").trim().toLowerCase(Locale.ENGLISH);
        double radius = q.doubleParam("radius");
        double lat = q.doubleParam("latitude");
        double lng = q.doubleParam("longitude");
        List<JSONObject> rows = new ArrayList<>();
        for (Backend.Account a : others(me)) {
            if (!a.get("name").toLowerCase(Locale.ENGLISH).contains(name)
                    || !same(q, "gender", a, "gender") || !same(q, "marital_status", a, "marital_status")
                    || !same(q, "cast_type", a, "cast_type") || !same(q, "state", a, "state")
                    || !same(q, "city", a, "city") || !same(q, "occupation", a, "occupation")
                    || !same(q, "education_qualification", a, "education_qualification")
                    || !same(q, "body_color", a, "body_color")
                    || !within(q.param("from_age"), q.param("to_age"), age(a))
                    || !within(q.param("self_annual_income"), q.param("to_self_annual_income"), income(a))
                    || !heightWithin(q.param("from_height"), q.param("to_height"), a.get("height"))) {
                continue;
            }
            if (radius > 0 && (lat != 0 || lng != 0)) {
                if (!located(a) || Backend.km(lat, lng, a.profile.optDouble("latitude", 0), a.profile.optDouble("longitude", 0)) > radius) {
                    continue;
                }
            }
            rows.add(row(a));
        }
        return Backend.page(rows, q.intParam("page", 0), "No member matches your search");
    }

    /** DirectoryFragment: members whose name holds the text typed, by name. */
    private JSONObject directory(Backend.Request q) throws Exception {
        Backend.Account me = q.account();
        if (me == null) {
            return Backend.fail("Your session has expired. Please login again");
        }
        String name = q.param("name").trim().toLowerCase(Locale.ENGLISH);
        List<Backend.Account> found = new ArrayList<>();
        for (Backend.Account a : others(me)) {
            if (a.get("name").toLowerCase(Locale.ENGLISH).contains(name)) {
                found.add(a);
            }
        }
        Collections.sort(found, (x, y) -> x.get("name").compareToIgnoreCase(y.get("name")));
        List<JSONObject> rows = new ArrayList<>();
        for (Backend.Account a : found) {
            rows.add(row(a));
        }
        return Backend.page(rows, q.intParam("page", 0), "No member found by this name");
    }

    /** FragmentFindNeighbour: members within NEIGHBOUR_KM of the place sent, nearest first. */
    private JSONObject neighbours(Backend.Request q) throws Exception {
        Backend.Account me = q.account();
        if (me == null) {
            return Backend.fail("Your session has expired. Please login again");
        }
        final double lat = q.doubleParam("latitude");
        final double lng = q.doubleParam("longitude");
        if (lat == 0 && lng == 0) {
            return Backend.fail("Your location is not known yet. Please switch on location");
        }
        List<Backend.Account> near = new ArrayList<>();
        final Map<String, Double> distance = new HashMap<>();
        for (Backend.Account a : others(me)) {
            if (located(a)) {
                double km = Backend.km(lat, lng, a.profile.optDouble("latitude", 0), a.profile.optDouble("longitude", 0));
                if (km <= NEIGHBOUR_KM) {
                    distance.put(a.id, km);
                    near.add(a);
                }
            }
        }
        Collections.sort(near, (x, y) -> Double.compare(distance.get(x.id), distance.get(y.id)));
        List<JSONObject> rows = new ArrayList<>();
        for (Backend.Account a : near) {
            rows.add(row(a));
        }
        return Backend.page(rows, q.intParam("page", 0), "No member found near you");
    }

    // ---- one member -------------------------------------------------------------------------

    /** OthersProfile / OthersNormalProfile: the fields both screens read, as the member allows. */
    private JSONObject publicDetails(Backend.Request q) throws Exception {
        Backend.Account me = backend.accountByToken(q.param("login_token"));
        if (me == null) {
            return Backend.fail("Your session has expired. Please login again");
        }
        Backend.Account a = member(q.param("public_token"));
        if (a == null || !"active".equals(a.state)) {
            return Backend.fail("This member is not available");
        }
        JSONObject d = new JSONObject();
        d.put("token", a.id);
        for (String field : new String[]{"name", "father_name", "mother_name", "parent_contact_number", "gender",
                "blood_group", "hobbies", "disease_description", "life_partner", "place_of_time"}) {
            d.put(field, a.get(field));
        }
        d.put("mobile_number", shown(a, "mobile_number") ? a.mobile : "");
        d.put("age", shown(a, "age") ? age(a) : "");
        d.put("dob", shown(a, "dob") ? a.get("dob") : "");
        d.put("self_annual_income", shown(a, "self_annual_income") ? a.get("self_annual_income") : "");
        d.put("occupation_name", shown(a, "occupation") ? listName("occupations", a.get("occupation")) : "");
        d.put("height", shown(a, "height") ? listName("heights", a.get("height")) : "");
        d.put("body_color", shown(a, "body_color") ? listName("body_colors", a.get("body_color")) : "");
        d.put("profile_image", shown(a, "profile_image") ? a.get("profile_image") : "");
        d.put("state_name", listName("states", a.get("state")));
        d.put("city_name", listName("cities", a.get("city")));
        d.put("education_qualification", listName("education", a.get("education_qualification")));
        d.put("cast_type", listName("cast_types", a.get("cast_type")));
        d.put("marital_status", listName("marital_statuses", a.get("marital_status")));
        d.put("is_favourite", set(favourites, me.id).contains(a.id) ? "1" : "0");
        d.put("is_block", set(blocks, me.id).contains(a.id) ? "1" : "0");
        return Backend.ok("Success", d);
    }

    /** Adds the member to the caller's favourites, or takes them out: "1" now a favourite, "0" not. */
    private JSONObject favourite(Backend.Request q) throws Exception {
        return toggle(q, favourites, "Added to your favourites", "Removed from your favourites", "You can't add yourself to favourites");
    }

    /** FragmentFavList: the caller's favourite members, the latest first. */
    private JSONObject myFavourites(Backend.Request q) throws Exception {
        Backend.Account me = q.account();
        if (me == null) {
            return Backend.fail("Your session has expired. Please login again");
        }
        List<JSONObject> rows = new ArrayList<>();
        for (String id : set(favourites, me.id)) {
            Backend.Account a = backend.accountById(id);
            if (a != null && "active".equals(a.state)) {
                rows.add(0, row(a));
            }
        }
        return Backend.page(rows, q.intParam("page", 0), "You have no favourite members yet");
    }

    /** Blocks the member, or unblocks: "1" now blocked, "0" unblocked. */
    private JSONObject block(Backend.Request q) throws Exception {
        return toggle(q, blocks, "This member is blocked. You will not get messages from them", "This member is unblocked", "You can't block yourself");
    }

    // ---- chat -------------------------------------------------------------------------------

    /** Chat: the messages between the caller (from_token) and the member (to_token), newest first. */
    private JSONObject chat(Backend.Request q) throws Exception {
        Backend.Account me = backend.accountByToken(q.param("from_token"));
        if (me == null) {
            return Backend.fail("Your session has expired. Please login again");
        }
        Backend.Account other = member(q.param("to_token"));
        if (other == null) {
            return Backend.fail("This member is not available");
        }
        List<JSONObject> rows = new ArrayList<>();
        for (int i = messages.size() - 1; i >= 0; i--) {
            Message m = messages.get(i);
            boolean sent = m.fromId.equals(me.id) && m.toId.equals(other.id);
            if (sent || (m.fromId.equals(other.id) && m.toId.equals(me.id))) {
                Backend.Account from = sent ? me : other;
                Backend.Account to = sent ? other : me;
                JSONObject row = new JSONObject();
                row.put("id", m.id);
                row.put("from_token", from.id);
                row.put("from_user_name", from.get("name"));
                row.put("from_user_image", shown(from, "profile_image") ? from.get("profile_image") : "");
                row.put("to_token", to.id);
                row.put("to_user_name", to.get("name"));
                row.put("to_user_image", shown(to, "profile_image") ? to.get("profile_image") : "");
                row.put("message", m.text);
                row.put("created_datetime", m.datetime);
                row.put("modified_datetime", m.datetime);
                row.put("send_type", sent ? "send" : "receive");
                rows.add(row);
            }
        }
        int page = q.intParam("page", 0);
        return Backend.page(rows, page, page == 0 ? "No messages yet" : "No more messages");
    }

    /** Chat: stores the message as sent, unless either member has blocked the other. */
    private JSONObject sendMessage(Backend.Request q) throws Exception {
        Backend.Account me = backend.accountByToken(q.param("from_token"));
        if (me == null) {
            return Backend.fail("Your session has expired. Please login again");
        }
        Backend.Account other = member(q.param("to_token"));
        if (other == null || !"active".equals(other.state) || other == me) {
            return Backend.fail("This member is not available");
        }
        if (set(blocks, me.id).contains(other.id)) {
            return Backend.fail("Unblock this member to send a message");
        }
        if (set(blocks, other.id).contains(me.id)) {
            return Backend.fail("This member does not take your messages");
        }
        if (q.param("message").trim().isEmpty()) {
            return Backend.fail("Please enter message");
        }
        String datetime = new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.ENGLISH).format(new Date());
        messages.add(new Message(backend.newId(), me.id, other.id, q.param("message"), datetime));
        System.out.println("[backend push to " + other.mobile + "] chat message from " + me.get("name"));
        return Backend.ok("Message sent", null);
    }

    // ---- helpers ----------------------------------------------------------------------------

    /** The member a public token names: a session token or the account's id. */
    private Backend.Account member(String token) {
        Backend.Account a = backend.accountByToken(token);
        return a != null ? a : backend.accountById(token);
    }

    /** Every active member but the caller, in the order they joined. */
    private List<Backend.Account> others(Backend.Account me) {
        List<Backend.Account> list = new ArrayList<>();
        for (Backend.Account a : backend.accounts()) {
            if (a != me && "active".equals(a.state)) {
                list.add(a);
            }
        }
        return list;
    }

    private static Set<String> set(Map<String, Set<String>> sets, String id) {
        Set<String> set = sets.get(id);
        if (set == null) {
            set = new LinkedHashSet<>();
            sets.put(id, set);
        }
        return set;
    }

    /** Puts to_token's member in or out of the caller's (from_token) set: status "1" in, "0" out. */
    private JSONObject toggle(Backend.Request q, Map<String, Set<String>> sets, String in, String out, String self) throws Exception {
        Backend.Account me = backend.accountByToken(q.param("from_token"));
        if (me == null) {
            return Backend.fail("Your session has expired. Please login again");
        }
        Backend.Account other = member(q.param("to_token"));
        if (other == null) {
            return Backend.fail("This member is not available");
        }
        if (other == me) {
            return Backend.fail(self).put("status", "2");
        }
        Set<String> set = set(sets, me.id);
        if (set.remove(other.id)) {
            return Backend.fail(out);
        }
        set.add(other.id);
        return Backend.ok(in, null);
    }

    /** A member as the lists show one (search, directory, neighbours, favourites). */
    private JSONObject row(Backend.Account a) throws Exception {
        JSONObject row = new JSONObject();
        row.put("token", a.id);
        row.put("name", a.get("name"));
        row.put("age", shown(a, "age") ? age(a) : "");
        row.put("gender", a.get("gender"));
        row.put("profile_image", shown(a, "profile_image") ? a.get("profile_image") : "");
        row.put("mobile_number", shown(a, "mobile_number") ? a.mobile : "");
        row.put("state", listName("states", a.get("state")));
        row.put("city", listName("cities", a.get("city")));
        row.put("banner_id", "");
        return row;
    }

    /** Whether the member lets others see this field (a PrivacySettings flag; see ProfileRoutes). */
    private static boolean shown(Backend.Account a, String field) {
        return !ProfileRoutes.hides(a, field);
    }

    /** The name of a stored list id; a value that is no id of the list is shown as it is. */
    private String listName(String list, String id) {
        String name = RegistrationRoutes.nameOf(backend, list, id);
        return name.isEmpty() ? id : name;
    }

    /** A filter the app sent ("" = any) against the member's stored field. */
    private static boolean same(Backend.Request q, String param, Backend.Account a, String field) {
        String wanted = q.param(param).trim();
        return wanted.isEmpty() || wanted.equalsIgnoreCase(a.get(field).trim());
    }

    /** Whether a number lies between the bounds sent ("" = open); an unknown number fits no bound. */
    private static boolean within(String from, String to, String value) {
        double v;
        try {
            v = Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return from.trim().isEmpty() && to.trim().isEmpty();
        }
        try {
            return (from.trim().isEmpty() || v >= Double.parseDouble(from.trim()))
                    && (to.trim().isEmpty() || v <= Double.parseDouble(to.trim()));
        } catch (NumberFormatException e) {
            return true;
        }
    }

    /** Heights are ids of the "heights" list, which runs from the shortest to the tallest. */
    private boolean heightWithin(String from, String to, String height) {
        if (from.isEmpty() && to.isEmpty()) {
            return true;
        }
        int at = heightIndex(height);
        return at >= 0 && (from.isEmpty() || at >= heightIndex(from)) && (to.isEmpty() || at <= heightIndex(to));
    }

    private int heightIndex(String id) {
        JSONArray heights = backend.list("heights");
        for (int i = 0; heights != null && i < heights.length(); i++) {
            if (heights.optJSONObject(i).optString("id").equals(id)) {
                return i;
            }
        }
        return -1;
    }

    /** The member's age in years: from the date of birth when it can be read, else the age saved. */
    private static String age(Backend.Account a) {
        String dob = a.get("dob").trim();
        for (String format : new String[]{"yyyy-MM-dd", "dd-MM-yyyy", "dd/MM/yyyy"}) {
            try {
                SimpleDateFormat f = new SimpleDateFormat(format, Locale.ENGLISH);
                f.setLenient(false);
                Calendar born = Calendar.getInstance();
                born.setTime(f.parse(dob));
                Calendar now = Calendar.getInstance();
                int years = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
                if (now.get(Calendar.MONTH) < born.get(Calendar.MONTH) || (now.get(Calendar.MONTH) == born.get(Calendar.MONTH)
                        && now.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH))) {
                    years--;
                }
                if (born.get(Calendar.YEAR) > 1900 && years >= 0) {
                    return String.valueOf(years);
                }
            } catch (Exception e) {
                // not in this format
            }
        }
        return a.get("age").trim();
    }

    /** The yearly income saved; none counts as 0. */
    private static String income(Backend.Account a) {
        String income = a.get("self_annual_income").trim();
        return income.isEmpty() ? "0" : income;
    }

    private static boolean located(Backend.Account a) {
        return a.profile.optDouble("latitude", 0) != 0 || a.profile.optDouble("longitude", 0) != 0;
    }
}
