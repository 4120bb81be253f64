/*
 * Shows a paged list of search results for the filters the user set on FragmentSearch. Each page
 * is fetched by POST through VolleyUtils, and its parsed rows are appended to the static mList
 * that backs an AdapterSearchResult. onCreate wires the views and, if the network is up, requests
 * page 0 and registers a load-more listener. Each later scroll to the end adds a null placeholder
 * row, waits two seconds, removes it and requests the next page. getParams reads FragmentSearch's
 * static fields and views at the moment each request is built, so that fragment's state must still
 * be set whenever a page is fetched.
 */
package com.talvonix.brahman.activity.authentication;

import com.talvonix.brahman.helper.AppConstant;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.talvonix.brahman.adapter.AdapterSearchResult;
import com.talvonix.brahman.bean.SearchResultBean;
import com.talvonix.brahman.fragement.FragmentSearch;
import com.talvonix.brahman.helper.DialogBox;
import com.talvonix.brahman.helper.IsNetworkAvailable;
import com.talvonix.brahman.helper.SharedPreferenceVariable;
import com.talvonix.brahman.helper.StatusBarcolor;
import com.talvonix.brahman.interfaces.OnLoadMoreListener;
import com.talvonix.brahman.interfaces.VolleyResponseListener;
import com.talvonix.brahman.navigationaldrawer.MainActivity;
import com.talvonix.brahman.volleymultipart.VolleyUtils;
import com.galvolio.brahman.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AcrtivitySearch extends AppCompatActivity {

    RecyclerView rv;
    ImageView ivBack, ivHome;
    Context context;
    String token;
    /**
     * Zero-based index of the last page requested; it is sent as the "page" parameter and is
     * incremented before each load-more request.
     */
    int page = 0;
    AdapterSearchResult adap;
    FirebaseAnalytics firebaseAnalytics;
    /**
     * Static, so it outlives any one instance of this screen; a null entry stands for the loading
     * row, not for a result.
     */
    public static ArrayList<SearchResultBean> mList = new ArrayList<SearchResultBean>();
    Handler handler;
    LinearLayoutManager linearLayoutManager;
    /**
     * Stays true until the first load-more, so only the first page shows the server's message when
     * status is not "1"; later pages that come back empty end without a dialog.
     */
    boolean isFirstTymSearch = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.searchresults);
        try {
            firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        } catch (Exception e) {

        }
        context = this;
        rv = (RecyclerView) findViewById(R.id.rv);
        // The list is static and may still hold rows from an earlier search, so it is emptied
        // before the adapter is bound to it.
        mList.clear();

        ivHome = (ImageView) findViewById(R.id.ivHome);
        ivBack = (ImageView) findViewById(R.id.ivBack);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ivHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Delegates to the home button that MainActivity holds in a static field, then
                // closes this screen so the home screen underneath is what the user sees.
                MainActivity.ivHome.performClick();
                finish();
            }
        });


        // Session token from preferences, sent with every page request by getParams.
        token = SharedPreferenceVariable.loadSavedPreferences(context, "token");

        handler = new Handler();
        linearLayoutManager = new LinearLayoutManager(context);
        rv.setHasFixedSize(false);
        rv.setLayoutManager(linearLayoutManager);
        adap = new AdapterSearchResult(context, mList, rv);
        rv.setAdapter(adap);
        adap.notifyDataSetChanged();
        if (IsNetworkAvailable.isNetworkAvailable(context)) {
            // The loader is hidden again in both the error and the response callbacks of search.
            DialogBox.showLoader(AcrtivitySearch.this, false);
            page = 0;
            search(page);
            adap.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    // placeholder row for the loading indicator
                    mList.add(null);
                    // The placeholder is always the last row, so its position is size minus one.
                    adap.notifyItemInserted(mList.size() - 1);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mList.remove(mList.size() - 1);
                            // After the removal, the old last index equals the new size. With 10
                            // rows, the placeholder sits at 10 with size 11; after removal the
                            // size is 10, so position 10 is reported.
                            adap.notifyItemRemoved(mList.size());
                            // The placeholder is removed before the request so the new page's rows
                            // are appended straight after the real rows.
                            page++;
                            isFirstTymSearch = false;
                            search(page);
                        }
                    }, 2000);

                }
            });

        } else {
            // Without a network no request is made; the dialog is shown and the screen closes at
            // once.
            DialogBox.showDialog(AcrtivitySearch.this, getResources().getString(R.string.internet));
            finish();
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        StatusBarcolor.setStatusbarColor(AcrtivitySearch.this);
        try {
            FirebaseAnalytics.getInstance(AcrtivitySearch.this).setCurrentScreen(AcrtivitySearch.this,
                    "Search Life Partner Data", getClass().getSimpleName());


        } catch (Exception e) {
        }

    }
    private void search(int page) {

        // The parameter page is the page being requested and shadows the field, which the
        // callbacks set through AcrtivitySearch.this.
        VolleyUtils.POST_METHOD(context, AppConstant.KEY_SEARCH, getParams(page), new VolleyResponseListener() {
            @Override
            public void onError(String message) {
                DialogBox.hide();
                // The failed page is asked for again on the next scroll to the end.
                AcrtivitySearch.this.page = page - 1;
                // Clears the adapter's loading state so another scroll to the end can trigger
                // load-more again.
                adap.setLoaded();
                DialogBox.showDialog(context, message);
            }

            @Override
            public void onResponse(Object response) {
                try {
                    DialogBox.hide();
                } catch (Exception e) {

                }
                try {
                    // the rows hold other members' mobile numbers and tokens: only the page is logged
                    Log.e("ResposEarch", "page " + page);
                    JSONObject jsonObject = new JSONObject(response.toString());
                    // The status is compared as text, so "1" counts as success whether the server
                    // sends it as a string or a number.
                    if (jsonObject.optString("status").equalsIgnoreCase("1")) {
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject finalObj = jsonArray.optJSONObject(i);

                            String name = finalObj.optString("name");
                            String age = finalObj.optString("age");
                            String gender = finalObj.optString("gender");
                            String profile_image = finalObj.optString("profile_image");
                            String mobile_number = finalObj.optString("mobile_number");
                            String state = finalObj.optString("state");
                            String city = finalObj.optString("city");
                            String token = finalObj.optString("token");
                            String banner_id = finalObj.optString("banner_id");
                            // optString gives an empty string for any missing field, so a row with
                            // absent keys is still added.
                            SearchResultBean bean = new SearchResultBean(token, name, age, gender, profile_image, mobile_number, state, city, banner_id);
                            mList.add(bean);
                            // Each row is inserted and announced one by one, keeping adapter
                            // positions in step with mList.
                            adap.notifyItemInserted(mList.size() - 1);
                            adap.setLoaded();

                        }
                    } else {
                        if (isFirstTymSearch) {
                            DialogBox.showDialog(context, jsonObject.optString("message"));
                        }
                    }

                } catch (Exception e) {
                }

            }
        });

    }


    /**
     * Every value is sent as a string. The radius label has its " K.m" suffix stripped, so "25
     * K.m" becomes "25", and latitude and longitude are converted with String.valueOf.
     */
    public Map<String, String> getParams(int page) {
        Map<String, String> params = new HashMap<>();
        params.put("lang_type", "en");
        params.put("page", String.valueOf(page));
        params.put("token", token);
        params.put("name", FragmentSearch.exName.getText().toString().trim());
        params.put("gender",FragmentSearch.gender);
        params.put("marital_status",FragmentSearch.maritalStatusId);
        params.put("cast_type", FragmentSearch.castId);
        params.put("state", FragmentSearch.stateId);
        params.put("radius", FragmentSearch.tvRadius.getText().toString().replaceAll(" K.m", ""));
        params.put("latitude", String.valueOf(FragmentSearch.lat));
        params.put("longitude", String.valueOf(FragmentSearch.lng));
        params.put("city", FragmentSearch.cityId);

        // The age boxes FragmentSearch validates, and its occupation and education choices.
        params.put("from_age", FragmentSearch.exFromAge.getText().toString().trim());
        params.put("to_age", FragmentSearch.exToAge.getText().toString().trim());
        params.put("occupation", FragmentSearch.occIdFromBottomSheet);
        params.put("education_qualification", FragmentSearch.eduId);

        params.put("from_height",FragmentSearch.hFrom);
        params.put("to_height", FragmentSearch.hToId);

        // Body colour is always sent empty, so that filter is never applied by this request.
        params.put("body_color", "");
        params.put("self_annual_income", FragmentSearch.tvIncMin.getText().toString().trim());
        params.put("to_self_annual_income", FragmentSearch.tvInMax.getText().toString().trim());
        // the session token is left out of the log
        Map<String, String> logged = new HashMap<>(params);
        logged.remove("token");
        Log.e("Amout",logged.toString());
        return params;
    }


}
