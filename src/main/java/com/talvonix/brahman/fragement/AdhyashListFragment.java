/*
 * Reads the president list once when the view is created and shows each entry as a three-line text
 * row. The request goes out only when a network is available, under a loader that both callbacks
 * hide. A success reply rebuilds the rows; any other reply leaves the list empty and puts the
 * server's message in the empty-state text. The shared rows list backs the ListView's adapter, so
 * the code changes it in place and then notifies the adapter.
 */
package com.talvonix.brahman.fragement;

import com.talvonix.brahman.helper.AppConstant;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talvonix.brahman.helper.DialogBox;
import com.talvonix.brahman.helper.IsNetworkAvailable;
import com.talvonix.brahman.helper.SharedPreferenceVariable;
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
 * The community presidents (adhyaksh) from other/adhyaksh_list, one row each: name, post, place
 * and mobile number.
 */
public class AdhyashListFragment extends Fragment {
    ListView lvAdhyaksh;
    TextView tvEmpty;
    Context context;
    /**
     * The adapter is built on this list object itself, so the list is cleared and refilled rather
     * than replaced.
     */
    ArrayList<String> rows = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.adhyaksh_list, container, false);
        context = getActivity();
        lvAdhyaksh = v.findViewById(R.id.lvAdhyaksh);
        tvEmpty = v.findViewById(R.id.tvEmpty);
        // Each row uses one TextView (tvAdhyaksh) inside adhyaksh_row, and the adapter shows the
        // text stored for that row.
        lvAdhyaksh.setAdapter(new ArrayAdapter<>(context, R.layout.adhyaksh_row, R.id.tvAdhyaksh, rows));
        // Offline, only a dialog is shown and no request is made, so the list stays as it was.
        if (!IsNetworkAvailable.isNetworkAvailable(context)) {
            DialogBox.showDialog(context, getString(R.string.internet));
        } else {
            DialogBox.showLoader(getActivity(), false);
            getAdhyakshList();
        }
        return v;
    }

    private void getAdhyakshList() {
        VolleyUtils.POST_METHOD(context, AppConstant.KEY_ADHYASH_LIST, getParams(), new VolleyResponseListener() {
            @Override
            public void onError(String message) {
                DialogBox.hide();
                DialogBox.showDialog(context, message);
            }

            @Override
            public void onResponse(Object response) {
                DialogBox.hide();
                try {
                    JSONObject objJson = new JSONObject(response.toString());
                    // Cleared before the status check, so a failure reply also wipes earlier rows.
                    rows.clear();
                    if (objJson.optString("status").equalsIgnoreCase("1")) {
                        JSONArray data = objJson.optJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject o = data.optJSONObject(i);
                            // For example, name "A", designation "President", city "Pune", state
                            // "MH" and mobile "9000000000" become "A\nPresident, Pune,
                            // MH\n9000000000".
                            rows.add(o.optString("name") + "\n" + o.optString("designation") + ", " + o.optString("city") + ", " + o.optString("state")
                                    + "\n" + o.optString("mobile_number"));
                        }
                    } else {
                        // The server's message becomes the empty-state text; the line below then
                        // shows it because no rows were added.
                        tvEmpty.setText(objJson.optString("message"));
                    }
                    // The empty-state text is shown only when there are no rows. On success with
                    // an empty data array, it keeps whatever text it had before.
                    tvEmpty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
                    ((ArrayAdapter) lvAdhyaksh.getAdapter()).notifyDataSetChanged();
                } catch (Exception ex) {
                }
            }
        });
    }

    /**
     * The saved token and the app's current language, MainActivity.lang.
     */
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("token", SharedPreferenceVariable.loadSavedPreferences(context, AppConstant.Shar_Token));
        params.put("lang_type", MainActivity.lang);
        return params;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Toolbar, home icon and title are static views on MainActivity, set every time the screen
        // comes back into view.
        MainActivity.toolbar.setVisibility(View.VISIBLE);
        MainActivity.ivHome.setVisibility(View.VISIBLE);
        MainActivity.tvTitle.setText(getResources().getString(R.string.adhyakshlist));
    }
}
