/*
 * Lists community halls in a vertical RecyclerView, loaded from the server page by page.
 * onCreateView builds the list and adapter and requests page 0 behind a loader. When the adapter
 * calls onLoadMore, a null row is appended for 2 s, then removed, and the next page is requested
 * through getList. getList posts getParams(page) and appends one GalvolioBhawanBean per entry to
 * mList, which the adapter shares. page and isFirstTym are kept between these calls: page tracks
 * the last page asked for, and isFirstTym decides whether a failed status shows a dialog.
 */
package com.talvonix.brahman.fragement;

import com.talvonix.brahman.helper.AppConstant;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.talvonix.brahman.adapter.AdapterSamajikBhawan;
import com.talvonix.brahman.bean.ImagesArrayBean;
import com.talvonix.brahman.bean.GalvolioBhawanBean;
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

public class FragmentSamaajBhawan extends Fragment {
    RecyclerView rv;
    /**
     * adap wraps mList itself, so every change to mList here is followed by the matching
     * notifyItem call.
     */
    AdapterSamajikBhawan adap;
    LinearLayoutManager linearLayoutManager;
    Context context;
    ArrayList<GalvolioBhawanBean> mList = new ArrayList<>();
    /**
     * Index of the last page requested, starting at 0. onLoadMore advances it, and a failed
     * request moves it back.
     */
    int page = 0;
    /**
     * True only for the first page. Once a later page is requested, a non-"1" status shows no
     * dialog, so running past the last page stays silent.
     */
    boolean isFirstTym = true;
    Handler handler;
    FirebaseAnalytics firebaseAnalytics;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.recylerview, container, false);
        try {

            firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        } catch (Exception e) {

        }
        rv = v.findViewById(R.id.rv);
        context = getActivity();
        // The fields outlive a rebuilt view, so the list is emptied before page 0 is fetched
        // again; otherwise old halls would be duplicated.
        mList.clear();
        handler = new Handler();
        linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        rv.setHasFixedSize(false);
        rv.setLayoutManager(linearLayoutManager);
        adap = new AdapterSamajikBhawan(getActivity(), mList, rv, this);

        rv.setAdapter(adap);
        adap.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // A null entry is appended as the last row while the next page waits.
                mList.add(null);
                adap.notifyItemInserted(mList.size() - 1);
                // The next request starts only after this 2 s delay.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Removing and then notifying at the new size targets the removed row.
                        // With 10 halls plus the null row, size is 11; index 10 goes, size becomes
                        // 10, and notifyItemRemoved(10) matches.
                        mList.remove(mList.size() - 1);
                        adap.notifyItemRemoved(mList.size());
                        page++;
                        isFirstTym = false;
                        getList(page);

                    }
                }, 2000);
            }
        });
        // With no network the first page is not requested and only a dialog is shown.
        if (!IsNetworkAvailable.isNetworkAvailable(getActivity())) {
            DialogBox.showDialog(getActivity(), getActivity().getResources().getString(R.string.internet));
        } else {
            DialogBox.showLoader(getActivity(), false);
            page = 0;
            isFirstTym = true;
            getList(page);
        }
        return v;
    }

    /**
     * The parameter page is the page being requested, and it shadows the field; the field of the
     * same name is only changed in onError, for example page 2 failing sets it to 1 so the next
     * onLoadMore asks for 2 again.
     */
    public void getList(int page) {
        VolleyUtils.POST_METHOD(context, AppConstant.KEY_GALVOLIO_BHAWAN, getParams(page), new VolleyResponseListener() {
            @Override
            public void onError(String message) {
                DialogBox.hide();
                // The failed page is asked for again on the next scroll to the end.
                FragmentSamaajBhawan.this.page = page - 1;
                adap.setLoaded();
                DialogBox.showDialog(context, message);
            }

            @Override
            public void onResponse(Object response) {
                DialogBox.hide();
                Log.e("Response", response.toString());
                try {
                    JSONObject jsonObj = new JSONObject(response.toString());
                    DialogBox.hide();
                    if (jsonObj.optString("status").equalsIgnoreCase("1")) {
                        JSONArray jArr = jsonObj.optJSONArray("data");
                        // A missing "data" array leaves jArr null; the exception is swallowed by
                        // the catch below, and nothing is added.
                        for (int i = 0; i < jArr.length(); i++) {
                            JSONObject entry = jArr.getJSONObject(i);
                            String id = entry.optString("id");
                            JSONArray images = entry.optJSONArray("images");
                            ArrayList<ImagesArrayBean> imageList = new ArrayList<>();
                            imageList.clear();
                            // "images" is read with optJSONArray. An entry without it gets an
                            // empty gallery.
                            for (int j = 0; images != null && j < images.length(); j++) {
                                JSONObject jop = images.optJSONObject(j);
                                String image = jop.optString("image_url");
                                ImagesArrayBean iab = new ImagesArrayBean(image);
                                imageList.add(iab);
                            }
                            String name = entry.optString("name");
                            String state = entry.optString("state");
                            String city = entry.optString("city");
                            String place = entry.optString("place");
                            String date = entry.optString("datetime");
                            String email = entry.optString("email");
                            String mobileNumber = entry.optString("mobile_number");

                            // The constructor takes mobileNumber before email, unlike the order in
                            // which the fields were read.
                            GalvolioBhawanBean sbb = new GalvolioBhawanBean(id, name, state, city, place, date, mobileNumber, email, imageList);
                            mList.add(sbb);
                            // Each entry is announced at its own index as it is added; setLoaded
                            // is reached only when the page has at least one entry.
                            adap.notifyItemInserted(mList.size() - 1);
                            adap.setLoaded();

                        }
                    } else {
                        if (isFirstTym) {
                            DialogBox.hide();
                            DialogBox.showDialog(context, jsonObj.optString("message"));
                        }
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * page is sent as a decimal string, so 0 becomes "0", alongside the language and the saved
     * token.
     */
    public Map<String, String> getParams(int page) {
        Map<String, String> map = new HashMap<>();
        map.put("lang_type", "en");
        map.put("token", SharedPreferenceVariable.loadSavedPreferences(context, "token"));
        map.put("page", String.valueOf(page));

        Log.e("SamaajBahwan", map.toString());
        return map;
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                firebaseAnalytics.getInstance(activity).setCurrentScreen(activity, "Samajik Bhawan", getClass().getSimpleName());
            }
            MainActivity.toolbar.setVisibility(View.VISIBLE);
        } catch (Exception e) {

        }

        MainActivity.ivHome.setVisibility(View.VISIBLE);
        // Unlike FragmentLocal, this screen uses the activity toolbar, so its title is set there.
        MainActivity.tvTitle.setText(getActivity().getResources().getString(R.string.samaajbhawan));
        // The root view must be focusable and focused for its key listener to receive the back
        // key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // The back key starts MainActivity as a new activity rather than popping this
                    // fragment, once per press (on the key-up).
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        startActivity(new Intent(getActivity(), MainActivity.class));
                    }

                    return true;
                }

                return false;
            }
        });
    }
}
