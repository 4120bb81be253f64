/*
 * Shows the signed-in user's favourites as a paged list under a sized ad banner. onCreateView
 * builds the ad, the RecyclerView and its adapter over mList, and hooks up the adapter's load-more
 * callback. onResume resets paging and fetches page 0 each time the fragment comes back.
 * getFavList posts the page number and saved token, then appends each returned profile to mList
 * and notifies the adapter, so page, isFirstTym and mList are the state that the load-more path
 * and the response path share. The key listener set in onResume sends Back to MainActivity.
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
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.talvonix.brahman.adapter.AdapterFavourites;
import com.talvonix.brahman.bean.ToidaysBean;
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

public class FragmentFavList extends Fragment {
    /**
     * The adapter reads this list directly, so rows are added or removed here and then announced
     * with notify calls. A null entry stands for the loading row while a page is pending.
     */
    ArrayList<ToidaysBean> mList = new ArrayList<>();
    Context context;
    RecyclerView rv;
    AdapterFavourites adap;
    LinearLayoutManager linearLayoutManager;
    Handler handler;
    String token;
    FirebaseAnalytics firebaseAnalytics;
    /**
     * Zero-based page index sent to the server. It goes up by one on each load-more and back down
     * by one when a request fails.
     */
    int page = 0;
    /**
     * True only for the page-0 request made from onResume. When it is set, a status-0 reply's
     * message is shown; replies for later pages stay silent.
     */
    boolean isFirstTym = true;
    PublisherAdView mAdView;
    PublisherAdView adViewContainer;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.favlist, container, false);
        rv = (RecyclerView) v.findViewById(R.id.rv);
        try {
            firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        } catch (Exception e) {

        }
        adViewContainer = (PublisherAdView) v.findViewById(R.id.publisherAdViews);
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        AdSize smallAdSize = new AdSize(300, 180);
        AdSize mediumAdSize = new AdSize(300, 180);
        AdSize smallBannerSize = new AdSize(300, 180);
        // screen diagonal in inches
        double diagonalInches = Math.sqrt(Math.pow(width / metrics.xdpi, 2) + Math.pow(height / metrics.ydpi, 2));

        mAdView = new PublisherAdView(getActivity());
        // For example, a 1080 x 1920 px screen at 420 dpi each way gives about 2.57 and 4.57
        // inches, a diagonal near 5.24, so it takes the middle branch.
        if (diagonalInches < 5.0) {
            mAdView.setAdSizes(smallAdSize);
        } else if (diagonalInches < 7.0) {
            mAdView.setAdSizes(mediumAdSize);
        } else {
            mAdView.setAdSizes(smallBannerSize);
        }
        mAdView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        // The ad view is created in code and placed inside the layout's container, so its size is
        // set before it is attached and loaded.
        adViewContainer.addView(mAdView);

        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // The listener is attached after loadAd. It only logs load success or failure; the other
        // events do nothing.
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
        context = getActivity();
        // mList belongs to this fragment instance, so clearing it here drops rows kept from an
        // earlier view of the same fragment before the adapter is built over it.
        mList.clear();
        token = SharedPreferenceVariable.loadSavedPreferences(getActivity(), "token");

        handler = new Handler();

        linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        // Besides the list, the adapter also gets the RecyclerView and this fragment; it calls
        // back into this fragment through the load-more listener set below.
        adap = new AdapterFavourites(getActivity(), mList, rv, FragmentFavList.this);
        rv.setHasFixedSize(false);
        rv.setLayoutManager(linearLayoutManager);
        rv.setAdapter(adap);



        adap.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The null placeholder is appended now and removed after 2000 ms, so the removal
                // assumes the placeholder is still the last item.
                mList.add(null);
                adap.notifyItemInserted(mList.size() - 1);

                //Load more data for reyclerview
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        //Remove loading item
                        mList.remove(mList.size() - 1);
                        adap.notifyItemRemoved(mList.size());
                        //Load data

                        page = page + 1;
                        // The page number moves on before the request is sent; if the request
                        // fails, onError steps it back.
                        isFirstTym = false;
                        getFavList(page);


                    }
                }, 2000);
            }
        });
        return v;
    }

    private void getFavList(int page) {
        // Posts to the favourites endpoint with the parameters for this page. Both callbacks hide
        // the loader that onResume shows.
        VolleyUtils.POST_METHOD(getActivity(), AppConstant.KEY_FAVOURITE, getPostgPrams(page), new VolleyResponseListener() {
            @Override
            public void onError(String message) {
                DialogBox.hide();
                // The failed page is asked for again on the next scroll to the end.
                FragmentFavList.this.page = page - 1;
                adap.setLoaded();
                DialogBox.showDialog(getActivity(), message);
            }

            @Override
            public void onResponse(Object response) {
                Log.e("FAvourite", response.toString());
                DialogBox.hide();
                try {
                    // The response is parsed from its string form. Any JSON error is swallowed by
                    // the empty catch, which leaves the list unchanged.
                    JSONObject mainObj = new JSONObject(response.toString());
                    // Only status "1" adds rows. Each entry in data becomes one ToidaysBean,
                    // appended and announced one at a time, and setLoaded then lets the adapter
                    // ask for the next page.
                    if (mainObj.optString("status").equalsIgnoreCase("1")) {
                        JSONArray dataArray = mainObj.optJSONArray("data");
                        for (int i = 0; i < dataArray.length(); i++) {

                            JSONObject jsonObject = dataArray.getJSONObject(i);

                            String token = jsonObject.optString("token");
                            String name = jsonObject.optString("name");
                            String age = jsonObject.optString("age");
                            String gender = jsonObject.optString("gender");
                            String profile_image = jsonObject.optString("profile_image");
                            String phone = jsonObject.optString("mobile_number");
                            String state = jsonObject.optString("state");
                            String city = jsonObject.optString("city");


                            ToidaysBean bean = new ToidaysBean(token, name, age, gender, profile_image, phone, state, city);
                            mList.add(bean);

                            adap.notifyItemInserted(mList.size() - 1);


                        }
                        adap.setLoaded();
                    } else if (isFirstTym) {
                        // For any other status, a later page shows nothing; on the first page, a
                        // status of "0" shows the server's message.
                        if (mainObj.optString("status").equalsIgnoreCase("0"))

                            DialogBox.showDialog(getActivity(), mainObj.optString("message"));


                    }
                } catch (Exception e) {

                }

            }
        });
    }

    /**
     * Builds the form body for one page. The token is read from preferences on each call rather
     * than from the token field, and page is sent as a decimal string, so 3 becomes "3".
     */
    public Map<String, String> getPostgPrams(int page) {
        Map<String, String> params = new HashMap<>();
        params.put("lang_type", "en");
        params.put("token", SharedPreferenceVariable.loadSavedPreferences(context, "token"));
        params.put("page", String.valueOf(page));
        Log.e("Favlist", "page=" + page);

        return params;
    }


    @Override
    public void onResume() {
        super.onResume();

        // Analytics and the toolbar share one try, so if analytics throws, the toolbar call is
        // skipped, but the title below is still set.
        try {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                FirebaseAnalytics.getInstance(activity).setCurrentScreen(activity, "My Favourite List", this.getClass().getSimpleName());
            }
            MainActivity.toolbar.setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }
        MainActivity.tvTitle.setText(context.getResources().getString(R.string.myfav));
        MainActivity.ivHome.setVisibility(View.VISIBLE);
        // Every resume restarts at page 0 with the first-request flag set again, from an empty
        // list, so returning here shows each favourite once.
        if (IsNetworkAvailable.isNetworkAvailable(getActivity())) {
            page = 0;
            isFirstTym = true;
            mList.clear();
            adap.notifyDataSetChanged();
            // The blocking loader appears only for this page-0 fetch; load-more pages show the
            // null placeholder row instead.
            DialogBox.showLoader(getActivity(), false);
            getFavList(page);
        } else {

            // When offline, the list and page stay as they were and only a dialog is shown.
            DialogBox.showDialog(context, context.getResources().getString(R.string.internet));
        }


        // The view must be focusable and focused to receive key events, so these calls come before
        // the listener is set.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Back opens MainActivity, once per press (on the key-up), instead of popping
                    // this fragment. Returning true consumes the key.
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
