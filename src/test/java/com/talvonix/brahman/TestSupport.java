package com.talvonix.brahman;

import android.content.Context;
import android.os.Looper;

import com.talvonix.brahman.helper.AppConstant;
import com.talvonix.brahman.helper.SharedPreferenceVariable;

import java.util.concurrent.Callable;

import backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: one backend replacement for the whole run (AppConstant reads its address
 * once), a wait that runs the main looper until Volley's answer has been delivered, and a signed-in
 * member.
 */
public final class TestSupport {

    private static Backend backend;

    private TestSupport() {
    }

    public static synchronized Backend backend() {
        if (backend == null) {
            try {
                backend = Backend.start();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        if (!AppConstant.BASE_SERVICE_URL.equals(backend.baseUrl())) {
            throw new IllegalStateException("AppConstant was read before the backend started");
        }
        return backend;
    }

    /** Runs the main looper until the condition holds; fails after 10 seconds. */
    public static void idleUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("condition not met in 10 s");
                }
                Thread.sleep(10);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the body while the route fails: with a server error (HTTP 500), or, when dropped, with
     * the connection closed before any answer. The route is restored after.
     */
    public static void failing(String route, boolean dropped, Runnable body) {
        Backend.Handler handler = backend().handler(route);
        backend().route(route, request -> {
            if (dropped) {
                throw new Error("connection dropped");
            }
            throw new IllegalStateException("server error");
        });
        try {
            body.run();
        } finally {
            backend().route(route, handler);
        }
    }

    /** A member with this mobile and password, signed in on this device (token saved, page_no "5"). */
    public static Backend.Account signedIn(Context context, String mobile, String name) {
        Backend.Account account = backend().accountByMobile(mobile);
        if (account == null) {
            account = backend().createAccount(mobile);
            account.password = "secret1";
            account.put("name", name);
            account.put("mobile_number", mobile);
        }
        SharedPreferenceVariable.savePreferences(context, AppConstant.Shar_Token, backend().newSession(account));
        SharedPreferenceVariable.savePreferences(context, AppConstant.SHar_PageNo, "5");
        return account;
    }
}
