/*
 * Serves the community routes from memory. Businesses and jobs live only in this object's two
 * lists, so they last as long as the ServiceRoutes instance that register() creates. Blood
 * requests, help alerts and advertisement requests are appended by append() to arrays on the
 * member's profile. Every handler first refuses a request with no account, then, where it has
 * checks, fails on the first one that does not hold. Business reads go through near(), which keeps
 * one category within NEAR_KM of the request's latitude and longitude, sorted nearest first. The
 * business and job listings copy each stored record, swap owner_id for the owner's token, and hand
 * the rows to Backend.page with the requested page (0 by default).
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The backend replacement's community-service routes: local businesses by category near a place
 * (local/get_local_category, local, local/submit_business, local/delete_business), jobs
 * (job/post_job, job/get_job_list, job/delete_job), blood requests (account/send_blood_request),
 * help-me alerts (help) and advertisement requests (advertisement/advertisement_request).
 * Businesses and jobs are kept here; a member's blood requests, help alerts and advertisement
 * requests are kept on the member's profile under "blood_requests", "help_alerts" and
 * "advertisement_requests". The push a help alert would send to members near is printed.
 */
class ServiceRoutes {

    /** "Near" for businesses and help alerts, in kilometres. */
    static final double NEAR_KM = 25;

    private final Backend backend;
    /** Businesses, oldest first: the LocalBean fields plus owner_id, latitude and longitude. */
    private final List<JSONObject> businesses = new ArrayList<>();
    /** Jobs, oldest first: the JobListBean fields plus owner_id. */
    private final List<JSONObject> jobs = new ArrayList<>();

    private ServiceRoutes(Backend backend) {
        this.backend = backend;
    }

    static void register(Backend backend) {
        ServiceRoutes routes = new ServiceRoutes(backend);
        backend.route("local/get_local_category", routes::localCategories);
        backend.route("local", routes::localBusinesses);
        backend.route("local/submit_business", routes::submitBusiness);
        backend.route("local/delete_business", routes::deleteBusiness);
        backend.route("job/post_job", routes::postJob);
        backend.route("job/get_job_list", routes::jobList);
        backend.route("job/delete_job", routes::deleteJob);
        backend.route("account/send_blood_request", routes::bloodRequest);
        backend.route("help", routes::help);
        backend.route("advertisement/advertisement_request", routes::advertisementRequest);
    }

    // ---- local businesses -------------------------------------------------------------------

    /** Every category with the number of its businesses within NEAR_KM of the given place. */
    private JSONObject localCategories(Backend.Request request) throws Exception {
        if (request.account() == null) {
            return Backend.fail("Please log in again");
        }
        JSONArray categories = backend.list("local_categories");
        JSONArray data = new JSONArray();
        for (int i = 0; i < categories.length(); i++) {
            JSONObject category = categories.getJSONObject(i);
            int count = near(category.optString("id"), request).size();
            data.put(new JSONObject().put("id", category.optString("id")).put("name", category.optString("name"))
                    .put("count", String.valueOf(count)));
        }
        return Backend.ok("Success", data);
    }

