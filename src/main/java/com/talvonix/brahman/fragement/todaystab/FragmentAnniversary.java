/*
 * Shows a paged list of members from the today's-anniversary endpoint, with a 300x250 banner ad
 * built in code. onCreateView sets up the ad, the RecyclerView and its adapter, then requests page
 * 0 if a network is available. The adapter's load-more callback requests each later page.
 * getAnniversaryList posts the page number and the saved token, and its success handler appends
 * one ToidaysBean per returned entry to mList, the list the adapter displays. The load-more
 * callback and the response handlers share the page counter and isFirstTym, which decide which
 * page is asked for next and whether the empty-list label appears.
 */
package com.talvonix.brahman.fragement.todaystab;

import com.talvonix.brahman.helper.AppConstant;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.talvonix.brahman.adapter.AdapterAnniversarys;
import com.talvonix.brahman.bean.ToidaysBean;
import com.talvonix.brahman.helper.DialogBox;
import com.talvonix.brahman.helper.Hide_ShowKeyboard;
import com.talvonix.brahman.helper.IsNetworkAvailable;
import com.talvonix.brahman.helper.SharedPreferenceVariable;
import com.talvonix.brahman.interfaces.OnLoadMoreListener;
import com.talvonix.brahman.interfaces.VolleyResponseListener;
import com.talvonix.brahman.volleymultipart.VolleyUtils;
import com.galvolio.brahman.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentAnniversary extends Fragment {
    Context context;
    String token;
    RecyclerView rv;
    LinearLayoutManager linearLayoutManager;
    TextView tvNoBirthday;
    /**
     * Backing list shared with the adapter; a null entry is the temporary loading row added by
     * onLoadMore, and rows are only ever appended, each followed by an adapter notification.
     */
    ArrayList<ToidaysBean> mList = new ArrayList<>();
    AdapterAnniversarys adap;
    /**
     * Page most recently requested: 0 for the first request, plus one for each load-more, and set
     * back to one less than the page whose request failed.
     */
    int page =0;
    /**
     * Created in onCreateView on the main thread, so the delayed load-more runnable also runs
     * there and may touch mList and the adapter.
     */
    Handler handler;
    PublisherAdView mAdView;
    PublisherAdView adViewContainer;
    /**
     * True only for the page-0 request; status "0" shows the empty label only while it is true.
     */
    boolean isFirstTym = true;

    FirebaseAnalytics firebaseAnalytics;


    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.todaysanniversay, container, false);
        rv = (RecyclerView) view.findViewById(R.id.rv);

        tvNoBirthday = (TextView) view.findViewById(R.id.tvNoBirthday);

        try {
            firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        }catch (Exception e) {
        }

        adViewContainer = view.findViewById(R.id.publisherAdViews);
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // xdpi and ydpi are floats, so these are fractional inches: 1080x1920 pixels at 420 dpi
        // gives about 2.57 by 4.57 inches and a diagonal near 5.24, which takes the middle branch
        // below.
        double widthInches = metrics.widthPixels / metrics.xdpi;
        double heightInches = metrics.heightPixels / metrics.ydpi;
        double diagonalInches = Math.sqrt(((widthInches * widthInches) + (heightInches * heightInches)));
        mAdView = new PublisherAdView(getActivity());
        // Every branch sets the same 300x250 size.
        if (diagonalInches < 5.0) {
            mAdView.setAdSizes(new AdSize(300, 250));
        } else if (diagonalInches < 7.0) {
            mAdView.setAdSizes(new AdSize(300, 250));
        } else {
            mAdView.setAdSizes(new AdSize(300, 250));
        }
        mAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // The ad view is created in code and added to the layout's container; the listener below
        // only logs whether the ad loaded or failed.
        adViewContainer.addView(mAdView);
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.e("LoaddShowdDPS", "Load");
            }

            @Override
            public void onAdFailedToLoad(int i) {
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

        // context must be set before the first request below, because getPostgPrams reads the
        // token through it.
        context = getActivity();

        handler = new Handler();
        // mList is a field and outlives the view, so when the view is recreated for the same
        // fragment the old rows are dropped here before page 0 is asked for again.
        mList.clear();

        token=SharedPreferenceVariable.loadSavedPreferences(getActivity(), "token");

        linearLayoutManager=new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        adap = new AdapterAnniversarys(getActivity(), mList, rv, FragmentAnniversary.this);
        rv.setHasFixedSize(false);
        rv.setLayoutManager(linearLayoutManager);
        rv.setAdapter(adap);
        adap.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Show a loading row while the next page is fetched
                mList.add(null);
                // The placeholder takes the new last index, e.g. index 10 when 10 rows were shown.
                adap.notifyItemInserted(mList.size() - 1);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // After the removal the size equals the placeholder's old index, so 11
                        // entries become 10 and row 10 is reported removed.
                        mList.remove(mList.size() - 1);
                        adap.notifyItemRemoved(mList.size());
                        // An error steps the page back, so the next load-more asks for the failed
                        // page again.
                        page = page + 1;
                        // Clearing the flag here limits the empty label to the page-0 response.
                        isFirstTym = false;
                        getAnniversaryList(page);
                    }
                }, 2000);
            }
        });

        // Without a network only a dialog appears and no request is sent.
        if (!IsNetworkAvailable.isNetworkAvailable(getActivity())) {
            DialogBox.showDialog(context, context.getResources().getString(R.string.internet));
        } else {
            page = 0;
            isFirstTym = true;
            getAnniversaryList(page);
        }

        return view;
    }


    /**
     * PAGE is captured so the error callback knows which page failed, even though the page field
     * may have moved on.
     */
    private void getAnniversaryList(final int PAGE) {
        VolleyUtils.POST_METHOD(getActivity(), AppConstant.KEY_TODAYS_ANNIVERSARYS, getPostgPrams(PAGE), new VolleyResponseListener() {
            @Override
            public void onError(String message) {
                // Both callbacks call DialogBox.hide first.
                DialogBox.hide();
                // The failed page is asked for again on the next scroll to the end.
                page = PAGE - 1;
                // setLoaded is called both here and after a status "1" response.
                adap.setLoaded();
                DialogBox.showDialog(getActivity(), message);
            }

            @Override
            public void onResponse(Object response) {
                Log.e("PossT", response.toString());
                DialogBox.hide();
                try {
                    JSONObject ObjectResult = new JSONObject(response.toString());
                    // optString returns an empty string when status is absent, so such a reply
                    // matches neither branch and changes nothing.
                    if (ObjectResult.optString("status").equalsIgnoreCase("1")) {
                        JSONArray Jarray = ObjectResult.optJSONArray("data");
                        // Status "1" with an empty data array still hides the label and calls
                        // setLoaded, adding no rows.
                        tvNoBirthday.setVisibility(View.GONE);
                        for (int k = 0; k < Jarray.length(); k++) {
                            JSONObject mData = Jarray.getJSONObject(k);
                            // optString turns any missing field into an empty string rather than
                            // an error.
                            String memberToken = mData.optString("token");
                            String name = mData.optString("name");
                            String age = mData.optString("age");
                            String gender = mData.optString("gender");
                            String profile_image = mData.optString("profile_image");
                            String mobile_number = mData.optString("mobile_number");

                            String state = mData.optString("state");
                            String city = mData.optString("city");

                            ToidaysBean data = new ToidaysBean(memberToken, name, age, gender, profile_image, mobile_number,state,city);
                            mList.add(data);
                            // Each row is announced singly at its own index right after it is
                            // appended.
                            adap.notifyItemInserted(mList.size() - 1);
                        }

                        adap.setLoaded();
                    } else if (isFirstTym && ObjectResult.optString("status").equalsIgnoreCase("0")) {
                        tvNoBirthday.setVisibility(View.VISIBLE);
                    }

                } catch (Exception e) {

                }
            }
        });
    }


    /**
     * Builds the POST form: language fixed to "en", the token read again from shared preferences,
     * and the page as a decimal string, e.g. "3" for the fourth page.
     */
    public Map<String, String> getPostgPrams(final int Page) {
        Map<String, String> params = new HashMap<>();
        params.put("lang_type", "en");
        params.put("token", SharedPreferenceVariable.loadSavedPreferences(context, "token"));
        params.put("page",String.valueOf(Page));
        Log.e("SamaajBahwan", "page=" + Page);
        return params;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The soft keyboard is hidden every time this tab resumes.
        Hide_ShowKeyboard.hideSoftKeyboard(getActivity());

        try {
            FragmentActivity a = getActivity();
            // getActivity returns null when the fragment is detached, so the screen name is only
            // reported while attached; any exception from Firebase is ignored.
            if (a != null) {
                FirebaseAnalytics.getInstance(a).setCurrentScreen(a, "Today's Anniversary", getClass().getSimpleName());
            }
        } catch (Exception e) {
        }
    }
}
