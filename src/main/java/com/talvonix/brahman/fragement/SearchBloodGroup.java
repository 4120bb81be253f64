/*
 * Lets the member pick a blood group, a state and a city, then posts a paged donor search and
 * shows the matches in a RecyclerView that asks for the next page when the adapter signals
 * load-more. State and city come back from SelectionActivity through onActivityResult as ids, and
 * the city picker opens only once a state id is set; the blood group is chosen in a radio-button
 * dialog. searchBloodDonor sends the body built by getParams and appends each returned donor to
 * mList, the list the adapter shares. A search is refused until MainActivity holds the member's
 * own blood group and interest, and the profile update screen is offered instead. CallPhone takes
 * a number, asks for the call permission if needed, and then dials.
 */
package com.talvonix.brahman.fragement;

import com.talvonix.brahman.helper.AppConstant;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.talvonix.brahman.activity.authentication.SelectionActivity;
import com.talvonix.brahman.adapter.AdapterSearchBlood;
import com.talvonix.brahman.bean.SearchblooodBeam;
import com.talvonix.brahman.helper.DialogBox;
import com.talvonix.brahman.helper.IsNetworkAvailable;
import com.talvonix.brahman.helper.SharedPreferenceVariable;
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

public class SearchBloodGroup extends Fragment implements View.OnClickListener {

