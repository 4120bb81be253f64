/*
 * Shows another member's profile, fetched from the server by the token given in the launching
 * intent. It lets the viewer like the member, block them, open a chat, or view the photo full
 * screen. onCreate binds views and wires click handlers in initView, then getIntentdata reads the
 * token and, when a network is available, shows a loader and posts getProfile, whose success
 * handler fills the text views, the photos, the heart and the block state. getProfile writes the
 * fields isBlock and imgPath; the chat launch reads toToken and isBlock, the block and like
 * requests send toToken, and the photo dialog reads imgPath. On each restart refreshProfile sends
 * the same request again but only updates the block state and the chat/block views.
 */
package com.talvonix.brahman.activity.authentication;

import com.talvonix.brahman.helper.AppConstant;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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

/**
 * Until the profile response arrives, each view shows whatever its layout defines, and a failed or
 * rejected request leaves it that way.
 */
public class OthersProfile extends AppCompatActivity {
    TextView tvHobbies, tvBodycolor, tvHyt, tvEducation, tvJob, tvLoking, tvState, tvCity;
    /**
     * Some views come in pairs, tvName/tvNames, tvGender/tvGenders and tvAge/tvAges, and each pair
     * gets the same value from the profile response.
     */
    TextView tvLocation, tvAges, tvGenders, tvName, tvFatherName, tvMotherName, tvParent, tvAge, tvGender, tvNames, tvMobile;
    TextView tvDOB, tvTime, tvGotra, tvDisease, tvBloodGroup, tvIncome, tvMaritalStatus;
    public LinearLayout llChat, llBlock;
    /**
     * Token of the member being viewed, read from the "token" extra; it stays null when the intent
     * has no extras, and every request still sends it.
     */
    String toToken;
    String fromTOken;
    ImageView ivLike, ivMainImage, ivCircle;
    private FirebaseAnalytics firebaseAnalytics;
    /**
     * Holds "1" or "0" from the profile's is_block or from a block response, and is passed to Chat
     * as the "block" extra; it is null until one of those responses arrives.
     */
    public String isBlock;
    Context context;
    /**
     * The profile_image URL, set by getProfile and read when the full-screen dialog opens; a tap
     * before the response arrives passes null.
     */
    public String imgPath;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile);
        // A failure to get an analytics instance is swallowed so the screen still opens; onResume
        // fetches its own instance.
        try {
            firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        } catch (Exception e) {
        }
        // getIntentdata's offline dialog and every handler read context, so it must be set before
        // either runs.
        this.context = this;
        // Views are bound before the request is posted so that the response handlers find them.
        initView();
        getIntentdata();
    }

    public void getIntentdata() {
        // Without extras the request is still posted, with a null public_token.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            toToken = bundle.getString("token");
        }
        // Offline, only a dialog is shown and no request is made; refreshProfile on a later
        // restart updates the block state but never the text fields.
        if (!IsNetworkAvailable.isNetworkAvailable(OthersProfile.this)) {
            DialogBox.showDialog(context, context.getResources().getString(R.string.internet));
        } else {
            // This loader is hidden in getProfile's response and error handlers.
            DialogBox.showLoader(OthersProfile.this, false);
            getProfile(toToken);
        }
    }

    /**
     * Binds the views, wires the block, like, chat and photo taps, and adds a banner ad.
     */
    private void initView() {
        ivMainImage = findViewById(R.id.ivMain);
        ivCircle = findViewById(R.id.ivUserPhoto);
        tvMaritalStatus = findViewById(R.id.tvMaritalStatus);
        tvName = findViewById(R.id.tvName);
        tvFatherName = findViewById(R.id.tvFatherName);
        tvMotherName = findViewById(R.id.tvMotherName);
        tvParent = findViewById(R.id.tvParent);
        tvAge = findViewById(R.id.tvAge);
        tvGender = findViewById(R.id.tvGender);
        tvNames = findViewById(R.id.tvNames);
        tvAges = findViewById(R.id.tvAges);
        tvGenders = findViewById(R.id.tvGenders);
        tvLocation = findViewById(R.id.tvLocations);

        tvDOB = findViewById(R.id.tvDOB);
        tvTime = findViewById(R.id.tvTOB);
        tvAges = findViewById(R.id.tvAges);
        tvGenders = findViewById(R.id.tvGenders);
        tvNames = findViewById(R.id.tvNames);
        tvLocation = findViewById(R.id.tvLocations);
        tvMobile = findViewById(R.id.tvMobile);
        tvLoking = findViewById(R.id.tvLoking);

        tvState = findViewById(R.id.tvState);
        tvCity = findViewById(R.id.tvCity);
        tvEducation = findViewById(R.id.tvEdu);
        tvJob = findViewById(R.id.tvbJob);
        tvHyt = findViewById(R.id.tvHeight);
        tvBodycolor = findViewById(R.id.tvBodycolor);
        tvHobbies = findViewById(R.id.tvHobbies);
        tvGotra = findViewById(R.id.tvGotra);

        tvIncome = findViewById(R.id.tvIncome);
        tvDisease = findViewById(R.id.tvDisease);
        tvBloodGroup = findViewById(R.id.tvBloodGroup);

        llChat = findViewById(R.id.llChat);
        ivLike = findViewById(R.id.ivLike);

        llBlock = findViewById(R.id.llBlock);
        // The block request is posted at once, with no confirmation step.
        llBlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                blocokUser();
            }
        });
        ivLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loader shown here is hidden by both of like's handlers.
                DialogBox.showLoader(OthersProfile.this, false);
                like();
            }
        });
        llChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chat receives the viewed member's token as "totoken", the current isBlock as
                // "block" and the viewer's saved token as "mytoken".
                startActivity(new Intent(context, Chat.class).putExtra("totoken", toToken)
                        .putExtra("block", isBlock).putExtra("mytoken", SharedPreferenceVariable.loadSavedPreferences(context, "token")));
            }
        });

        // The cast and the ad load sit inside a try, so a container that is not a RelativeLayout,
        // or a failing load, just leaves no banner.
        View adMobView = findViewById(R.id.adMobView);
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        try {
            ((RelativeLayout) adMobView).addView(adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } catch (Exception ex) {

        }
        ivMainImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a new full-screen dialog on every tap; it closes with the close icon or,
                // because it is cancelable, with back.
                final Dialog dialog = new Dialog(context, R.style.full_screen_dialog);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(true);
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.fulscreenimage);

                // The window's current attributes are copied first so that only width and height
                // change.
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                Window window = dialog.getWindow();
                lp.copyFrom(window.getAttributes());

                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(lp);
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                ImageView ivClose = dialog.findViewById(R.id.iv_close_icon);
                ImageView iv = dialog.findViewById(R.id.iv);
                ivClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                try {
                    // The gif drawable serves as both placeholder and error image, so a URL that
                    // fails keeps showing it.
                    Picasso.with(context).load(imgPath).error(R.drawable.gif).placeholder(R.drawable.gif).into(iv);
                } catch (Exception ex) {

                }
                dialog.show();
            }
        });
    }

    /**
     * Posts the block request through VolleyUtils. The request names no target state, so the
     * status the server returns decides what the views show. For example,
     * {"status":"0","message":"m"} shows "m", hides llBlock, shows llChat and sets isBlock to "0".
     * Any other status changes nothing and shows no message, and a body that is not JSON is
     * ignored once the loader is hidden.
     */
    private void blocokUser() {
        VolleyUtils.POST_METHOD(context, AppConstant.KEY_BLOCK, getBlockParams(), new VolleyResponseListener() {
            @Override
            public void onError(String message) {
                DialogBox.hide();
                DialogBox.showDialog(OthersProfile.this.context, message);
            }

            @Override
            public void onResponse(Object response) {
                Log.e("block", response.toString());
                DialogBox.hide();
                try {
                    JSONObject object = new JSONObject(response.toString());
                    // Status "1" hides chat and shows llBlock, the same mapping getProfile and
                    // refreshProfile use for is_block.
                    if (object.optString("status").equalsIgnoreCase("1")) {
                        DialogBox.showDialog(context, object.optString("message"));
                        llBlock.setVisibility(View.VISIBLE);
                        llChat.setVisibility(View.GONE);
                        isBlock = "1";
                    } else if (object.optString("status").equalsIgnoreCase("0")) {
                        DialogBox.showDialog(context, object.optString("message"));
                        llBlock.setVisibility(View.GONE);
                        llChat.setVisibility(View.VISIBLE);
                        isBlock = "0";
                    }
                } catch (Exception ex) {
                }
            }
        });
    }

    /**
     * from_token is the viewer's saved token and to_token is the viewed member; the like request
     * sends the same keys to another endpoint.
     */
    public Map<String, String> getBlockParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("lang_type", "en");
        params.put("from_token", SharedPreferenceVariable.loadSavedPreferences(context, "token"));
        params.put("to_token", toToken);
        return params;
    }

    /**
     * The server's status sets the heart: "1" shows it filled and "0" shows it empty. Any other
     * status shows the server's message, and a parse failure ends silently.
     */
    private void like() {
        VolleyUtils.POST_METHOD(context, AppConstant.KEY_FAV_UNFAV_USERS, getParamsLike(), new VolleyResponseListener() {
            @Override
            public void onError(String message) {
                DialogBox.hide();
                DialogBox.showDialog(OthersProfile.this.context, message);
            }

            @Override
            public void onResponse(Object response) {
                Log.e("Chat", response.toString());
                try {
                    // The loader is hidden before parsing, so a body that is not JSON still clears
                    // it, although the catch then shows nothing.
                    DialogBox.hide();
                    JSONObject object = new JSONObject(response.toString());
                    if (object.optString("status").equalsIgnoreCase("1")) {
                        ivLike.setImageDrawable(getResources().getDrawable(R.drawable.heartfulled));
                    } else if (object.optString("status").equalsIgnoreCase("0")) {
                        ivLike.setImageDrawable(getResources().getDrawable(R.drawable.heartempty));
                    } else {
                        DialogBox.showDialog(OthersProfile.this, object.optString("message"));
                    }
                } catch (Exception ex) {
                }
            }
        });
    }

    /**
     * Builds a fresh map on each call, with the same three keys as getBlockParams.
     */
    public Map<String, String> getParamsLike() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("lang_type", "en");
        params.put("from_token", SharedPreferenceVariable.loadSavedPreferences(context, "token"));
        params.put("to_token", toToken);
        return params;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back from Chat, where the member may have been blocked or unblocked: the block state is
        // read again.
        refreshProfile(toToken);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The status bar colour and the analytics screen name are set again on every resume,
        // including the return from Chat.
        StatusBarcolor.setStatusbarColor(this);
        try {
            FirebaseAnalytics.getInstance(this).setCurrentScreen(this, "Life Partner Profile", this.getClass().getSimpleName());
        } catch (Exception ex) {
        }
    }

    /**
     * Each call builds a new RequestQueue and posts the form parameters from getParams. Status "1"
     * fills the views; any other status hides the loader and shows the server's message. The
     * toToken parameter shadows the field, and both callers pass the field's own value.
     */
    private void getProfile(final String toToken) {
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        StringRequest sr = new
                StringRequest(Request.Method.POST, AppConstant.KEY_OTHER_PROFILE,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    Log.e("ResponseOtherPr", "" + response);
                                    JSONObject object = new JSONObject(response.toString());
                                    if (object.optString("status").equalsIgnoreCase("1")) {
                                        try {
                                            DialogBox.hide();
                                        } catch (Exception ex) {

                                        }
                                        // If "data" is missing this is null, and the next line
                                        // throws into the outer catch, which shows the body;
                                        // the views stay unfilled.
                                        JSONObject jsonObject = object.optJSONObject("data");
                                        fromTOken = jsonObject.optString("token");
                                        tvName.setText(jsonObject.optString("name"));
                                        tvFatherName.setText(jsonObject.optString("father_name"));
                                        tvMotherName.setText(jsonObject.optString("mother_name"));
                                        tvParent.setText(jsonObject.optString("parent_contact_number"));
                                        tvNames.setText(jsonObject.optString("name"));
                                        tvGender.setText(jsonObject.optString("gender"));
                                        tvGenders.setText(jsonObject.optString("gender"));
                                        tvMobile.setText(jsonObject.optString("mobile_number"));
                                        tvBloodGroup.setText(jsonObject.optString("blood_group"));
                                        // Age is shown only when it is present and not "0". For
                                        // example, "27" gives "Age 27" and "27"; a missing value
                                        // or "0" leaves the layout text.
                                        if (!TextUtils.isEmpty(jsonObject.optString("age")) && !jsonObject.optString("age").equalsIgnoreCase("0")) {
                                            tvAge.setText("Age " + jsonObject.optString("age"));
                                            tvAges.setText(jsonObject.optString("age"));
                                        }

                                        tvBodycolor.setText(jsonObject.optString("body_color"));
                                        tvCity.setText(jsonObject.optString("city_name"));
                                        // State and city are joined with a space: "S" and "C" give
                                        // "S C", and when both are missing the result is a single
                                        // space.
                                        tvLocation.setText(jsonObject.optString("state_name") + " " + jsonObject.optString("city_name"));
                                        tvState.setText(jsonObject.optString("state_name"));
                                        isBlock = jsonObject.optString("is_block");
                                        // optString returns "" for a missing key, so a missing or
                                        // empty description shows "Not available".
                                        if (TextUtils.isEmpty(jsonObject.optString("disease_description")))
                                            tvDisease.setText("Not available");
                                        else
                                            tvDisease.setText(jsonObject.optString("disease_description"));
                                        tvEducation.setText(jsonObject.optString("education_qualification"));
                                        tvHobbies.setText(jsonObject.optString("hobbies"));

                                        tvIncome.setText(jsonObject.optString("self_annual_income"));
                                        tvTime.setText(jsonObject.optString("place_of_time"));
                                        tvDOB.setText(jsonObject.optString("dob"));
                                        tvHyt.setText(jsonObject.optString("height"));
                                        tvGotra.setText(jsonObject.optString("cast_type"));
                                        tvJob.setText(jsonObject.optString("occupation_name"));
                                        tvMaritalStatus.setText(jsonObject.optString("marital_status"));
                                        tvLoking.setText(jsonObject.optString("life_partner"));
                                        // Values other than "0" or "1" leave the heart as the
                                        // layout draws it.
                                        if (jsonObject.optString("is_favourite").equalsIgnoreCase("0")) {
                                            ivLike.setImageDrawable(context.getResources().getDrawable(R.drawable.heartempty));
                                        } else if (jsonObject.optString("is_favourite").equalsIgnoreCase("1"))
                                            ivLike.setImageDrawable(context.getResources().getDrawable(R.drawable.heartfulled));
                                        // The same URL goes into both the circle and the main
                                        // image and is kept for the full-screen dialog.
                                        imgPath = jsonObject.optString("profile_image");
                                        try {
                                            Picasso.with(context).load(jsonObject.optString("profile_image")).placeholder(R.drawable.gif).error(R.drawable.gif).into(ivCircle);
                                            Picasso.with(context).load(jsonObject.optString("profile_image")).placeholder(R.drawable.gif).error(R.drawable.gif).into(ivMainImage);
                                        } catch (Exception ex) {
                                            Log.e("Prof", ex.toString());
                                        }
                                        // Values other than "1" or "0" leave both views at their
                                        // current visibility.
                                        if (jsonObject.optString("is_block").equalsIgnoreCase("1")) {
                                            llBlock.setVisibility(View.VISIBLE);
                                            llChat.setVisibility(View.GONE);
                                        } else if (jsonObject.optString("is_block").equalsIgnoreCase("0")) {
                                            llBlock.setVisibility(View.GONE);
                                            llChat.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        // A rejected request hides the loader and shows the
                                        // server's message, and every view stays unfilled.
                                        DialogBox.hide();
                                        DialogBox.showDialog(context, object.optString("message"));
                                    }

                                } catch (Exception e) {
                                    // a body that is not JSON is shown as it came
                                    DialogBox.hide();
                                    DialogBox.showDialog(context, response);
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Log.e("HttpClient", "error: " + error.toString());
                                // no answer reads "No Internet"; a server error shows the body it sent
                                DialogBox.hide();
                                // The error body is decoded with the platform's default charset.
                                DialogBox.showDialog(context, error.networkResponse == null ? getString(R.string.internet) : new String(error.networkResponse.data));
                            }
                        }) {
                    @Override
                    protected Map<String, String> getParams() {
                        // login_token is the viewer's saved token and public_token is the member
                        // being viewed; lang_type is always "en".
                        Map<String, String> params = new HashMap();
                        params.put("lang_type", "en");
                        params.put("login_token", SharedPreferenceVariable.loadSavedPreferences(context, "token"));
                        params.put("public_token", toToken);
                        return params;
                    }

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> headers = new HashMap<String, String>();
                        // Declares the body as form-encoded, which is how Volley encodes the map
                        // from getParams.
                        headers.put("Content-Type", "application/x-www-form-urlencoded");
                        return headers;
                    }
                };
        requestQueue.add(sr);
    }

    /**
     * Sends the same request as getProfile but reads only is_block, so after a restart the chat
     * and block views follow the server while the text keeps what getProfile set. Network errors
     * are only logged, and a body that is not JSON or lacks "data" is dropped in the empty catch.
     * A status other than "1" still shows the server's message.
     */
    private void refreshProfile(final String toToken) {
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        StringRequest sr = new
                StringRequest(Request.Method.POST, AppConstant.KEY_OTHER_PROFILE,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    Log.e("ResponseOtherPr", "" + response);
                                    JSONObject object = new JSONObject(response.toString());
                                    if (object.optString("status").equalsIgnoreCase("1")) {
                                        try {
                                            DialogBox.hide();
                                        } catch (Exception ex) {

                                        }
                                        // A missing "data" object makes the next line throw, and
                                        // the empty catch drops it with no message.
                                        JSONObject jsonObject = object.optJSONObject("data");
                                        isBlock = jsonObject.optString("is_block");
                                        if (jsonObject.optString("is_block").equalsIgnoreCase("1")) {
                                            llBlock.setVisibility(View.VISIBLE);
                                            llChat.setVisibility(View.GONE);
                                        } else if (jsonObject.optString("is_block").equalsIgnoreCase("0")) {
                                            llBlock.setVisibility(View.GONE);
                                            llChat.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        DialogBox.hide();
                                        DialogBox.showDialog(context, object.optString("message"));
                                    }

                                } catch (Exception e) {
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // No dialog is shown here, so a refresh that fails leaves the last
                                // known block state on screen.
                                Log.e("HttpClient", "error: " + error.toString());
                            }
                        }) {
                    @Override
                    protected Map<String, String> getParams() {
                        // The parameters match getProfile's, so both requests ask for the same
                        // profile.
                        Map<String, String> params = new HashMap();
                        params.put("lang_type", "en");
                        params.put("login_token", SharedPreferenceVariable.loadSavedPreferences(context, "token"));
                        params.put("public_token", toToken);
                        return params;
                    }

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> headers = new HashMap<String, String>();
                        headers.put("Content-Type", "application/x-www-form-urlencoded");
                        return headers;
                    }
                };
        requestQueue.add(sr);
    }
}
