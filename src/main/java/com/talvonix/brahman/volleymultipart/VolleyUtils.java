/*
 * Sends GET and form POST requests through a shared request queue and reports each reply to the
 * caller's listener. Each reply body is parsed as JSON first. A status of 3 or 4 replaces the
 * normal callback with a full-screen dialog whose OK image clears stored preferences and opens the
 * login screen. Any other status is handed back unchanged through onResponse, and parse failures
 * go to onError with the raw body. Network failures go to onError with either the server's error
 * body or the app's internet message, and both methods disable retries and add no headers.
 */
package com.talvonix.brahman.volleymultipart;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.talvonix.brahman.activity.authentication.NewLogin;
import com.talvonix.brahman.helper.DialogBox;
import com.talvonix.brahman.helper.SharedPreferenceVariable;
import com.talvonix.brahman.interfaces.VolleyResponseListener;
import com.galvolio.brahman.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VolleyUtils {

    /**
     * Issues a GET to url. The context serves the request queue, the string lookup and the dialog,
     * so it must be able to host a window, such as an Activity, whenever status 3 or 4 can come
     * back. A reply that shows a status 3 or 4 dialog calls neither listener method.
     */
    public static void GET_METHOD(final Context context, String url, final VolleyResponseListener VolleyListener) {
        StringRequest getRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // A body that is not a JSON object throws here and is caught below.
                            JSONObject resp = new JSONObject(response);


                            // optString turns a missing status into an empty string and a numeric
                            // one into its text, so {"status":3} and {"status":"3"} both match
                            // here while {} falls through to onResponse.
                            if (resp.optString("status").equalsIgnoreCase("3")) {
                                // Any progress dialog is closed first; if hiding it fails, the
                                // failure is ignored so the account dialog is still shown.
                                try {
                                    DialogBox.hide();
                                } catch (Exception e) {
                                }
                                // The dialog uses the app's full-screen style; creating and
                                // showing a Dialog needs the main thread, which is where Volley
                                // delivers responses.
                                final Dialog ReportDialog1 = new Dialog(context, R.style.full_screen_dialog);
                                // requestWindowFeature must run before setContentView or Android
                                // throws, so this order has to stay.
                                ReportDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                // Back presses and outside taps cannot close the dialog, which
                                // leaves the OK image as the only way out.
                                ReportDialog1.setCancelable(false);
                                ReportDialog1.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                                ReportDialog1.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                                ReportDialog1.setContentView(R.layout.errordialog);
                                // Copies the current window attributes and changes only width and
                                // height, so the dialog fills the screen while keeping its other
                                // settings.
                                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                                Window window1 = ReportDialog1.getWindow();
                                lp.copyFrom(window1.getAttributes());
                                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                                window1.setAttributes(lp);
                                window1.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                                TextView stitle = ReportDialog1.findViewById(R.id.tvTitle);
                                stitle.setText("Your Profile has been Deleted.Please contact Admin");
                                ImageView ivOk = ReportDialog1.findViewById(R.id.ivOk);
                                ivOk.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Stored preferences are wiped before the login screen
                                        // opens, so nothing the app kept there survives this step.
                                        SharedPreferenceVariable.ClearSharePref(context);
                                        ReportDialog1.dismiss();
                                        // NEW_TASK allows starting from a non-Activity context;
                                        // CLEAR_TOP removes only the activities above an existing
                                        // login screen in the task, while the POST path clears the
                                        // whole task instead.
                                        context.startActivity(new Intent(context, NewLogin.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                                | Intent.FLAG_ACTIVITY_NEW_TASK));
                                    }
                                });
                                ReportDialog1.show();


                            } else if (resp.optString("status").equalsIgnoreCase("4")) {

                                // Same handling as status 3; only the message text differs.
                                try {
                                    DialogBox.hide();
                                } catch (Exception e) {
                                }

                                final Dialog ReportDialog1 = new Dialog(context, R.style.full_screen_dialog);
                                ReportDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                ReportDialog1.setCancelable(false);
                                ReportDialog1.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                                ReportDialog1.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                                ReportDialog1.setContentView(R.layout.errordialog);
                                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                                Window window1 = ReportDialog1.getWindow();
                                lp.copyFrom(window1.getAttributes());
                                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                                window1.setAttributes(lp);
                                window1.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                                TextView stitle = ReportDialog1.findViewById(R.id.tvTitle);
                                stitle.setText("Your Profile has been Blocked.Please contact Admin");
                                ImageView ivOk = ReportDialog1.findViewById(R.id.ivOk);
                                ivOk.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        SharedPreferenceVariable.ClearSharePref(context);
                                        ReportDialog1.dismiss();
                                        context.startActivity(new Intent(context, NewLogin.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                                | Intent.FLAG_ACTIVITY_NEW_TASK));
                                    }
                                });
                                ReportDialog1.show();
                            } else {
                                // Any other status, including a missing one, passes the unparsed
                                // body through, so callers parse it themselves.
                                VolleyListener.onResponse(response);
                            }


                        } catch (Exception ex) {
                            // A body that is not a JSON object, or a listener that throws, still
                            // ends the call: the caller gets the raw body as an error.
                            VolleyListener.onError(response);
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // networkResponse is null for failures without a server reply, such as no
                        // connection; the listener then gets the "No Internet" text.
                        NetworkResponse networkResponse = error.networkResponse;
                        // A server reply that carries a body, such as a 4xx or 5xx with JSON, is
                        // forwarded as is, decoded with the platform default charset.
                        if (networkResponse != null && networkResponse.data != null) {
                            String jsonError = new String(networkResponse.data);

                            VolleyListener.onError(jsonError);

                        } else {
                            VolleyListener.onError(context.getString(R.string.internet));
                        }
                    }

                }) {
            //This is for Headers If You Needed
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // An empty map means only the headers the network stack adds itself are sent.
                HashMap<String, String> params = new HashMap<String, String>();

                return params;
            }

        };
        // The arguments are initial timeout in milliseconds, retry count and backoff multiplier;
        // with zero retries one failed attempt goes straight to onErrorResponse.
        getRequest.setRetryPolicy(new DefaultRetryPolicy(
                0,
                0,
                0));
        // Queued through MySingleton; this method returns at once and the listeners run later.
        MySingleton.getInstance(context).addToRequestQueue(getRequest);
    }


    /**
     * Issues a form POST of params to url with the same status, dialog and callback rules as
     * GET_METHOD. Two things differ: the error callback pulls error_description out of JSON error
     * bodies, and the login screen replaces the whole task.
     */
    public static void POST_METHOD(final Context context, String url, final Map<String, String> params, final VolleyResponseListener VolleyListener) {
        StringRequest postRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            // Same parse step as in GET_METHOD: a body that is not a JSON object
                            // throws and ends in onError below.
                            JSONObject resp = new JSONObject(response);


                            if (resp.optString("status").equalsIgnoreCase("3")) {

                                // Unlike in GET_METHOD, this hide call is not wrapped in its own
                                // try, so if it throws, the outer catch sends the raw body to
                                // onError and no dialog appears.
                                DialogBox.hide();
                                final Dialog ReportDialog1 = new Dialog(context, R.style.full_screen_dialog);
                                ReportDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                ReportDialog1.setCancelable(false);
                                ReportDialog1.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                                ReportDialog1.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                                ReportDialog1.setContentView(R.layout.errordialog);
                                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                                Window window1 = ReportDialog1.getWindow();
                                lp.copyFrom(window1.getAttributes());
                                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                                window1.setAttributes(lp);
                                window1.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                                TextView stitle = ReportDialog1.findViewById(R.id.tvTitle);
                                stitle.setText("Your Profile has been Deleted.Please contact Admin");
                                ImageView ivOk = ReportDialog1.findViewById(R.id.ivOk);
                                ivOk.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        SharedPreferenceVariable.ClearSharePref(context);
                                        ReportDialog1.dismiss();
                                        // CLEAR_TASK together with NEW_TASK empties the current
                                        // task before the login screen starts, so Back cannot
                                        // return to the screens behind it.
                                        context.startActivity(new Intent(context, NewLogin.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                                                | Intent.FLAG_ACTIVITY_NEW_TASK));
                                    }
                                });
                                ReportDialog1.show();


                            } else if (resp.optString("status").equalsIgnoreCase("4")) {
                                // Status 4 mirrors status 3 apart from the message, including the
                                // hide call without its own try.
                                DialogBox.hide();

                                final Dialog ReportDialog1 = new Dialog(context, R.style.full_screen_dialog);
                                ReportDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                ReportDialog1.setCancelable(false);
                                ReportDialog1.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                                ReportDialog1.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                                ReportDialog1.setContentView(R.layout.errordialog);
                                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                                Window window1 = ReportDialog1.getWindow();
                                lp.copyFrom(window1.getAttributes());
                                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                                window1.setAttributes(lp);
                                window1.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                                TextView stitle = ReportDialog1.findViewById(R.id.tvTitle);
                                stitle.setText("Your Profile has been Blocked.Please contact Admin");
                                ImageView ivOk = ReportDialog1.findViewById(R.id.ivOk);
                                ivOk.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        SharedPreferenceVariable.ClearSharePref(context);
                                        ReportDialog1.dismiss();
                                        context.startActivity(new Intent(context, NewLogin.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                                                | Intent.FLAG_ACTIVITY_NEW_TASK));
                                    }
                                });
                                ReportDialog1.show();
                            } else {
                                VolleyListener.onResponse(response);
                            }


                        } catch (Exception ex) {
                            // Reached for bodies that are not JSON objects, for a hide call or
                            // dialog setup that throws, and for a listener whose onResponse
                            // throws.
                            VolleyListener.onError(response);
                        }


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        NetworkResponse networkResponse = error.networkResponse;
                        // The internet message is the default and is kept only when there is no
                        // server reply or it has no body.
                        String failure = context.getString(R.string.internet);
                        try {
                            if (networkResponse != null && networkResponse.data != null) {
                                failure = new String(networkResponse.data);
                                // A non-JSON error body throws here and is passed on raw.
                                JSONObject parentObj = new JSONObject(failure);
                                // For a JSON body such as {"error":"x","error_description":"Bad
                                // password"}, only "Bad password" is passed on; a JSON body
                                // without that key gives an empty string.
                                failure = parentObj.optString("error_description");
                            }
                        }catch (Exception e){

                        }
                        VolleyListener.onError(failure);
                    }

                }) {
            //This is for Headers If You Needed
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // No extra headers are added to the POST.
                HashMap<String, String> params = new HashMap<String, String>();

                return params;
            }

            //Pass the Parameter
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                // Returns the caller's map itself, which Volley URL-encodes as an
                // application/x-www-form-urlencoded request body.
                return params;
            }

        };

        // Same single-attempt policy as GET_METHOD.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                0,
                0,
                0));
        // Queued the same way as the GET; results arrive later through the listeners above.
        MySingleton.getInstance(context).addToRequestQueue(postRequest);
    }
}
