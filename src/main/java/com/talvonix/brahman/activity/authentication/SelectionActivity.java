/*
 * A picker screen that loads one list of choices from the server, shows it in a searchable list,
 * and hands the picked id and name back to the screen that opened it. The "type" extra of the
 * launching intent picks both the title and which request method runs. Every request method shows
 * the loader first, then parses the same status/data JSON shape into SelectionBean rows in mList
 * and rebinds a SelectionAdapter to the RecyclerView. The search box filters a copy of mList, and
 * getAllResult ends the screen with RESULT_OK. A type code that no branch matches fetches nothing,
 * so the list stays empty.
 */
package com.talvonix.brahman.activity.authentication;

import com.talvonix.brahman.helper.AppConstant;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.talvonix.brahman.adapter.SelectionAdapter;
import com.talvonix.brahman.bean.SelectionBean;
import com.talvonix.brahman.helper.DialogBox;
import com.talvonix.brahman.helper.Hide_ShowKeyboard;
import com.talvonix.brahman.helper.SimpleDividerItemDecoration;
import com.talvonix.brahman.helper.StatusBarcolor;
import com.talvonix.brahman.interfaces.VolleyResponseListener;
import com.talvonix.brahman.volleymultipart.VolleyUtils;
import com.galvolio.brahman.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each result row is a SelectionBean built from an id and a display string. Rows are bound through
 * SelectionAdapter, which receives this activity so it can reach the public getAllResult.
 */
