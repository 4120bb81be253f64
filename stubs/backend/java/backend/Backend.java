/*
 * Replacement for the app's backend server, which can't be had here: a small HTTP server on
 * 127.0.0.1 (the JDK's com.sun.net.httpserver) that keeps its state in memory and answers the JSON
 * the app parses ({"status", "message", "data"}). It routes on the path after "api/v2/"; GET reads
 * the query string, POST reads form parameters. Its fixed lists come from backend-data.json beside it.
 * Started in-process by the tests and by the start (AppStart).
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class Backend {

    /** Rows in one page of every paged list; pages count from 0. */
    public static final int PAGE_SIZE = 10;

    /** A route's work: the request in, the JSON answer out. */
    public interface Handler {
        JSONObject handle(Request request) throws Exception;
    }

    /** One call: its route, method and parameters (query string and form body together). */
    public static class Request {
        public final String route;
        public final String method;
        public final Map<String, String> params;
        final Backend backend;

        Request(Backend backend, String route, String method, Map<String, String> params) {
            this.backend = backend;
            this.route = route;
            this.method = method;
            this.params = params;
        }

        /** The parameter's value, "" when absent. */
        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        public int intParam(String name, int fallback) {
            try {
                return Integer.parseInt(param(name).trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        public double doubleParam(String name) {
            try {
                return Double.parseDouble(param(name).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        /** The account whose session token the call carries, or null. */
        public Account account() {
            return backend.accountByToken(param("token"));
        }
    }

    /** A member: login data, session, state, and the profile fields as the app names them. */
    public static class Account {
        public final String id;
        public String mobile;
        public String password = "";
        public String token = "";
        public String deviceId = "";
        /** "active", "deleted" or "blocked"; the last two are refused with status "3" / "4". */
        public String state = "active";
        /** Profile fields under the names the app sends and reads (name, gender, state_id ...). */
        public final JSONObject profile = new JSONObject();

        Account(String id, String mobile) {
            this.id = id;
            this.mobile = mobile;
        }

        public String get(String field) {
            return profile.optString(field);
        }

        public void put(String field, Object value) {
            try {
                profile.put(field, value);
            } catch (Exception e) {
                throw new IllegalArgumentException(e);
            }
        }
    }

    private final HttpServer server;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final AtomicInteger ids = new AtomicInteger(100);
    private final JSONObject data;

    public Backend() throws IOException {
        data = readData();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
        AccountRoutes.register(this);
        RegistrationRoutes.register(this);
        DashboardRoutes.register(this);
        MemberRoutes.register(this);
        ServiceRoutes.register(this);
        ContentRoutes.register(this);
        ProfileRoutes.register(this);
        route("admin/account_state", this::adminAccountState);
    }

    /** Starts a server on a free port of 127.0.0.1 and points the app at it (brahman.service.url). */
    public static Backend start() throws IOException {
        Backend backend = new Backend();
        backend.server.start();
        System.setProperty("brahman.service.url", backend.baseUrl());
        return backend;
    }

    public void stop() {
        server.stop(0);
    }

    /** The address the app's AppConstant.BASE_SERVICE_URL stands for, ending in "api/v2/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/v2/";
    }

    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    public Handler handler(String path) {
        return routes.get(path);
    }

    /** The fixed list of this name from backend-data.json. */
    public JSONArray list(String name) {
        return data.optJSONArray(name);
    }

    public String newId() {
        return String.valueOf(ids.incrementAndGet());
    }

    // ---- accounts -------------------------------------------------------------------------

    public synchronized Account accountByMobile(String mobile) {
        for (Account account : accounts.values()) {
            if (account.mobile.equals(mobile)) {
                return account;
            }
        }
        return null;
    }

    public synchronized Account accountById(String id) {
        return accounts.get(id);
    }

    public synchronized Account accountByToken(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        for (Account account : accounts.values()) {
            if (token.equals(account.token)) {
                return account;
            }
        }
        return null;
    }

    public synchronized Account createAccount(String mobile) {
        Account account = new Account(newId(), mobile);
        accounts.put(account.id, account);
        return account;
    }

    /** Every account, in the order they were made. */
    public synchronized List<Account> accounts() {
        return new ArrayList<>(accounts.values());
    }

    /** Gives the account a new session token and returns it. */
    public String newSession(Account account) {
        account.token = java.util.UUID.randomUUID().toString().replace("-", "");
        return account.token;
    }

    /** Admin call for runs and tests: marks an account (by mobile) active, deleted or blocked. */
    private JSONObject adminAccountState(Request request) {
        Account account = accountByMobile(request.param("mobile_number"));
        if (account == null) {
            return fail("No such member");
        }
        account.state = request.param("state");
        return ok("Member is now " + account.state, null);
    }

    /** The answer to a deleted ("3") or blocked ("4") member's call, or null for an active one. */
    public static JSONObject refused(Account account) throws Exception {
        if ("deleted".equals(account.state)) {
            return fail("Your profile has been deleted").put("status", "3");
        }
        if ("blocked".equals(account.state)) {
            return fail("Your profile has been blocked").put("status", "4");
        }
        return null;
    }

    // ---- files ----------------------------------------------------------------------------

    /** Keeps an uploaded file (sent as Base64) and returns the URL that serves it back. */
    public synchronized String storeFile(String base64, String extension) {
        String name = newId() + "." + extension;
        files.put(name, Base64.getMimeDecoder().decode(base64));
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/files/" + name;
    }

    // ---- answers --------------------------------------------------------------------------

    public static JSONObject ok(String message, Object data) {
        JSONObject answer = new JSONObject();
        try {
            answer.put("status", "1");
            answer.put("message", message);
            if (data != null) {
                answer.put("data", data);
            }
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
        return answer;
    }

    public static JSONObject fail(String message) {
        JSONObject answer = new JSONObject();
        try {
            answer.put("status", "0");
            answer.put("message", message);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
        return answer;
    }

    /** The rows of page `page` (from 0) of a list; an empty page answers status "0". */
    public static JSONObject page(List<?> rows, int page, String emptyMessage) {
        int from = Math.max(page, 0) * PAGE_SIZE;
        if (from >= rows.size()) {
            return fail(emptyMessage);
        }
        JSONArray array = new JSONArray();
        for (int i = from; i < Math.min(rows.size(), from + PAGE_SIZE); i++) {
            array.put(rows.get(i));
        }
        return ok("Success", array);
    }

    /** Great-circle distance in kilometres. */
    public static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ---- HTTP -----------------------------------------------------------------------------

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith("/files/")) {
                byte[] file;
                synchronized (this) {
                    file = files.get(path.substring("/files/".length()));
                }
                send(exchange, file == null ? 404 : 200, file == null ? new byte[0] : file, "image/jpeg");
                return;
            }
            int at = path.indexOf("api/v2/");
            String route = at < 0 ? path : path.substring(at + "api/v2/".length());
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            if ("POST".equals(exchange.getRequestMethod())) {
                parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
            }
            Handler handler = routes.get(route);
            JSONObject answer;
            if (handler == null) {
                answer = fail("Unknown service " + route);
            } else {
                Request request = new Request(this, route, exchange.getRequestMethod(), params);
                answer = null;
                // the caller's session token, under each name the app sends it as
                for (String name : new String[]{"token", "from_token", "login_token"}) {
                    Account account = accountByToken(request.param(name));
                    if (answer == null && account != null) {
                        answer = refused(account);
                    }
                }
                if (answer == null) {
                    synchronized (this) {
                        answer = handler.handle(request);
                    }
                }
            }
            send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8), "application/json");
        } catch (Exception e) {
            e.printStackTrace();
            JSONObject error = new JSONObject();
            try {
                error.put("error_description", String.valueOf(e));
            } catch (Exception ignored) {
            }
            send(exchange, 500, error.toString().getBytes(StandardCharsets.UTF_8), "application/json");
        }
    }

    private static void send(HttpExchange exchange, int code, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.put(key, value);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static JSONObject readData() throws IOException {
        try (InputStream in = Backend.class.getResourceAsStream("/backend-data.json")) {
            return new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IOException("backend-data.json: " + e, e);
        }
    }
}
