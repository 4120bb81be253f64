/*
 * Shows a list of social-talent posts loaded page by page. onCreateView clears the list, links the
 * adapter and its load-more callback, and asks for page 0 when the network is up. Each load-more
 * adds a null row, removes it two seconds later, moves to the next page and calls getList. getList
 * POSTs the page and the saved token, turns each data entry into a SocialTalent with its image
 * list, and appends it. The page field is shared by these callbacks and is moved back by one when
 * a request fails.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvonix.brahman.adapter.AdapterSocialTalent;
import com.talvonix.brahman.bean.ImagesArrayBean;
import com.talvonix.brahman.bean.SocialTalent;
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

public class FragmentSocialTalent extends Fragment {

    RecyclerView rv;
    Context context;
    AdapterSocialTalent adap;
    LinearLayoutManager linearLayoutManager;
    Handler handler;
    /**
     * The last page requested; getList's onError moves it back by one.
     */
    int page = 0;
    ArrayList<SocialTalent> mList = new ArrayList<>();
    /**
     * True only for the first request, and only then does a non-success status show its message.
     */
    boolean isFirstTymSearch = true;

    public FragmentSocialTalent() {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recylerview, container, false);
        rv = (RecyclerView) view.findViewById(R.id.rv);
        context = getActivity();
        // mList belongs to the fragment instance and can outlive its view, so it is emptied before
        // a new adapter shows it.
        mList.clear();
        handler = new Handler();
        linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        rv.setHasFixedSize(false);
        rv.setLayoutManager(linearLayoutManager);
        // The adapter gets this same mList, so each change below needs a matching notify call on
        // adap.
        adap = new AdapterSocialTalent(getActivity(), mList, rv, this);
        rv.setAdapter(adap);

        adap.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // A null entry is added as the loading row at the end of the list.
                mList.add(null);
                adap.notifyItemInserted(mList.size() - 1);
                // The fetch runs 2000 ms after the placeholder appears, on the main thread through
                // handler.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // remove progress item
                        int lastitem = mList.size() - 1;
                        // Removes the placeholder by index; with 10 items plus null the size is
                        // 11, index 10 is removed, and the new size 10 is the position passed to
                        // notifyItemRemoved.
                        mList.remove(lastitem);
                        adap.notifyItemRemoved(mList.size());
                        // The page moves forward before the request, and isFirstTymSearch is set
                        // false so an empty later page shows no dialog.
                        page++;
                        isFirstTymSearch = false;
                        getList(page);
                    }
                }, 2000);
            }
        });

        // Without a network only a dialog appears and no request is made, so the list stays empty.
        if (!IsNetworkAvailable.isNetworkAvailable(getActivity())) {
            DialogBox.showDialog(getActivity(), getActivity().getResources().getString(R.string.internet));
        } else {
            // The loader is hidden again by either callback of getList.
            DialogBox.showLoader(getActivity(), false);
            page = 0;
            isFirstTymSearch = true;
            getList(page);
        }
        return view;
    }


    /**
     * The page parameter hides the field of the same name; the callbacks use the parameter.
     */
    public void getList(int page) {
        VolleyResponseListener volleyResponseListener = new VolleyResponseListener() {
            @Override
            public void onError(String message) {
                DialogBox.hide();
                // The failed page is asked for again on the next scroll to the end.
                FragmentSocialTalent.this.page = page - 1;
                adap.setLoaded();
                DialogBox.showDialog(context, message);
            }

            @Override
            public void onResponse(Object response) {
                DialogBox.hide();
                Log.e("Response", response.toString());
                try {
                    JSONObject object = new JSONObject(response.toString());
                    DialogBox.hide();
                    // Only status "1" adds rows; any other status, or an error in parsing, adds
                    // nothing.
                    if (object.optString("status").equalsIgnoreCase("1")) {
                        JSONArray dataArray = object.optJSONArray("data");
                        // A missing "data" array or a missing image object ends processing at
                        // the catch below. An entry without "images" gets an empty gallery.
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject obj = dataArray.getJSONObject(i);
                            String id = obj.optString("id");
                            JSONArray imagesArray = obj.optJSONArray("images");
                            ArrayList<ImagesArrayBean> list = new ArrayList<ImagesArrayBean>();
                            list.clear();
                            // The null check on imagesArray lets an entry without images still be
                            // added.
                            for (int pic = 0; imagesArray != null && pic < imagesArray.length(); pic++) {
                                JSONObject image = imagesArray.optJSONObject(pic);
                                String imageUrl = image.optString("image_url");
                                list.add(new ImagesArrayBean(imageUrl));
                            }
                            String name = obj.optString("name");
                            String state = obj.optString("state");
                            String city = obj.optString("city");
                            String description = obj.optString("description");
                            String datetime = obj.optString("datetime");
                            SocialTalent socialTalent=new SocialTalent(id,name,state,city,description,datetime,list);
                            mList.add(socialTalent);
                            // Each row is announced as it is added, at its index in mList.
                            adap.notifyItemInserted(mList.size() - 1);
                        }
                        // Marks the load as done, so the adapter can ask for more.
                        adap.setLoaded();
                    } else {
                        // For pages after the first, a non-success status is ignored without a
                        // dialog.
                        if (isFirstTymSearch == true) {
                            DialogBox.hide();
                            DialogBox.showDialog(context, object.optString("message"));
                        }
                    }
                } catch (Exception e) {
                }
            }
        };
        VolleyUtils.POST_METHOD(context, AppConstant.KEY_SCCIAL_TALENT, getParams(page), volleyResponseListener);
    }


    /**
     * Builds the POST body: English language, the saved token and the page number as a string, for
     * example "0" for the first call.
     */
    public Map<String, String> getParams(int page) {
        Map<String, String> params = new HashMap<>();
        params.put("lang_type", "en");
        params.put("token", SharedPreferenceVariable.loadSavedPreferences(context, "token"));
        params.put("page", String.valueOf(page));
        Log.e("SamaajBahwan", "page=" + page);
        return params;
    }


    /**
     * Sets up the shared MainActivity toolbar, home icon and title, then catches the back key.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            // Only the toolbar call is inside the try; ivHome and tvTitle must already be set.
            MainActivity.toolbar.setVisibility(View.VISIBLE);
        } catch (Exception e) {

        }
        MainActivity.ivHome.setVisibility(View.VISIBLE);
        MainActivity.tvTitle.setText(getActivity().getResources().getString(R.string.socialTalent));

        // The root view has to be focusable and focused, or its key listener never gets the back
        // key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Back opens MainActivity once per press, on the key-up.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        startActivity(new Intent(getActivity(), MainActivity.class));
                    }
                    // Returning true for both down and up uses up the back key, so the default
                    // back handling never runs.
                    return true;
                } else return false;
            }
        });
    }


}
