package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * The backend replacement's routes for registration: the fixed pick lists (states, cities,
 * occupations and their types, sub-castes, marital statuses, caste types, education, heights, body
 * colours, caste units), the two sign-up steps, the document upload and its verification request,
 * and an admin call that approves or rejects a request.
 *
 * The verification request lives on Account.profile, so other areas (and their tests) can read or
 * set it: "document" (URL of the uploaded image), "document_status" ("0" or absent: nothing
 * uploaded, "3" uploaded and waiting, "1" approved, "2" rejected), "request_id", "request_datetime"
 * and "reject_reason".
 */
class RegistrationRoutes {

    private final Backend backend;

    private RegistrationRoutes(Backend backend) {
        this.backend = backend;
    }

    static void register(Backend backend) {
        RegistrationRoutes r = new RegistrationRoutes(backend);
        backend.route("other/state_list", q -> r.whole("states", "No state found"));
        backend.route("other/city_list", q -> r.filtered("cities", "state_id", q.param("state_id"), null, null, "No city found"));
        backend.route("other/occupation_list", q -> r.whole("occupations", "No occupation found"));
        backend.route("other/occupation_type_list_by_id", q -> r.filtered("occupation_types", "occupation_id", q.param("occupation_id"), null, null, "No type found for this occupation"));
        backend.route("other/subcast_list", q -> r.whole("subcastes", "No sub-caste found"));
        backend.route("other/marital_status_list", q -> r.whole("marital_statuses", "No marital status found"));
        backend.route("other/marital_status_list2", q -> r.whole("marital_statuses", "No marital status found"));
        backend.route("other/cast_type_list", q -> r.whole("cast_types", "No caste type found"));
        backend.route("other/education_list", q -> r.whole("education", "No education found"));
        backend.route("other/height_list", q -> r.whole("heights", "No height found"));
        backend.route("other/body_color_list", q -> r.whole("body_colors", "No body colour found"));
        backend.route("other/unit_list", q -> r.filtered("units", "state_id", q.param("state"), "city_id", q.param("city"), "No caste unit found for this city"));
        backend.route("account/sign_up", r::signUp);
        backend.route("account/upload_document", r::uploadDocument);
        backend.route("account/document_status", r::documentStatus);
        backend.route("admin/document_decision", r::documentDecision);
    }

    /** The name of a list entry by id ("" when unknown), for routes that show names of stored ids. */
    static String nameOf(Backend backend, String list, String id) {
        JSONArray rows = backend.list(list);
        for (int i = 0; rows != null && i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            if (row.optString("id").equals(id)) {
                return row.has("name") ? row.optString("name") : row.optString("color");
            }
        }
        return "";
    }

    private JSONObject whole(String list, String emptyMessage) {
        JSONArray rows = backend.list(list);
        return rows == null || rows.length() == 0 ? Backend.fail(emptyMessage) : Backend.ok("Success", rows);
    }

    /** The entries whose key1 (and key2, when given) match the values asked for. */
    private JSONObject filtered(String list, String key1, String value1, String key2, String value2, String emptyMessage) {
        JSONArray rows = backend.list(list);
        JSONArray found = new JSONArray();
        for (int i = 0; rows != null && i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            if (row.optString(key1).equals(value1) && (key2 == null || row.optString(key2).equals(value2))) {
                found.put(row);
            }
        }
        return found.length() == 0 ? Backend.fail(emptyMessage) : Backend.ok("Success", found);
    }

    /**
     * Both registration steps (and the life-partner profile) post here: every parameter but the
     * token and language is stored on the profile under its own name, so a later step adds to the
     * first one's fields.
     */
    private JSONObject signUp(Backend.Request request) {
        Backend.Account account = request.account();
        if (account == null) {
            return Backend.fail("Your session has expired. Please login again");
        }
        if (request.param("name").trim().isEmpty()) {
            return Backend.fail("Please enter your name");
        }
        for (Map.Entry<String, String> e : request.params.entrySet()) {
            if (!e.getKey().equals("token") && !e.getKey().equals("lang_type")) {
                account.put(e.getKey(), e.getValue());
            }
        }
        account.put("is_profile_done", "1");
        return Backend.ok("Your profile has been saved", null);
    }

    private JSONObject uploadDocument(Backend.Request request) {
        Backend.Account account = request.account();
        if (account == null) {
            return Backend.fail("Your session has expired. Please login again");
        }
        String document = request.param("document");
        if (document.isEmpty()) {
            return Backend.fail("Please choose an image of your document");
        }
        String url;
        try {
            url = backend.storeFile(document, "jpg");
        } catch (IllegalArgumentException e) {
            return Backend.fail("The document could not be read");
        }
        account.put("document", url);
        account.put("document_status", "3");
        account.put("request_id", backend.newId());
        account.put("request_datetime", new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.ENGLISH).format(new Date()));
        account.put("reject_reason", "");
        return Backend.ok("Your document has been uploaded. It will be checked soon", null);
    }

    private JSONObject documentStatus(Backend.Request request) throws Exception {
        Backend.Account account = request.account();
        if (account == null) {
            return Backend.fail("Your session has expired. Please login again");
        }
        String status = account.get("document_status").isEmpty() ? "0" : account.get("document_status");
        JSONObject data = new JSONObject();
        data.put("request_id", account.get("request_id"));
        data.put("datetime", account.get("request_datetime"));
        data.put("document_status", status);
        data.put("reject_reason", account.get("reject_reason"));
        if (status.equals("0")) {
            JSONObject answer = Backend.fail("No document has been uploaded yet");
            answer.put("data", data);
            return answer;
        }
        return Backend.ok("Success", data);
    }

    /** Admin: approve or reject (with a reason) the waiting request of the member with this mobile. */
    private JSONObject documentDecision(Backend.Request request) {
        Backend.Account account = backend.accountByMobile(request.param("mobile_number"));
        if (account == null || account.get("document").isEmpty()) {
            return Backend.fail("No document request for this member");
        }
        String decision = request.param("decision");
        if (decision.equals("approve")) {
            account.put("document_status", "1");
            account.put("reject_reason", "");
            return Backend.ok("Request approved", null);
        }
        if (decision.equals("reject")) {
            if (request.param("reason").trim().isEmpty()) {
                return Backend.fail("Please give a reason for the rejection");
            }
            account.put("document_status", "2");
            account.put("reject_reason", request.param("reason").trim());
            return Backend.ok("Request rejected", null);
        }
        return Backend.fail("Decision must be approve or reject");
    }
}
