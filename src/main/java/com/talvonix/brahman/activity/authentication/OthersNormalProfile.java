/*
 * Shows another member's profile, loaded from the server by the token passed in the launching
 * Intent, and lets the viewer like, block or chat with that member. onCreate binds views and click
 * handlers in initView, then getIntentdata reads the token and, if a network is available, calls
 * getProfile. getProfile fills the views and sets the shared fields imgPath and isBlock. The like
 * and block handlers post through VolleyUtils and, from the returned status, swap the heart icon
 * or the block and chat bars. Chat receives isBlock as an extra, and onRestart calls
 * refreshProfile, which re-reads only the block state so the bars match again.
 */
package com.talvonix.brahman.activity.authentication;

import com.talvonix.brahman.helper.AppConstant;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.talvonix.brahman.helper.DialogBox;
import com.talvonix.brahman.helper.IsNetworkAvailable;
import com.talvonix.brahman.helper.SharedPreferenceVariable;
import com.talvonix.brahman.helper.StatusBarcolor;
import com.talvonix.brahman.interfaces.VolleyResponseListener;
import com.talvonix.brahman.volleymultipart.VolleyUtils;
import com.galvolio.brahman.R;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OthersNormalProfile extends AppCompatActivity {
    TextView tvNames,tvGenders;
    TextView tvName, tvFatherName, tvGender, tvMobile, tvState, tvCity, tvEducation, tvJob,tvAges;
    /**
     * toToken is the viewed member's token from the "token" extra and is sent as to_token or
     * public_token in every request here; it stays null when the Intent has no extras. fromTOken
     * receives the token field of the profile response.
     */
    String toToken,fromTOken;
    /**
     * These fields belong to this screen, so each profile opened keeps its own photo and views.
     */
    public String imgPath;
    /**
     * llBlock and llChat are shown one at a time: an is_block or status of "1" shows llBlock and
     * hides llChat, "0" does the reverse, and any other value leaves both as they were.
     */
    public LinearLayout llChat,llBlock;
    ImageView ivCircle, ivMainImage, ivLike;
    /**
     * isBlock holds the last is_block from either profile request, or "1"/"0" after a block call,
     * and is passed to Chat as the "block" extra; it is null until the first response arrives.
     */
    public String isBlock;
    Context context;
    FirebaseAnalytics firebaseAnalytics;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.othernomalprofile);
        // A failure to get the analytics instance is swallowed so the screen still opens.
        try {
            firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        } catch (Exception e) {

        }
        // context must be set before getIntentdata, which uses it for the offline dialog and the
        // request callbacks.
        context = this;
        // initView runs before getIntentdata because getProfile's response writes into the views
        // that initView binds.
        initView();
        getIntentdata();
    }

    public void getIntentdata() {

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            toToken = extras.getString("token");
        }

        // When offline, only the dialog is shown and no request is made, so the views keep their
        // layout defaults and isBlock stays null.
        if (!IsNetworkAvailable.isNetworkAvailable(this)) {

            DialogBox.showDialog(context, context.getResources().getString(R.string.internet));
        } else {
            // This loader is hidden by getProfile's response and error handlers.
            DialogBox.showLoader(this, false);
            getProfile(toToken);
        }
    }


    private void initView() {
        ivMainImage = findViewById(R.id.ivMain);
        ivCircle = findViewById(R.id.ivUserPhoto);
        tvName = findViewById(R.id.tvName);
        tvFatherName = findViewById(R.id.tvFatherName);
        tvGender = findViewById(R.id.tvGender);
        tvNames = findViewById(R.id.tvNames);
        tvGenders = findViewById(R.id.tvGenders);
        tvGenders = findViewById(R.id.tvGenders);
        tvNames = findViewById(R.id.tvNames);
        tvMobile = findViewById(R.id.tvMobile);
        tvState = findViewById(R.id.tvState);
        tvCity = findViewById(R.id.tvCity);
        tvEducation = findViewById(R.id.tvEdu);
        tvJob = findViewById(R.id.tvbJob);
        llChat = findViewById(R.id.llChat);
        ivLike = findViewById(R.id.ivLike);
        tvAges = findViewById(R.id.tvAges);
        llBlock = findViewById(R.id.llBlock);
        // A tap on the block bar posts to the block endpoint, and the server's status decides
        // which bar is visible afterwards.
        llBlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                blocokUser();
            }
        });
        ivLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loader is shown before the request, and like's response and error handlers
                // hide it.
                DialogBox.showLoader(OthersNormalProfile.this, false);
                like();
            }
        });

        llChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Chat receives the viewed member's token, the current block flag and the
                // signed-in user's token from shared preferences; the flag may still be null if
                // the profile has not loaded.
                startActivity(new Intent(context, Chat.class).
                        putExtra("totoken", toToken).putExtra("block", isBlock).
                        putExtra("mytoken", SharedPreferenceVariable.loadSavedPreferences(context, "token")));
            }
        });
        ivMainImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on the main photo opens a cancelable, titleless, full-screen dialog that
                // loads the URL getProfile stored in imgPath.
                final Dialog mDialog = new Dialog(context, R.style.full_screen_dialog);
                mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                mDialog.setCancelable(true);
                mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

                mDialog.setContentView(R.layout.fulscreenimage);

                // The window's current attributes are copied and then set to MATCH_PARENT in both
                // directions, so the dialog fills the screen.
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                Window window = mDialog.getWindow();
                lp.copyFrom(window.getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;

                window.setAttributes(lp);
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                ImageView cancel_dialog = mDialog.findViewById(R.id.iv_close_icon);
                ImageView iv = mDialog.findViewById(R.id.iv);

                cancel_dialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();

                    }
                });

                // Any exception from Picasso is swallowed, so the dialog still opens, showing
                // whatever iv already holds.
                try {
                    Picasso.with(context).load(imgPath).error(R.drawable.gif).placeholder(R.drawable.gif).into(iv);
                } catch (Exception e) {
                }
                mDialog.show();
            }
        });
        // The banner AdView is built in code and added to the adMobView container; the cast
        // requires that container to be a RelativeLayout, or onCreate throws ClassCastException.
        View adMobView = findViewById(R.id.adMobView);
        AdView mAdView;

        mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        ((RelativeLayout) adMobView).addView(mAdView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);


    }

    /**
     * Posts from_token and to_token through VolleyUtils.POST_METHOD. Status "1" shows the message,
     * reveals llBlock, hides llChat and sets isBlock to "1"; status "0" does the opposite. Any
     * other status changes nothing and shows nothing, and a body that is not JSON is dropped
     * silently.
     */
    private void blocokUser() {
        VolleyUtils.POST_METHOD(context, AppConstant.KEY_BLOCK, getBlockParams(), new VolleyResponseListener() {
            @Override
            public void onError(String message) {
                // A transport failure hides any loader and shows the message that VolleyUtils
                // passes in.
                DialogBox.hide();
                DialogBox.showDialog(context, message);
            }

            @Override
            public void onResponse(Object response) {
                Log.e("block", response.toString());
                DialogBox.hide();
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    if (jsonObject.optString("status").equalsIgnoreCase("1")) {
                        DialogBox.showDialog(context, jsonObject.optString("message"));
                        llBlock.setVisibility(View.VISIBLE);
                        llChat.setVisibility(View.GONE);
                        isBlock="1";

                    } else if (jsonObject.optString("status").equalsIgnoreCase("0")) {
                        DialogBox.showDialog(context, jsonObject.optString("message"));
                        llBlock.setVisibility(View.GONE);
                        llChat.setVisibility(View.VISIBLE);
                        isBlock="0";
                    }
                } catch (Exception e) {

                }

            }
        });
    }

    /**
     * Builds the form fields for the block call; from_token is read from shared preferences on
     * every call, so it follows the currently saved login.
     */
    public Map<String, String> getBlockParams() {
        Map<String, String> params = new HashMap<>();
        params.put("lang_type", "en");
        params.put("from_token", SharedPreferenceVariable.loadSavedPreferences(context, "token"));
        params.put("to_token", toToken);
        return params;
    }

    /**
     * Toggles the favourite state on the server. Status "1" means the member is now a favourite
     * and gets the filled heart, "0" gets the empty heart, and any other status shows the server's
     * message.
     */
    private void like() {
        VolleyUtils.POST_METHOD(context, AppConstant.KEY_FAV_UNFAV_USERS, getParamsLike(), new VolleyResponseListener() {
            @Override
            public void onError(String message) {
                DialogBox.hide();
                DialogBox.showDialog(context, message);
            }

            @Override
            public void onResponse(Object response) {
                Log.e("Chat", response.toString());

                try {
                    // The loader is hidden before parsing, so a body that is not JSON only leaves
                    // the icon unchanged, with no dialog.
                    DialogBox.hide();
                    JSONObject jsonObject = new JSONObject(response.toString());
                    // For example, {"status":"1"} takes this branch and shows heartfulled;
                    // {"status":"2","message":"x"} falls to the else branch and shows "x".
                    if (jsonObject.optString("status").equalsIgnoreCase("1")) {

                        ivLike.setImageDrawable(getResources().getDrawable(R.drawable.heartfulled));

                    } else if (jsonObject.optString("status").equalsIgnoreCase("0")) {

                        ivLike.setImageDrawable(getResources().getDrawable(R.drawable.heartempty));
                    } else {
                        DialogBox.showDialog(OthersNormalProfile.this, jsonObject.optString("message"));
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Builds the same three fields as getBlockParams, for the favourite endpoint.
     */
    public Map<String, String> getParamsLike() {
        Map<String, String> params = new HashMap<>();
        params.put("lang_type", "en");
        params.put("from_token", SharedPreferenceVariable.loadSavedPreferences(context, "token"));
        params.put("to_token", toToken);
        return params;
    }

    /**
     * Uses refreshProfile rather than getProfile, so a return from any screen updates only the
     * bars and shows no loader.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // Back from Chat, where the member may have been blocked or unblocked: the block state is
        // read again.
        refreshProfile(toToken);
    }

    @Override
    protected void onResume() {
        // The status bar colour and the analytics screen name are reapplied on every resume, not
        // just at creation.
        super.onResume();
        StatusBarcolor.setStatusbarColor(this);
        try {
            FirebaseAnalytics.getInstance(this).setCurrentScreen(this, "Others Profile", getClass().getSimpleName());
        } catch (Exception e) {

        }
    }

    /**
     * A new request queue is created on each call. The POST sends login_token from shared
     * preferences and public_token from toToken as form fields. Status "1" hides the loader and
     * copies the "data" object into the views and the imgPath and isBlock fields; any other status
     * hides the loader and shows the server's message.
     */
    private void getProfile(final String token) {
        RequestQueue MyRequestQueue = Volley.newRequestQueue(this);
        StringRequest MyStringRequest = new StringRequest(Request.Method.POST, AppConstant.KEY_OTHER_PROFILE, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.e("ResponseOtherPr", response);
                    JSONObject jsonObject = new JSONObject(response);
                    // For example, {"status":"0","message":"m"} skips the data reads and shows "m"
                    // in a dialog.
                    if (jsonObject.optString("status").equalsIgnoreCase("1")) {

                        try {
                            DialogBox.hide();
                        } catch (Exception e) {

                        }
                        // optJSONObject returns null when "data" is missing. The reads below would
                        // then throw into the outer catch, which shows the body, leaving every view
                        // unfilled.
                        JSONObject jsonObjectData = jsonObject.optJSONObject("data");
                        fromTOken = jsonObjectData.optString("token");
                        tvName.setText(jsonObjectData.optString("name"));
                        tvFatherName.setText(jsonObjectData.optString("father_name"));
                        tvNames.setText(jsonObjectData.optString("name"));
                        tvGender.setText(jsonObjectData.optString("gender"));
                        tvGenders.setText(jsonObjectData.optString("gender"));
                        tvMobile.setText(jsonObjectData.optString("mobile_number"));
                        tvCity.setText(jsonObjectData.optString("city_name"));
                        tvState.setText(jsonObjectData.optString("state_name"));
                        // isBlock is stored before the bars are switched below, so Chat receives
                        // the same value that decides their visibility.
                        isBlock=jsonObjectData.optString("is_block");
                        tvJob.setText(jsonObjectData.optString("occupation_name"));
                        tvEducation.setText(jsonObjectData.optString("education_qualification"));
                        // The age line is set only when age is neither empty nor "0": "27" shows
                        // "Age 27", while "0" or a missing age leaves tvAges with its layout text.
                        if (!TextUtils.isEmpty(jsonObjectData.optString("age")) && !jsonObjectData.optString("age").equalsIgnoreCase("0")) {
                            tvAges.setText("Age " + jsonObjectData.optString("age"));
                        }

                        // is_favourite "0" gives the empty heart and "1" the filled one; any other
                        // value keeps the layout's icon.
                        if (jsonObjectData.optString("is_favourite").equalsIgnoreCase("0")) {

                            ivLike.setImageDrawable(context.getResources().getDrawable(R.drawable.heartempty));

                        } else if (jsonObjectData.optString("is_favourite").equalsIgnoreCase("1")) {

                            ivLike.setImageDrawable(context.getResources().getDrawable(R.drawable.heartfulled));

                        }
                        // The URL is saved before the Picasso calls, so a load exception below
                        // still leaves the full-screen dialog with the same image source.
                        imgPath=jsonObjectData.optString("profile_image");
                        try {
                            Picasso.with(context).load(jsonObjectData.optString("profile_image")).placeholder(R.drawable.gif).error(R.drawable.gif).into(ivCircle);
                            Picasso.with(context).load(jsonObjectData.optString("profile_image")).placeholder(R.drawable.gif).error(R.drawable.gif).into(ivMainImage);
                        } catch (Exception e) {
                            Log.e("Prof", e.toString());
                        }
                        // The same rule that blocokUser applies decides which of the block and
                        // chat bars is shown.
                        if (jsonObjectData.optString("is_block").equalsIgnoreCase("1")) {

                            llBlock.setVisibility(View.VISIBLE);
                            llChat.setVisibility(View.GONE);

                        } else if (jsonObjectData.optString("is_block").equalsIgnoreCase("0")) {

                            llBlock.setVisibility(View.GONE);
                            llChat.setVisibility(View.VISIBLE);
                        }
                    } else {
                        DialogBox.hide();
                        DialogBox.showDialog(context, jsonObject.optString("message"));
                    }
                } catch (Exception e) {
                    // a body that is not JSON is shown as it came
                    DialogBox.hide();
                    DialogBox.showDialog(context, response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("HttpClient", "error: " + error.toString());
                // no answer reads "No Internet"; a server error shows the body it sent
                DialogBox.hide();
                DialogBox.showDialog(context, error.networkResponse == null ? getString(R.string.internet) : new String(error.networkResponse.data));
            }
        }) {
            // Volley calls getParams when it builds the body, so both tokens are read at send time
            // rather than when the request is created.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> MyData = new HashMap<String, String>();
                MyData.put("lang_type", "en");
                MyData.put("login_token", SharedPreferenceVariable.loadSavedPreferences(context, "token"));
                MyData.put("public_token", toToken);

                return MyData;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };
        MyRequestQueue.add(MyStringRequest);
    }

    /**
     * Posts the same request as getProfile but reads only is_block, then updates isBlock and the
     * two bars. A parse failure is dropped and a network error is only logged, so a failed refresh
     * leaves the earlier bars and flag in place; a non-"1" status still shows the server's
     * message.
     */
    private void refreshProfile(final String token) {
        RequestQueue MyRequestQueue = Volley.newRequestQueue(this);
        StringRequest MyStringRequest = new StringRequest(Request.Method.POST, AppConstant.KEY_OTHER_PROFILE, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.e("ResponseOtherPr", response);
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.optString("status").equalsIgnoreCase("1")) {

                        try {
                            DialogBox.hide();
                        } catch (Exception e) {

                        }
                        // If "data" is missing, the next line throws into the empty catch below,
                        // so nothing on screen changes.
                        JSONObject jsonObjectData = jsonObject.optJSONObject("data");
                        isBlock=jsonObjectData.optString("is_block");

                        if (jsonObjectData.optString("is_block").equalsIgnoreCase("1")) {

                            llBlock.setVisibility(View.VISIBLE);
                            llChat.setVisibility(View.GONE);

                        } else if (jsonObjectData.optString("is_block").equalsIgnoreCase("0")) {

                            llBlock.setVisibility(View.GONE);
                            llChat.setVisibility(View.VISIBLE);
                        }
                    } else {
                        DialogBox.hide();
                        DialogBox.showDialog(context, jsonObject.optString("message"));
                    }
                } catch (Exception e) {

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // No dialog is shown here, so a refresh that fails without network goes unnoticed
                // on screen.
                Log.e("HttpClient", "error: " + error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // These fields match getProfile's, so both requests address the same member and
                // viewer.
                Map<String, String> MyData = new HashMap<String, String>();
                MyData.put("lang_type", "en");
                MyData.put("login_token", SharedPreferenceVariable.loadSavedPreferences(context, "token"));
                MyData.put("public_token", toToken);

                return MyData;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };
        MyRequestQueue.add(MyStringRequest);
    }
}
