/*
 * Lists members page by page in a RecyclerView, filtered by a name fragment. search() starts a
 * fresh list at page 0 and stores the name; each scroll to the end adds a progress row and, after
 * two seconds, asks for the next page with the same name. Replies append rows on success and call
 * setLoaded so the adapter can trigger another load. The page field, the name field and the
 * isFirstTym flag are shared between the scroll listener, search() and the reply callbacks. The
 * back key returns to MainActivity.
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
import android.widget.Button;
import android.widget.EditText;

import com.talvonix.brahman.adapter.AdapterFindNeighbour;
import com.talvonix.brahman.bean.SearchResultBean;
import com.talvonix.brahman.helper.DialogBox;
import com.talvonix.brahman.helper.Hide_ShowKeyboard;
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

/**
 * The member directory (the home screen's Dictionary tile): every member by name, page by page, and
 * the members whose name holds the text typed in the name box. A row opens the member's profile.
 */
public class DirectoryFragment extends Fragment {
    /**
     * The adapter's own backing list; rows are added and removed in place and the adapter is told
     * about each change. A null entry stands for the progress row.
     */
    ArrayList<SearchResultBean> mList = new ArrayList<>();
    Context context;
    EditText exName;
    Button btnSearch;
    RecyclerView rv;
    AdapterFindNeighbour adap;
    Handler handler;
    /**
     * Zero-based; page 0 is the first page of the current search.
     */
    int page = 0;
    /**
     * True for the first page of a search. A non-success reply to a later page (the end of the
     * list) shows no dialog.
     */
    boolean isFirstTym = true;
    /** The name the shown list was searched with; later pages use it too. */
    String name = "";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.members_directory, container, false);
        context = getActivity();
        handler = new Handler();
        exName = (EditText) v.findViewById(R.id.exDirectoryName);
        btnSearch = (Button) v.findViewById(R.id.btnDirectorySearch);
        rv = (RecyclerView) v.findViewById(R.id.rvDirectory);
        // Emptied because the fragment's fields can outlive a previous view, and the new adapter
        // must start with no rows.
        mList.clear();
        rv.setHasFixedSize(false);
        rv.setLayoutManager(new LinearLayoutManager(context));
        // The adapter receives the RecyclerView, presumably to watch scrolling and call onLoadMore
        // near the end.
        adap = new AdapterFindNeighbour(context, mList, rv);
        rv.setAdapter(adap);
        adap.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The null entry is the progress row; it is removed before the next page is asked for.
                mList.add(null);
                adap.notifyItemInserted(mList.size() - 1);
                // The next page is requested 2000 ms after the progress row appears.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mList.remove(mList.size() - 1);
                        // After the removal the size has dropped by one, so it equals the removed
                        // row's index: with 20 rows plus the progress row, the size goes from 21
                        // to 20 and row 20 is reported.
                        adap.notifyItemRemoved(mList.size());
                        // The field is advanced before the request, and onError steps it back.
                        page = page + 1;
                        isFirstTym = false;
                        getDirectory(page);
                    }
                }, 2000);
            }
        });
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Hide_ShowKeyboard.hideSoftKeyboard(context);
                search(exName.getText().toString().trim());
            }
        });
        // Opens on the whole directory.
        search("");
        return v;
    }

    /** Starts a new list: the members whose name holds this text ("" = everyone). */
    private void search(String text) {
        // Returns before touching anything, so the previous list and name stay as they were.
        if (!IsNetworkAvailable.isNetworkAvailable(context)) {
            DialogBox.showDialog(context, context.getResources().getString(R.string.internet));
            return;
        }
        // The name, page and flag are reset before the list is cleared, so later pages continue
        // this search.
        name = text;
        page = 0;
        isFirstTym = true;
        mList.clear();
        adap.notifyDataSetChanged();
        DialogBox.showLoader(getActivity(), false);
        getDirectory(page);
    }

    /**
     * The parameter shadows the field; onError writes the field through DirectoryFragment.this.
     */
    private void getDirectory(int page) {
        VolleyUtils.POST_METHOD(context, AppConstant.KEY_DISTIONARY, getParams(page), new VolleyResponseListener() {
            @Override
            public void onError(String message) {
                DialogBox.hide();
                // The failed page is asked for again on the next scroll to the end.
                DirectoryFragment.this.page = page - 1;
                // Lets the adapter trigger onLoadMore again after the failure.
                adap.setLoaded();
                DialogBox.showDialog(context, message);
            }

            @Override
            public void onResponse(Object response) {
                Log.e("Directory", response.toString());
                DialogBox.hide();
                try {
                    JSONObject mainObj = new JSONObject(response.toString());
                    if (mainObj.optString("status").equalsIgnoreCase("1")) {
                        JSONArray dataArray = mainObj.optJSONArray("data");
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject o = dataArray.getJSONObject(i);
                            // Rows are appended after any already shown, so pages accumulate in
                            // the order they arrive.
                            mList.add(new SearchResultBean(o.optString("token"), o.optString("name"), o.optString("age"), o.optString("gender"),
                                    o.optString("profile_image"), o.optString("mobile_number"), o.optString("state"), o.optString("city"), o.optString("banner_id")));
                            adap.notifyItemInserted(mList.size() - 1);
                        }
                        // Called only on success; a non-success reply leaves the adapter's loading
                        // state untouched.
                        adap.setLoaded();
                    } else if (isFirstTym) {
                        DialogBox.showDialog(context, mainObj.optString("message"));
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    public Map<String, String> getParams(int page) {
        Map<String, String> params = new HashMap<>();
        // Language is fixed at "en" here, while AdhyashListFragment sends MainActivity.lang.
        params.put("lang_type", "en");
        params.put("token", SharedPreferenceVariable.loadSavedPreferences(context, "token"));
        // Uses the stored name field, not the text box, so typing without pressing search does not
        // change later pages.
        params.put("name", name);
        params.put("page", String.valueOf(page));
        return params;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the toolbar call is guarded; the title and home icon are set outside the try.
        try {
            MainActivity.toolbar.setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }
        MainActivity.tvTitle.setText(context.getResources().getString(R.string.members_directory));
        MainActivity.ivHome.setVisibility(View.VISIBLE);

        // Same back handling as the other drawer screens: MainActivity is started and the key is
        // consumed.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        // The back key is consumed on both down and up, but MainActivity starts only on up, so one
        // press opens it once.
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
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
}