    /** The businesses of one category near the given place, nearest first, paged. */
    private JSONObject localBusinesses(Backend.Request request) throws Exception {
        Backend.Account account = request.account();
        if (account == null) {
            return Backend.fail("Please log in again");
        }
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject business : near(request.param("business_type"), request)) {
            Backend.Account owner = backend.accountById(business.optString("owner_id"));
            JSONObject row = new JSONObject(business.toString());
            row.remove("owner_id");
            row.remove("latitude");
            row.remove("longitude");
            row.put("token", owner == null ? "" : owner.token);
            row.put("user_name", owner == null ? "" : owner.get("name"));
            row.put("is_my_business", account.id.equals(business.optString("owner_id")) ? "1" : "0");
            rows.add(row);
        }
        return Backend.page(rows, request.intParam("page", 0), "No business found near you");
    }

    private JSONObject submitBusiness(Backend.Request request) throws Exception {
        Backend.Account account = request.account();
        if (account == null) {
            return Backend.fail("Please log in again");
        }
        JSONObject category = byId(backend.list("local_categories"), request.param("business_type"));
        String company = request.param("company_name").trim();
        String mobile = request.param("mobile_number").trim();
        if (category == null) {
            return Backend.fail("Please select type of business");
        }
        if (company.isEmpty()) {
            return Backend.fail("Please enter company name");
        }
        if (!mobile.matches("\\d{10}")) {
            return Backend.fail("Please enter a valid 10 digit mobile number");
        }
        if (request.param("state").isEmpty() || request.param("city").isEmpty()) {
            return Backend.fail("Please select state and city");
        }
        JSONObject business = new JSONObject();
        business.put("business_id", backend.newId());
        business.put("owner_id", account.id);
        business.put("business_type_id", category.optString("id"));
        business.put("business_type", category.optString("name"));
        business.put("company_name", company);
        business.put("email", request.param("email").trim());
        business.put("mobile_number", mobile);
        business.put("landline_number", request.param("landline_number").trim());
        business.put("address", request.param("address").trim());
        business.put("state_id", request.param("state"));
        business.put("state", placeName("states", request.param("state")));
        business.put("city_id", request.param("city"));
        business.put("city", placeName("cities", request.param("city")));
        business.put("latitude", request.doubleParam("latitude"));
        business.put("longitude", request.doubleParam("longitude"));
        business.put("photo", new JSONArray());
        businesses.add(business);
        return Backend.ok(company + " has been added to " + category.optString("name"), null);
    }

    /** Only the business's owner may delete it. */
    private JSONObject deleteBusiness(Backend.Request request) {
        Backend.Account account = request.account();
        if (account == null) {
            return Backend.fail("Please log in again");
        }
        for (JSONObject business : businesses) {
            if (business.optString("business_id").equals(request.param("id"))) {
                if (!account.id.equals(business.optString("owner_id"))) {
                    return Backend.fail("You can delete only your own business");
                }
                businesses.remove(business);
                return Backend.ok(business.optString("company_name") + " has been deleted", null);
            }
        }
        return Backend.fail("No such business");
    }

    /** The businesses of a category within NEAR_KM of the request's latitude/longitude, nearest first. */
    private List<JSONObject> near(String categoryId, Backend.Request request) {
        final double lat = request.doubleParam("latitude");
        final double lng = request.doubleParam("longitude");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject business : businesses) {
            if (business.optString("business_type_id").equals(categoryId) && distance(business, lat, lng) <= NEAR_KM) {
                found.add(business);
            }
        }
        found.sort((a, b) -> Double.compare(distance(a, lat, lng), distance(b, lat, lng)));
        return found;
    }

    private static double distance(JSONObject place, double lat, double lng) {
        return Backend.km(place.optDouble("latitude"), place.optDouble("longitude"), lat, lng);
    }

    // ---- jobs -------------------------------------------------------------------------------

    private JSONObject postJob(Backend.Request request) throws Exception {
        Backend.Account account = request.account();
        if (account == null) {
            return Backend.fail("Please log in again");
        }
        String title = request.param("title").trim();
        if (title.isEmpty()) {
            return Backend.fail("Please enter title");
        }
        if (request.param("description").trim().isEmpty()) {
            return Backend.fail("Please enter job description");
        }
        if (request.param("salary").trim().isEmpty()) {
            return Backend.fail("Please enter salary per month");
        }
        String now = now();
        JSONObject job = new JSONObject();
        job.put("id", backend.newId());
        job.put("owner_id", account.id);
        job.put("title", title);
        job.put("description", request.param("description").trim());
        job.put("salary", request.param("salary").trim());
        job.put("created_datetime", now);
        job.put("modified_datetime", now);
        job.put("banner_id", "");
        jobs.add(job);
        return Backend.ok("Your job \"" + title + "\" has been posted", null);
    }

    /** Every member's jobs, newest first, paged; "token" is the poster's. */
    private JSONObject jobList(Backend.Request request) throws Exception {
        if (request.account() == null) {
            return Backend.fail("Please log in again");
        }
        List<JSONObject> rows = new ArrayList<>();
        for (int i = jobs.size() - 1; i >= 0; i--) {
            JSONObject row = new JSONObject(jobs.get(i).toString());
            Backend.Account poster = backend.accountById(row.optString("owner_id"));
            row.remove("owner_id");
            row.put("token", poster == null ? "" : poster.token);
            rows.add(row);
        }
        return Backend.page(rows, request.intParam("page", 0), "No job found");
    }

    /** Only the job's poster may delete it. */
    private JSONObject deleteJob(Backend.Request request) {
        Backend.Account account = request.account();
        if (account == null) {
            return Backend.fail("Please log in again");
        }
        for (JSONObject job : jobs) {
            if (job.optString("id").equals(request.param("job_id"))) {
                if (!account.id.equals(job.optString("owner_id"))) {
                    return Backend.fail("You can delete only your own job");
                }
                jobs.remove(job);
                return Backend.ok("Your job has been deleted", null);
            }
        }
        return Backend.fail("No such job");
    }

    // ---- blood requests ---------------------------------------------------------------------

    /**
     * Records the request (first page only) on the requester's profile and lists the other members
     * of that blood group in that state and city who donate blood.
     */
    private JSONObject bloodRequest(Backend.Request request) throws Exception {
        Backend.Account account = request.account();
        if (account == null) {
            return Backend.fail("Please log in again");
        }
        String group = request.param("blood_group").trim();
        String state = request.param("state");
        String city = request.param("city");
        if (group.isEmpty() || state.isEmpty() || city.isEmpty()) {
            return Backend.fail("Please select blood group, state and city");
        }
        int page = request.intParam("page", 0);
        if (page == 0) {
            append(account, "blood_requests", new JSONObject().put("name", request.param("name"))
                    .put("mobile_number", request.param("mobile_number")).put("blood_group", group)
                    .put("state", state).put("city", city).put("datetime", now()));
        }
        List<JSONObject> donors = new ArrayList<>();
        for (Backend.Account member : backend.accounts()) {
            if (member != account && "active".equals(member.state)
                    && group.equalsIgnoreCase(member.get("blood_group"))
                    && "yes".equalsIgnoreCase(member.get("blood_donation"))
                    && state.equals(member.get("state")) && city.equals(member.get("city"))) {
                donors.add(new JSONObject().put("token", member.token).put("name", member.get("name"))
                        .put("age", member.get("age")).put("blood_group", member.get("blood_group"))
                        .put("gender", member.get("gender")).put("profile_image", member.get("profile_image"))
                        .put("mobile_number", member.mobile).put("state", placeName("states", state))
                        .put("city", placeName("cities", city)));
            }
        }
        return Backend.page(donors, page, "No " + group + " donor found in this city");
    }

    // ---- help-me alerts ---------------------------------------------------------------------

    /**
     * Records the alert with its place on the member's profile; the push "help" it would send to
     * members within NEAR_KM is printed, not sent.
     */
    private JSONObject help(Backend.Request request) throws Exception {
        Backend.Account account = request.account();
        if (account == null) {
            return Backend.fail("Please log in again");
        }
        double lat = request.doubleParam("latitude");
        double lng = request.doubleParam("longitude");
        if (lat == 0 && lng == 0) {
            return Backend.fail("Your location is not known. Please turn on location");
        }
        append(account, "help_alerts", new JSONObject().put("latitude", lat).put("longitude", lng).put("datetime", now()));
        int told = 0;
        for (Backend.Account member : backend.accounts()) {
            if (member == account || !"active".equals(member.state) || member.get("latitude").isEmpty()
                    || Backend.km(member.profile.optDouble("latitude"), member.profile.optDouble("longitude"), lat, lng) > NEAR_KM) {
                continue;
            }
            JSONObject push = new JSONObject().put("type", "help")
                    .put("notification", account.get("name") + " needs your help")
                    .put("mobile_number", account.mobile).put("latitude", String.valueOf(lat))
                    .put("longitude", String.valueOf(lng))
                    .put("parent_contact_number", account.get("parent_contact_number"));
            System.out.println("push to " + member.mobile + " (not sent): " + push);
            told++;
        }
        return Backend.ok("Your help request has been sent to " + told + " member" + (told == 1 ? "" : "s") + " near you", null);
    }

    // ---- advertisement requests -------------------------------------------------------------

    private JSONObject advertisementRequest(Backend.Request request) throws Exception {
        Backend.Account account = request.account();
        if (account == null) {
            return Backend.fail("Please log in again");
        }
        String company = request.param("company_name").trim();
        String contact = request.param("contact_person").trim();
        String mobile = request.param("mobile_number").trim();
        if (company.isEmpty() || contact.isEmpty()) {
            return Backend.fail("Please enter company name and contact person");
        }
        if (!mobile.matches("\\d{10}")) {
            return Backend.fail("Please enter a valid 10 digit mobile number");
        }
        if (request.param("state").isEmpty() || request.param("city").isEmpty()) {
            return Backend.fail("Please select state and city");
        }
        append(account, "advertisement_requests", new JSONObject().put("company_name", company)
                .put("contact_person", contact).put("mobile_number", mobile)
                .put("landline_number", request.param("landline_number").trim())
                .put("state", request.param("state")).put("city", request.param("city"))
                .put("area", request.param("area")).put("pincode", request.param("pincode")).put("datetime", now()));
        return Backend.ok("Thank you. The advertisement request of " + company + " has been received; we will call "
                + contact + " on " + mobile, null);
    }

    // ---- helpers ----------------------------------------------------------------------------

    /** Adds a record to a list kept on the member's profile. */
    private static void append(Backend.Account account, String field, JSONObject record) {
        JSONArray records = account.profile.optJSONArray(field);
        if (records == null) {
            records = new JSONArray();
            account.put(field, records);
        }
        records.put(record);
    }

    private static JSONObject byId(JSONArray list, String id) {
        for (int i = 0; list != null && i < list.length(); i++) {
            if (list.optJSONObject(i).optString("id").equals(id)) {
                return list.optJSONObject(i);
            }
        }
        return null;
    }

    /** The name of a state or city from the fixed lists; the id itself when it isn't there. */
    private String placeName(String listName, String id) {
        JSONObject place = byId(backend.list(listName), id);
        return place == null ? id : place.optString("name");
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
