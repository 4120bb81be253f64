/*
 * Callback pair that reports a request's outcome, either an error message or the response object.
 */
package com.talvonix.brahman.interfaces;

public interface VolleyResponseListener {
    void onError(String message);

    void onResponse(Object response);
}