    AdapterSearchBlood adap;
    Handler handler;
    LinearLayoutManager linearLayoutManager;
    /**
     * Zero-based page of results last requested. A new search resets it to 0, each load-more
     * raises it by one, and a failed request steps it back by one.
     */
    int page = 0;
    EditText exBlood, exState, exCity;
    Button btnSearch;
    /**
     * stateId and cityId hold the ids returned by SelectionActivity and stay empty until chosen;
     * an empty id blocks the search. bloodGroup is the last radio choice made in the picker dialog
     * and is null until one is checked.
     */
    String stateId = "", cityId = "", bloodGroup;
    Context context;
    /**
     * Backing list shared with the adapter. A null entry is the placeholder row that stands at the
     * end while the next page is awaited.
     */
    ArrayList<SearchblooodBeam> mList = new ArrayList<>();
    FirebaseAnalytics firebaseAnalytics;
    RecyclerView rv;
    /**
     * Request codes for SelectionActivity. Their values match the "type" extra sent with each
     * request ("2" for states, "3" for cities).
     */
    public static final int typeState = 2;
    public static final int TYpeCity = 3;
    String token;
    PackageManager packageManager;
    PublisherAdView adViewContainer;
    PublisherAdView mAdView, mAdViews, adViewContainers;
    /**
     * Request code for the call permission. It has the same value as typeState, but permission
     * answers arrive in onRequestPermissionsResult and not in onActivityResult, so the two do not
     * clash.
     */
    public static final int REQUEST_CODE_PERMISSION = 2;
    String[] mPermission = {Manifest.permission.CALL_PHONE};
    /**
     * Number kept between CallPhone and the permission callback, so the call can go ahead once the
     * permission is granted.
     */
    String mobileNumber = "";
    /**
     * True for the page-0 search started from the button and false for load-more pages. Only the
     * first search shows the server's failure message.
     */
    boolean isFirstTymSearch = true;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.bloodgroupsearch, container, false);
        // Any failure getting the analytics instance is ignored, and firebaseAnalytics then stays
        // null.
        try {
            firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        } catch (Exception e) {
        }
        initView(v);
        // context is set only after initView, which is why initView uses getActivity() directly.
        context = getActivity();
        token = SharedPreferenceVariable.loadSavedPreferences(getActivity(), "token");
        packageManager = getActivity().getPackageManager();
        handler = new Handler();
        linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        rv.setHasFixedSize(false);
        rv.setLayoutManager(linearLayoutManager);
        adap = new AdapterSearchBlood(getActivity(), mList, rv, SearchBloodGroup.this);
        rv.setAdapter(adap);
        adap.notifyDataSetChanged();

        // Load-more: a placeholder row is shown at once, and the request for the next page goes
        // out 2000 ms later.
        adap.setOnLoadMoreListener(new OnLoadMoreListener() {
                                       @Override
                                       public void onLoadMore() {
                                           // The null element lets the adapter show a loading row
                                           // at the end of the list.
                                           mList.add(null);
                                           adap.notifyItemInserted(mList.size() - 1);
                                           handler.postDelayed(new Runnable() {
                                               @Override
                                               public void run() {
                                                   // Removes the placeholder. After removal the list
                                                   // size equals the placeholder's old index, so
                                                   // notifyItemRemoved(mList.size()) points at it. For
                                                   // example, with 10 donors the placeholder sits at
                                                   // index 10, and after removal the size is 10.
                                                   mList.remove(mList.size() - 1);
                                                   adap.notifyItemRemoved(mList.size());
                                                   page++;
                                                   // Marks this as a follow-up page, so a non-"1"
                                                   // status ends quietly without a dialog.
                                                   isFirstTymSearch = false;
                                                   searchBloodDonor(page);
                                               }
                                           }, 2000);
                                       }
                                   }

        );
        return v;
    }


    public void initView(View v) {
        exBlood = (EditText) v.findViewById(R.id.exBlooodGroup);
        exCity = (EditText) v.findViewById(R.id.exCity);
        exState = (EditText) v.findViewById(R.id.exState);
        btnSearch = (Button) v.findViewById(R.id.btnSearch);
        rv = (RecyclerView) v.findViewById(R.id.rvBloodSearch);
        exBlood.setOnClickListener(this);
        exCity.setOnClickListener(this);
        exState.setOnClickListener(this);
        btnSearch.setOnClickListener(this);
        adViewContainer = (PublisherAdView) v.findViewById(R.id.publisherAdViews);
        // Screen diagonal in inches
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Width and height in inches are pixels divided by dots per inch. For example, 1080 px at
        // 400 dpi is 2.7 in and 1920 px at 400 dpi is 4.8 in, so the diagonal is sqrt(7.29 +
        // 23.04), about 5.5 in.
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
        double screenInches = Math.sqrt(x + y);

        // The ad view is built in code and added to the container from the layout, and each size
        // branch gives it 300 by 180.
        mAdView = new PublisherAdView(getActivity());
        if (screenInches < 5) {
            mAdView.setAdSizes(new AdSize(300, 180));
        } else if (screenInches < 7) {
            mAdView.setAdSizes(new AdSize(300, 180));
        } else {
            mAdView.setAdSizes(new AdSize(300, 180));
        }
        mAdView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        adViewContainer.addView(mAdView);
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // The listener only logs loads and load failures; the other callbacks do nothing.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.e("LoaddShowdDPS", "Load");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("MainShow", "Failed");
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSearch:
                Log.e("Blood", MainActivity.blood_group);
                // The member's own blood group and interest, held in MainActivity, must both be
                // set. If either is empty, the dialog offers the profile update screen instead of
                // running a search.
                if (MainActivity.blood_group.equalsIgnoreCase("") || MainActivity.intrested.equalsIgnoreCase("")) {
                    android.support.v7.app.AlertDialog.Builder alert = new android.support.v7.app.AlertDialog.Builder(context, R.style.MyDialogTheme);
                    alert.setMessage(getActivity().getResources().getString(R.string.updateBlood)).setCancelable(false)
                            .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Opens FragmentProfileUpdate in the drawer frame with the
                                    // argument "id" = "1", and adds the change to the back stack.
                                    Fragment fragment = new FragmentProfileUpdate();
                                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                    fragmentTransaction.replace(R.id.framedrawer, fragment);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("id", "1");
                                    fragment.setArguments(bundle);
                                    fragmentTransaction.addToBackStack(null);
                                    fragmentTransaction.commit();
                                }
                            });
                    final android.support.v7.app.AlertDialog dialog = alert.create();
                    dialog.show();
                    // Button colors are set after show(), because the dialog's buttons are
                    // reachable through getButton only once it is shown.
                    dialog.getButton(android.support.v7.app.AlertDialog.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.colorPrimary));
                    dialog.getButton(android.support.v7.app.AlertDialog.BUTTON_NEGATIVE).setTextColor(context.getResources().getColor(R.color.colorPrimary));
                } else {
                    // Checks run in the order blood group, state, city, and stop at the first one
                    // that is missing.
                    if (TextUtils.isEmpty(exBlood.getText().toString().trim())) {
                        DialogBox.showDialog(context, "Select Blood Group");
                    } else if (stateId.equalsIgnoreCase("") || TextUtils.isEmpty(stateId)) {
                        DialogBox.showDialog(context, "Select state");
                    } else if (cityId.equalsIgnoreCase("") || TextUtils.isEmpty(cityId)) {
                        DialogBox.showDialog(context, "Select City");
                    } else {
                        if (IsNetworkAvailable.isNetworkAvailable(getActivity())) {
                            // A new search starts over at page 0 with an emptied list and
                            // isFirstTymSearch set. The loader shown next is hidden in either
                            // callback of searchBloodDonor.
                            page = 0;
                            mList.clear();
                            adap.notifyDataSetChanged();
                            isFirstTymSearch = true;
                            DialogBox.showLoader(getActivity(), true);
                            searchBloodDonor(page);
                        } else {
                            DialogBox.showDialog(getActivity(), context.getResources().getString(R.string.internet));
                        }
                    }
                }
                break;
            case R.id.exBlooodGroup:
                // Blood group picker: checking a radio button stores its trimmed label in
                // bloodGroup, and OK copies that value into the field.
                final Dialog dialog = new Dialog(context);
                dialog.setContentView(R.layout.bloodgroup_bottom_sheet);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                final RadioGroup radioGroup = (RadioGroup) dialog.findViewById(R.id.radioGroup);
                final RadioButton rbAplus = (RadioButton) dialog.findViewById(R.id.rbAplus);
                final RadioButton rbAminus = (RadioButton) dialog.findViewById(R.id.rbaminus);
                final RadioButton rbBplus = (RadioButton) dialog.findViewById(R.id.rbBpositive);
                final RadioButton rbBminus = (RadioButton) dialog.findViewById(R.id.rbBminus);
                final RadioButton rbABplus = (RadioButton) dialog.findViewById(R.id.rbABplus);
                final RadioButton rbABminus = (RadioButton) dialog.findViewById(R.id.rbabminus);
                final RadioButton rbOplus = (RadioButton) dialog.findViewById(R.id.rbOplus);
                final RadioButton rbOminus = (RadioButton) dialog.findViewById(R.id.rbOminus);
                final RadioButton rbNone = (RadioButton) dialog.findViewById(R.id.rbNone);
                radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        switch (checkedId) {
                            case R.id.rbAplus:
                                bloodGroup = rbAplus.getText().toString().trim();
                                break;
                            case R.id.rbaminus:
                                bloodGroup = rbAminus.getText().toString().trim();
                                break;
                            case R.id.rbBpositive:
                                bloodGroup = rbBplus.getText().toString().trim();
                                break;
                            case R.id.rbBminus:
                                bloodGroup = rbBminus.getText().toString().trim();
                                break;
                            case R.id.rbABplus:
                                bloodGroup = rbABplus.getText().toString().trim();
                                break;
                            case R.id.rbabminus:
                                bloodGroup = rbABminus.getText().toString().trim();
                                break;
                            case R.id.rbOplus:
                                bloodGroup = rbOplus.getText().toString().trim();
                                break;
                            case R.id.rbOminus:
                                bloodGroup = rbOminus.getText().toString().trim();
                                break;
                            case R.id.rbNone:
                                bloodGroup = rbNone.getText().toString().trim();
                                break;
                            default:
                                break;
                        }
                    }
                });

                Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // If nothing was checked in this dialog, bloodGroup keeps an earlier
                        // choice, or is null on first use.
                        exBlood.setText(bloodGroup);
                        dialog.dismiss();
                    }
                });
                // Copies the current window attributes, then centers the dialog and applies the
                // DialogTheme animation.
                WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
                wmlp.copyFrom(dialog.getWindow().getAttributes());
                wmlp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
                wmlp.windowAnimations = R.style.DialogTheme;
                dialog.getWindow().setAttributes(wmlp);
                dialog.show();
                break;
            case R.id.exCity:
                // The city list is tied to a state, so the picker is blocked until a state id
                // exists. It sends type "3" together with that state id.
                if (stateId.equalsIgnoreCase("")) {
                    DialogBox.showDialog(context, "Select State");
                } else {
                    startActivityForResult(new Intent(context, SelectionActivity.class).putExtra("type", "3").putExtra("id", stateId), TYpeCity);
                }
                break;
            case R.id.exState:
                // Clears the city text before a new state is picked. cityId itself is emptied only
                // when a state result comes back.
                exCity.setText("");
                startActivityForResult(new Intent(context, SelectionActivity.class).putExtra("id", "").putExtra("type", "2"), typeState);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled or failed picks leave the ids and fields unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case typeState:
                    stateId = data.getStringExtra("id");
                    exState.setText(data.getStringExtra("name"));
                    // A new state makes the old city invalid, so cityId is emptied and the city
                    // field is cleared with it.
                    cityId = "";
                    exCity.setText(cityId);
                    break;
                case TYpeCity:
                    cityId = data.getStringExtra("id");
                    exCity.setText(data.getStringExtra("name"));
                    break;
            }
        }
    }

    /**
     * The page parameter shadows the field, so both callbacks see the page this request was for,
     * even if the field has changed since.
     */
    private void searchBloodDonor(final int page) {
        VolleyUtils.POST_METHOD(context, AppConstant.KEY_SEND_BLOOD_GROUP, getParams(page), new VolleyResponseListener() {
            @Override
            public void onError(String message) {
                DialogBox.hide();
                // The failed page is asked for again on the next scroll to the end.
                SearchBloodGroup.this.page = page - 1;
                // For example, if page 3 fails the field becomes 2, and the next load-more raises
                // it back to 3. A failing page 0 leaves it at -1, which the next load-more turns
                // back into 0.
                adap.setLoaded();
                DialogBox.showDialog(context, message);
            }

            @Override
            public void onResponse(Object response) {
                DialogBox.hide();
                try {
                    JSONObject object = new JSONObject(response.toString());
                    // Status "1" carries a data array. Each row becomes a SearchblooodBeam and is
                    // appended one at a time, with the adapter told of each insert and setLoaded
                    // called after it.
                    if (object.optString("status").equalsIgnoreCase("1")) {
                        JSONArray mArray = object.optJSONArray("data");
                        for (int i = 0; i < mArray.length(); i++) {
                            JSONObject mObject = mArray.getJSONObject(i);
                            // This local token is the donor's, read from the row, and hides the
                            // field of the same name.
                            String token = mObject.optString("token");
                            String name = mObject.optString("name");
                            String age = mObject.optString("age");
                            String blood = mObject.optString("blood_group");
                            String gender = mObject.optString("gender");
                            String profile = mObject.optString("profile_image");
                            String mobile = mObject.optString("mobile_number");
                            String state = mObject.optString("state");
                            String city = mObject.optString("city");
                            SearchblooodBeam bean = new SearchblooodBeam(token, name, age, blood, gender, profile, mobile, state, city);
                            mList.add(bean);
                            adap.notifyItemInserted(mList.size() - 1);
                            adap.setLoaded();
                        }
                    } else {
                        // Only the first search shows the server's message; on later pages a
                        // non-"1" status ends quietly.
                        if (isFirstTymSearch) {
                            DialogBox.hide();
                            DialogBox.showDialog(context, object.optString("message"));
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Builds the POST body. The page number is sent as a string, the requester is the member (name
     * and mobile held by MainActivity), the blood group comes from the text field, and state and
     * city are sent as the ids returned by the selection screen.
     */
    public Map<String, String> getParams(int page) {
        Map<String, String> mMap = new HashMap<>();
        // The language is always sent as "en".
        mMap.put("lang_type", "en");
        // The token is read again from preferences here, rather than taken from the field loaded
        // in onCreateView.
        mMap.put("token", SharedPreferenceVariable.loadSavedPreferences(context, "token"));
        mMap.put("page", String.valueOf(page));
        mMap.put("name", MainActivity.name);
        mMap.put("mobile_number", MainActivity.mobile);
        mMap.put("blood_group", exBlood.getText().toString().trim());
        mMap.put("state", stateId);
        mMap.put("city", cityId);
        // The session token is left out of the log
        Map<String, String> logMap = new HashMap<>(mMap);
        logMap.remove("token");
        Log.e("Search BloodRequest", logMap.toString());
        return mMap;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                // Reports this fragment to analytics under the screen name "Search Blood group",
                // with the class name as the screen class.
                FirebaseAnalytics.getInstance(activity).setCurrentScreen(activity, "Search Blood group", getClass().getSimpleName());

            }
            MainActivity.toolbar.setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }
        // These header views are set outside the try, unlike the toolbar above.
        MainActivity.ivHome.setVisibility(View.VISIBLE);
        MainActivity.tvTitle.setText(getActivity().getResources().getString(R.string.bloodrequrmtnt));
        // The root view takes focus so that its key listener receives BACK.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // BACK opens MainActivity, once per press (on the key-up), instead of popping
                // this fragment. Returning true consumes the key.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        startActivity(new Intent(getActivity(), MainActivity.class));
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Stores the number first, so that the permission callback can dial it. If CALL_PHONE is
     * already granted it dials at once; otherwise it asks, and dialing continues from
     * onRequestPermissionsResult.
     */
    public void CallPhone(String mobileNumber) {
        this.mobileNumber = mobileNumber;
        if (ActivityCompat.checkSelfPermission(getActivity(), mPermission[0]) != PackageManager.PERMISSION_GRANTED) {
            // Fragment.requestPermissions sends the answer to this fragment's own
            // onRequestPermissionsResult.
            requestPermissions(mPermission, REQUEST_CODE_PERMISSION);
        } else {
            callPhone(mobileNumber);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.e("Ressssssss", requestCode + "");
        switch (requestCode) {
            case REQUEST_CODE_PERMISSION:
                Log.e("Resss", "1");
                // Only one permission was asked for. Anything other than a single grant, including
                // the empty array returned when the request is interrupted, shows the toast.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callPhone(mobileNumber);
                } else {
                    Toast.makeText(getActivity(), "Please give permission to call", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void callPhone(String mobileNumber) {
        // ACTION_CALL places the call directly instead of opening the dialer, which is why it
        // needs CALL_PHONE.
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:" + mobileNumber));
        startActivity(callIntent);
    }


}
