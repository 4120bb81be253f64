package backend;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * The backend replacement's account routes: log in (account/login2), quick sign-up
 * (account/register), log in or register with OTP (account/login), OTP check
 * (account/mobile_verification) and OTP resend (account/send_mobile_otp). It can't send an SMS: it
 * keeps the OTP it issued, prints the SMS text and keeps the last one per mobile for
 * admin/last_sms.
 */
class AccountRoutes {

    private final Backend backend;
    private final Random random = new Random();
    /** The OTP waiting to be verified, by mobile number. */
    private final Map<String, String> otps = new HashMap<>();
    /** The last SMS text "sent" to each mobile number. */
    private final Map<String, String> sms = new HashMap<>();

    private AccountRoutes(Backend backend) {
        this.backend = backend;
    }

    static void register(Backend backend) {
        AccountRoutes routes = new AccountRoutes(backend);
        backend.route("account/login2", routes::login2);
        backend.route("account/register", routes::register);
        backend.route("account/login", routes::login);
        backend.route("account/mobile_verification", routes::verify);
        backend.route("account/send_mobile_otp", routes::sendOtp);
        backend.route("admin/last_sms", routes::lastSms);
    }

    /** NewLogin: mobile number and password of an existing account. */
    private JSONObject login2(Backend.Request request) throws Exception {
        Backend.Account account = backend.accountByMobile(request.param("mobile_number").trim());
        if (account == null || !account.password.equals(request.param("password").trim())) {
            return Backend.fail("Invalid mobile number or password");
        }
        JSONObject refused = Backend.refused(account);
        if (refused != null) {
            return refused;
        }
        return Backend.ok("Login Successfully", session(account, request));
    }

    /** NewSignup: a new account from name, mobile, password, gender and the device's location. */
    private JSONObject register(Backend.Request request) throws Exception {
        String mobile = request.param("mobile_number").trim();
        String password = request.param("password").trim();
        String name = request.param("name").trim();
        if (name.isEmpty()) {
            return Backend.fail("Enter Name");
        }
        if (!isMobile(mobile)) {
            return Backend.fail("Enter 10 digits Mobile Number");
        }
        if (password.length() < 5) {
            return Backend.fail("Enter minimum 5 Password");
        }
        if (backend.accountByMobile(mobile) != null) {
            return Backend.fail("This mobile number is already registered. Please log in");
        }
        Backend.Account account = backend.createAccount(mobile);
        account.password = password;
        account.put("name", name);
        account.put("mobile_number", mobile);
        account.put("gender", request.param("gender"));
        // the sign-up sends "lat"; profiles keep it as "latitude", the name Registration1 uses
        account.put("latitude", request.param("lat"));
        account.put("longitude", request.param("longitude"));
        return Backend.ok("Welcome " + name + ", your account is ready", session(account, request));
    }

    /**
     * ActivityRegistrationName: logs in an account whose profile is done; otherwise (a new mobile
     * makes a new account) it sends an OTP and answers is_profile_done "0".
     */
    private JSONObject login(Backend.Request request) throws Exception {
        String mobile = request.param("mobile_number").trim();
        String password = request.param("password").trim();
        String name = request.param("name").trim();
        if (!isMobile(mobile)) {
            return Backend.fail("Enter 10 digits Mobile Number");
        }
        if (password.isEmpty()) {
            return Backend.fail("Enter Password");
        }
        Backend.Account account = backend.accountByMobile(mobile);
        if (account == null) {
            if (name.isEmpty()) {
                return Backend.fail("Please enter your name");
            }
            account = backend.createAccount(mobile);
            account.password = password;
            account.put("name", name);
            account.put("mobile_number", mobile);
        } else if (!account.password.equals(password)) {
            return Backend.fail("Invalid mobile number or password");
        }
        JSONObject refused = Backend.refused(account);
        if (refused != null) {
            return refused;
        }
        JSONObject data = session(account, request);
        if (data.getString("is_profile_done").equals("1")) {
            return Backend.ok("Login Successfully", data);
        }
        data.put("otp", issueOtp(mobile, account.get("name")));
        return Backend.ok("An OTP has been sent to " + mobile + ". Please verify your mobile number", data);
    }

    /** ActivityVerifyOTP: the OTP last sent to this mobile. */
    private JSONObject verify(Backend.Request request) throws Exception {
        String mobile = request.param("mobile_number").trim();
        Backend.Account account = backend.accountByMobile(mobile);
        if (account == null) {
            return Backend.fail("This mobile number is not registered");
        }
        String otp = otps.get(mobile);
        if (otp == null || !otp.equals(request.param("otp").trim())) {
            return Backend.fail("Invalid OTP. Please try again");
        }
        otps.remove(mobile);
        account.put("mobile_verified", "1");
        if (account.token.isEmpty()) {
            backend.newSession(account);
        }
        JSONObject data = new JSONObject();
        data.put("token", account.token);
        return Backend.ok("Your mobile number has been verified", data);
    }

    /** ActivityVerifyOTP's Resend: a new OTP for a registered mobile. */
    private JSONObject sendOtp(Backend.Request request) {
        String mobile = request.param("mobile_number").trim();
        Backend.Account account = backend.accountByMobile(mobile);
        if (account == null) {
            return Backend.fail("This mobile number is not registered");
        }
        String name = request.param("name").trim();
        issueOtp(mobile, name.isEmpty() ? account.get("name") : name);
        return Backend.ok("A new OTP has been sent to " + mobile, null);
    }

    /** Admin call for runs and tests: the last SMS text sent to a mobile number. */
    private JSONObject lastSms(Backend.Request request) throws Exception {
        String text = sms.get(request.param("mobile_number"));
        if (text == null) {
            return Backend.fail("No SMS sent to this number");
        }
        JSONObject data = new JSONObject();
        data.put("text", text);
        data.put("otp", otps.get(request.param("mobile_number")));
        return Backend.ok(text, data);
    }

    // ---- helpers --------------------------------------------------------------------------

    /** A new session for the account, keeping the device id sent; the data the app reads. */
    private JSONObject session(Backend.Account account, Backend.Request request) throws Exception {
        if (!request.param("device_id").isEmpty()) {
            account.deviceId = request.param("device_id");
        }
        JSONObject data = new JSONObject();
        data.put("token", backend.newSession(account));
        data.put("user_id", account.id);
        data.put("name", account.get("name"));
        data.put("mobile_number", account.mobile);
        // account/sign_up (Registration1) marks the profile done
        data.put("is_profile_done", "1".equals(account.get("is_profile_done")) ? "1" : "0");
        return data;
    }

    private static boolean isMobile(String mobile) {
        return mobile.matches("[0-9]{10}");
    }

    /** Makes an OTP for the mobile, keeps it and "sends" (prints) the SMS. */
    private String issueOtp(String mobile, String name) {
        String otp = String.valueOf(100000 + random.nextInt(900000));
        otps.put(mobile, otp);
        String text = otp + " is your Rathore Samaaj OTP, " + name;
        sms.put(mobile, text);
        System.out.println("[backend sms to " + mobile + "] " + text);
        return otp;
    }
}