public class SelectionActivity extends AppCompatActivity {
    Context context;
    private SelectionAdapter mAdapter;
    /**
     * id is set only for type 1, and stateId and cityId only for type 7. getParams_2 reads stateId
     * and cityId from these fields, so they must be assigned before getCastType runs.
     */
    String id, stateId, cityId;
    public static final int OccupationList = 12;
    public static final int State = 13;
    public static final int City = 14;
    /**
     * mList is the full fetched list, and response handlers only ever append to it. The search
     * filter reads it but never changes it, so clearing the query restores every row.
     */
    List<SelectionBean> mList = new ArrayList<>();
    EditText exSearch;
    RecyclerView rv;
    TextView tvNoData;
    TextView tVtitle;
     ImageView ivBack;
    private FirebaseAnalytics firebaseAnalytics;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.selectionactivity);
        // Analytics setup is wrapped so that any exception it throws is swallowed and does not
        // stop the rest of onCreate.
        try{
            firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        }catch (Exception e){
        }

        // Stored so the anonymous listeners and callbacks below can pass an activity context
        // without qualifying this.
        context = SelectionActivity.this;

            ivBack = findViewById(R.id.ivBack);

        exSearch = findViewById(R.id.act_select_state_et_search);
        rv = findViewById(R.id.act_select_state_rv);
        tvNoData = findViewById(R.id.act_select_state_tv_no_data);
        tVtitle = findViewById(R.id.title);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Banner ad
        RelativeLayout adContainer = findViewById(R.id.adMobView);
        // The banner is created in code and added to the adMobView container, so the layout only
        // has to supply the container.
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        adContainer.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // A vertical, non-reversed list with nested scrolling turned off and a divider drawn
        // between rows.
        LinearLayoutManager mManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        rv.setLayoutManager(mManager);
        rv.setNestedScrollingEnabled(false);
        rv.addItemDecoration(new SimpleDividerItemDecoration(this));

        // The launching intent must carry extras with a "type" string. Each branch below calls
        // getString("type").equalsIgnoreCase on it, so a missing extras bundle or a missing type
        // fails here.
        Bundle bundle = getIntent().getExtras();
        // Type 1 loads occupation types for the occupation whose id comes in the "id" extra.
        if (bundle.getString("type").equalsIgnoreCase("1")) {
            mList.clear();
            id = bundle.getString("id");
            tVtitle.setText(context.getResources().getString(R.string.typeofBusiness));
            // The loader is shown before each request, and both onError and onResponse of that
            // request hide it again.
            DialogBox.showLoader(SelectionActivity.this, false);

            getTypeOccupation(id);


        } else if (bundle.getString("type").equalsIgnoreCase("2")) {
            mList.clear();
            tVtitle.setText(getResources().getString(R.string.state));
            DialogBox.showLoader(SelectionActivity.this, false);
            getStateList();

        } else if (bundle.getString("type").equalsIgnoreCase("3")) {
            mList.clear();
            tVtitle.setText(getResources().getString(R.string.city));
            DialogBox.showLoader(SelectionActivity.this, false);
            // Type 3 reuses the "id" extra, this time as the state id sent to the city list
            // request.
            getCity(bundle.getString("id"));

        } else if (bundle.getString("type").equalsIgnoreCase("4")) {
            mList.clear();
            tVtitle.setText(getResources().getString(R.string.height));
            DialogBox.showLoader(SelectionActivity.this, false);
            getHeight();

        } else if (bundle.getString("type").equalsIgnoreCase("5")) {
            mList.clear();
            tVtitle.setText(getResources().getString(R.string.bodyColor));
            DialogBox.showLoader(SelectionActivity.this, false);
            getBodycolor();

        }  else if (bundle.getString("type").equalsIgnoreCase("7")) {
            mList.clear();
            // Type 7 keeps the "state" and "city" extras in fields, because the caste request
            // builds its POST body from those fields in getParams_2.
            stateId = bundle.getString("state");
            cityId = bundle.getString("city");
            Log.e("Sta", stateId+","+cityId);
            tVtitle.setText(getResources().getString(R.string.casteUnit));
            DialogBox.showLoader(SelectionActivity.this, false);
                 getCastType();

        }

        exSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (mList != null) {
                    // Both the query and each name are lower-cased and trimmed before the
                    // substring test. For example, typing " Ra" becomes "ra" and keeps "Rajasthan"
                    // and "Haryana". An empty query keeps every row, because every string contains
                    // "".
                    String str = s.toString().toLowerCase().trim();
                    List<SelectionBean> temp = new ArrayList();
                    for (int i = 0; i < mList.size(); i++) {
                        String s1 = mList.get(i).getName().toLowerCase().trim();
                        if (s1.contains(str)) {
                            temp.add(mList.get(i));
                        }
                    }
                    // A new adapter over the filtered copy is set on each keystroke, and mList is
                    // left as fetched.
                    mAdapter = new SelectionAdapter(temp, R.layout.rt_state, SelectionActivity.this);
                    rv.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });




    }

    /**
     * Fetches the state list with a GET request. "lang_type=en" is appended directly to
     * KEY_STATE_LIST, so that constant has to end where a query parameter can start.
     */
    private void getStateList() {

        VolleyUtils.GET_METHOD(SelectionActivity.this, AppConstant.KEY_STATE_LIST + "lang_type=en", new VolleyResponseListener() {
            @Override
            public void onError(String message) {
                DialogBox.hide();
                DialogBox.showDialog(context, message);
            }

            @Override
            public void onResponse(Object response) {
                Log.e("ResposneState", response.toString());
                DialogBox.hide();
                // The loader is already hidden above, so a parse failure only leaves the list
                // unchanged. The catch swallows it with no message.
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());

                    // Only a status of "1" counts as success. Any other value, including a missing
                    // status (optString gives ""), shows the no-data text instead.
                    if (jsonObject.optString("status").equalsIgnoreCase("1")) {
                        tvNoData.setVisibility(View.GONE);
                        JSONArray arr = jsonObject.optJSONArray("data");
                        // Each row is appended and the adapter is rebuilt inside the loop, so the
                        // adapter set last covers every row. An empty data array sets no adapter,
                        // yet the no-data text stays hidden. A missing array makes optJSONArray
                        // return null, and arr.length() then throws into the catch.
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject data = arr.getJSONObject(i);
                            SelectionBean mBean = new SelectionBean(data.optString("id"), data.optString("name"));
                            mList.add(mBean);

                            mAdapter= new SelectionAdapter(mList, R.layout.rt_state, SelectionActivity.this);
                            rv.setAdapter(mAdapter);

                        }
                    } else if (!jsonObject.optString("status").equalsIgnoreCase("1")) {
                        tvNoData.setVisibility(View.VISIBLE);
                    }

                } catch (Exception e) {
                }
            }
        });
    }


    /**
     * Same flow as getStateList, but the chosen state id and the language go into the query
     * string, so the server returns only that state's cities.
     */
    private void getCity(String stateId) {

        VolleyUtils.GET_METHOD(SelectionActivity.this, AppConstant.KEY_CITY_LIST + "state_id=" + stateId + "&lang_type=en", new VolleyResponseListener() {
            @Override
            public void onError(String message) {
                DialogBox.hide();
                DialogBox.showDialog(context, message);
            }

            @Override
            public void onResponse(Object response) {
                Log.e("ResposneState", response.toString());
                DialogBox.hide();
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());

                    if (jsonObject.optString("status").equalsIgnoreCase("1")) {
                        tvNoData.setVisibility(View.GONE);
                        JSONArray arr = jsonObject.optJSONArray("data");
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject data = arr.getJSONObject(i);
                            SelectionBean mBean = new SelectionBean(data.optString("id"), data.optString("name"));
                            mList.add(mBean);
                            mAdapter = new SelectionAdapter(mList, R.layout.rt_state, SelectionActivity.this);
                            rv.setAdapter(mAdapter);
                        }
                    } else if (!jsonObject.optString("status").equalsIgnoreCase("1")) {
                        tvNoData.setVisibility(View.VISIBLE);
                    }

                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * The request takes the occupation id from the "id" extra, and the server returns the types
     * under that occupation. context is this same activity.
     */
    private void getTypeOccupation(String id) {

        VolleyUtils.GET_METHOD(context, AppConstant.KEY_GET_TYPE_OCCUPATION + "lang_type=en&occupation_id=" + id, new VolleyResponseListener() {
            @Override
            public void onError(String message) {
                // Errors for this request are also logged under "tyy" before the dialog is shown.
                Log.e("tyy", message);
                DialogBox.hide();
                DialogBox.showDialog(context, message);
            }

            @Override
            public void onResponse(Object response) {
                Log.e("occutype", response.toString());
                DialogBox.hide();
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());

                    if (jsonObject.optString("status").equalsIgnoreCase("1")) {
                        tvNoData.setVisibility(View.GONE);
                        JSONArray arr = jsonObject.optJSONArray("data");
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject data = arr.getJSONObject(i);
                            SelectionBean mBean = new SelectionBean(data.optString("id"), data.optString("name"));
                            mList.add(mBean);
                            mAdapter= new SelectionAdapter(mList, R.layout.rt_state, SelectionActivity.this);
                            rv.setAdapter(mAdapter);
                        }
                    } else if (!jsonObject.optString("status").equalsIgnoreCase("1")) {
                        tvNoData.setVisibility(View.VISIBLE);
                    }

                } catch (Exception e) {
                }

            }
        });
    }


    /**
     * Public so code outside this class, such as the row adapter it is given, can finish the
     * picker with a chosen row.
     */
    public void getAllResult(String id, String name) {

        // The soft keyboard may still be open from the search box, so it is hidden before the
        // screen closes.
        Hide_ShowKeyboard.hideSoftKeyboard(context);
        Intent mIntent = new Intent();
        mIntent.putExtra("id", id);
        mIntent.putExtra("name", name);
        // "code" is added only for a non-empty id and carries the trimmed id. A null id would
        // throw here, before the result is set.
        if (!id.equalsIgnoreCase("")) {
                mIntent.putExtra("code", id.trim());
        }

        // The result must be set before finish(), so the caller's result handler receives
        // RESULT_OK with these extras.
        setResult(RESULT_OK,mIntent);
        Log.e("id", id);
        Log.e("name", name);
        finish();

    }

    /**
     * Unlike the other lists, the caste list is requested with POST, and its body comes from
     * getParams_2. That body depends on stateId and cityId having been set in the type 7 branch.
     */
    private void getCastType() {

        VolleyUtils.POST_METHOD(SelectionActivity.this, AppConstant.KEY_CASTE_TYPE, getParams_2(), new VolleyResponseListener() {
            @Override
            public void onError(String message) {
               DialogBox.hide();
                DialogBox.showDialog(context, message);
            }

            @Override
            public void onResponse(Object response) {
                Log.e("ResposneState", response.toString());
                DialogBox.hide();
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());

                    if (jsonObject.optString("status").equalsIgnoreCase("1")) {
                        tvNoData.setVisibility(View.GONE);
                        JSONArray arr = jsonObject.optJSONArray("data");
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject data = arr.getJSONObject(i);
                            SelectionBean mBean = new SelectionBean(data.optString("id"), data.optString("name"));
                            mList.add(mBean);

                            mAdapter= new SelectionAdapter(mList, R.layout.rt_state, SelectionActivity.this);
                            rv.setAdapter(mAdapter);

                        }
                    } else if (!jsonObject.optString("status").equalsIgnoreCase("1")) {
                        tvNoData.setVisibility(View.VISIBLE);
                    }

                } catch (Exception e) {
                }
            }
        });
    }


    /**
     * Builds the POST body for the caste request from lang_type and the two fields. For any type
     * other than 7, state and city would be null in the map.
     */
    public Map<String, String> getParams_2() {
        Map<String, String> params = new HashMap<>();
        params.put("lang_type", "en");
        params.put("state", stateId);
        params.put("city", cityId);


        Log.e("Casttype", params.toString());

        return params;
    }

    /**
     * Loads the height choices with a GET request and the same parse-and-bind flow as the state
     * list.
     */
    private void getHeight() {

        VolleyUtils.GET_METHOD(SelectionActivity.this, AppConstant.KEY_HEIGHT_LIST + "lang_type=en", new VolleyResponseListener() {
            @Override
            public void onError(String message) {
               DialogBox.hide();
                DialogBox.showDialog(context, message);
            }

            @Override
            public void onResponse(Object response) {
                Log.e("ResposneState", response.toString());
                DialogBox.hide();
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());

                    if (jsonObject.optString("status").equalsIgnoreCase("1")) {
                        tvNoData.setVisibility(View.GONE);
                        JSONArray arr = jsonObject.optJSONArray("data");
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject data = arr.getJSONObject(i);
                            SelectionBean mBean = new SelectionBean(data.optString("id"), data.optString("name"));
                            mList.add(mBean);

                            mAdapter= new SelectionAdapter(mList, R.layout.rt_state, SelectionActivity.this);
                            rv.setAdapter(mAdapter);

                        }
                    } else if (!jsonObject.optString("status").equalsIgnoreCase("1")) {
                        tvNoData.setVisibility(View.VISIBLE);
                    }

                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Loads the body colour choices with a GET request and the same parse-and-bind flow as the
     * other lists.
     */
    private void getBodycolor() {

        VolleyUtils.GET_METHOD(SelectionActivity.this, AppConstant.KEY_BODY_COLOT + "lang_type=en", new VolleyResponseListener() {
            @Override
            public void onError(String message) {
                DialogBox.hide();
                DialogBox.showDialog(context, message);
            }

            @Override
            public void onResponse(Object response) {
                Log.e("ResposneState", response.toString());
                DialogBox.hide();
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());

                    if (jsonObject.optString("status").equalsIgnoreCase("1")) {
                        tvNoData.setVisibility(View.GONE);
                        JSONArray arr = jsonObject.optJSONArray("data");
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject data = arr.getJSONObject(i);
                            // Colour rows take their label from the "color" key instead of "name".
                            // That text is what the adapter shows and what the search filter
                            // matches.
                            SelectionBean mBean = new SelectionBean(data.optString("id"), data.optString("color"));
                            mList.add(mBean);

                            mAdapter= new SelectionAdapter(mList, R.layout.rt_state, SelectionActivity.this);
                            rv.setAdapter(mAdapter);

                        }
                    } else if (!jsonObject.optString("status").equalsIgnoreCase("1")) {
                        tvNoData.setVisibility(View.VISIBLE);
                    }

                } catch (Exception e) {
                }
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The status bar colour is applied again on every resume, not only on first creation.
        StatusBarcolor.setStatusbarColor(context);
        // The screen is re-reported to analytics on each resume. Any exception here is swallowed,
        // so analytics problems never stop the screen from resuming.
        try {
            firebaseAnalytics = FirebaseAnalytics.getInstance(this);
            firebaseAnalytics.setCurrentScreen(SelectionActivity.this, "Selection Activity", getClass().getSimpleName());

        } catch (Exception e) {

        }

    }
}
