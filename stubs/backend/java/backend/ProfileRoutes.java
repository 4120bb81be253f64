package backend;

import org.json.JSONObject;

import java.util.Map;

/**
 * The backend replacement's routes for the member's own profile: reading it (My profile, the
 * life-partner profile and the drawer all load it), updating it, and the privacy settings.
 *
 * The profile is kept on Account.profile under the parameter names the app sends when it saves
 * (sign_up, update_profile, register): ids for every picked value (state, city, unit, occupation,
 * occupation_type, sub_cast, marital_status, height, body_color, cast_type, education_qualification).
 * Reading it answers those ids under the "_id" names the screens read, with the names beside them.
 *
 * Privacy flags are kept on Account.profile in the object "privacy", under the parameter names
 * PrivacySettings sends (mobile_number, age, dob, address, occupation, self_annual_income,
 * profile_image, height, body_color). A ticked box there keeps the field private: "2" hidden,
 * "1" shown. A flag never saved counts as shown. Other members' views use hides().
 */
class ProfileRoutes {

    /** The privacy flags, as PrivacySettings names them. */
    static final String[] PRIVACY_FLAGS = {"mobile_number", "age", "dob", "address", "occupation",
            "self_annual_income", "profile_image", "height", "body_color"};
    static final String SHOWN = "1";
    static final String HIDDEN = "2";

    /** Plain text fields, answered as stored. */
    private static final String[] TEXT_FIELDS = {"name", "gender", "father_name", "mother_name", "blood_group",
            "blood_donation", "life_partner", "address", "dob", "age", "anniversary_date", "parent_contact_number",
            "place_of_time", "education_details", "hobbies", "self_annual_income", "family_annual_income",
            "total_person", "disease", "disease_description", "mama_gotra", "own_gotra", "total_brother",
            "total_sister", "profile_image", "latitude", "longitude"};

    /** Picked values: stored key, the answer's id key, the answer's name key, the fixed list. */
    private static final String[][] PICKED = {
            {"state", "state_id", "state_name", "states"},
            {"city", "city_id", "city_name", "cities"},
            {"unit", "unit_id", "unit_name", "units"},
            {"marital_status", "marital_status_id", "marital_status", "marital_statuses"},
            {"occupation", "occupation_id", "occupation_name", "occupations"},
            {"occupation_type", "occupation_type_id", "occupation_type_name", "occupation_types"},
            {"sub_cast", "sub_cast_id", "sub_cast", "subcastes"},
            {"height", "height_id", "height", "heights"},
            {"body_color", "body_color_id", "body_color", "body_colors"},
            {"cast_type", "cast_type_id", "cast_type", "cast_types"},
            {"education_qualification", "education_qualification_id", "education_qualification", "education"}};

    private final Backend backend;

    private ProfileRoutes(Backend backend) {
        this.backend = backend;
    }

    static void register(Backend backend) {
        ProfileRoutes r = new ProfileRoutes(backend);
        backend.route("account/getUserDetailsByToken", r::details);
        backend.route("account/update_profile", r::updateProfile);
        backend.route("account/getUserPrivacyDetailbyToken", r::privacy);
        backend.route("account/update_privacy_policy", r::updatePrivacy);
    }

    /** The member's flag for this field: "1" shown (also when never saved) or "2" hidden. */
    static String privacyFlag(Backend.Account account, String flag) {
        JSONObject privacy = account.profile.optJSONObject("privacy");
        String value = privacy == null ? "" : privacy.optString(flag);
        return value.isEmpty() ? SHOWN : value;
    }

    /** True when the member hid this field (a PRIVACY_FLAGS name) from other members. */
    static boolean hides(Backend.Account account, String flag) {
        return HIDDEN.equals(privacyFlag(account, flag));
    }

    /** Every field the profile screens and the drawer read, from the stored profile. */
    private JSONObject details(Backend.Request request) throws Exception {
        Backend.Account account = request.account();
        if (account == null) {
            return Backend.fail("Your session has expired. Please login again");
        }
        JSONObject data = new JSONObject();
        data.put("token", account.token);
        data.put("mobile_number", account.mobile);
        for (String field : TEXT_FIELDS) {
            data.put(field, account.get(field));
        }
        for (String[] picked : PICKED) {
            String id = account.get(picked[0]);
            data.put(picked[1], id);
            data.put(picked[2], id.isEmpty() ? "" : RegistrationRoutes.nameOf(backend, picked[3], id));
        }
        return Backend.ok("Success", data);
    }

    /**
     * My profile's save: every sent field replaces the stored one. The name is required, the city
     * must lie in the state, and a position of 0.0 (no location fix) keeps the stored one.
     */
    private JSONObject updateProfile(Backend.Request request) {
        Backend.Account account = request.account();
        if (account == null) {
            return Backend.fail("Your session has expired. Please login again");
        }
        if (request.param("name").trim().isEmpty()) {
            return Backend.fail("Please enter your name");
        }
        String city = request.param("city");
        if (!city.isEmpty() && !cityInState(city, request.param("state"))) {
            return Backend.fail("Please select a city of the chosen state");
        }
        boolean located = request.doubleParam("latitude") != 0 || request.doubleParam("longitude") != 0;
        for (Map.Entry<String, String> e : request.params.entrySet()) {
            String key = e.getKey();
            if (key.equals("token") || key.equals("lang_type")
                    || (!located && (key.equals("latitude") || key.equals("longitude")))) {
                continue;
            }
            account.put(key, key.equals("name") ? e.getValue().trim() : e.getValue());
        }
        return Backend.ok("Your profile has been updated", null);
    }

    private boolean cityInState(String city, String state) {
        org.json.JSONArray cities = backend.list("cities");
        for (int i = 0; cities != null && i < cities.length(); i++) {
            JSONObject row = cities.optJSONObject(i);
            if (row.optString("id").equals(city)) {
                return row.optString("state_id").equals(state);
            }
        }
        return false;
    }

    private JSONObject privacy(Backend.Request request) throws Exception {
        Backend.Account account = request.account();
        if (account == null) {
            return Backend.fail("Your session has expired. Please login again");
        }
        JSONObject data = new JSONObject();
        for (String flag : PRIVACY_FLAGS) {
            data.put(flag, privacyFlag(account, flag));
        }
        return Backend.ok("Success", data);
    }

    /** Stores the sent flags; each must be "1" (shown) or "2" (hidden), or the whole save is refused. */
    private JSONObject updatePrivacy(Backend.Request request) throws Exception {
        Backend.Account account = request.account();
        if (account == null) {
            return Backend.fail("Your session has expired. Please login again");
        }
        for (String flag : PRIVACY_FLAGS) {
            String value = request.param(flag);
            if (!value.isEmpty() && !value.equals(SHOWN) && !value.equals(HIDDEN)) {
                return Backend.fail("Invalid privacy value for " + flag);
            }
        }
        JSONObject privacy = account.profile.optJSONObject("privacy");
        if (privacy == null) {
            privacy = new JSONObject();
            account.put("privacy", privacy);
        }
        for (String flag : PRIVACY_FLAGS) {
            if (!request.param(flag).isEmpty()) {
                privacy.put(flag, request.param(flag));
            }
        }
        return Backend.ok("Your privacy settings have been saved", null);
    }
}
