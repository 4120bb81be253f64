/*
 * Fetches the English sub-caste list when the bottom sheet's view is created and shows it in a
 * RecyclerView through AdapterSubCaste, which is handed this fragment. getIdOfSelected takes a
 * chosen name and id, writes them into the static fields of Registration1 and
 * FragmentProfileUpdate, and dismisses the sheet each of those screens holds.
 */
package com.talvonix.brahman.fragement;

import com.talvonix.brahman.helper.AppConstant;

import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import com.talvonix.brahman.activity.authentication.Registration1;
import com.talvonix.brahman.adapter.AdapterSubCaste;
import com.talvonix.brahman.helper.DialogBox;
import com.talvonix.brahman.helper.IsNetworkAvailable;
import com.talvonix.brahman.interfaces.VolleyResponseListener;
import com.talvonix.brahman.volleymultipart.VolleyUtils;
import com.galvolio.brahman.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubCaste_BottomSheetFragment extends BottomSheetDialogFragment {

    RecyclerView rv;
    Button btnok;
    ProgressBar pb;
    AdapterSubCaste adap;
    /**
     * Last selection made, kept alongside the static copies written on the two screens.
     */
    String subCasteName, subCasteId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.occupation_bottom_sheet, container, false);
        btnok = (Button) view.findViewById(R.id.btnOk);
        pb = (ProgressBar) view.findViewById(R.id.pb);
        rv = (RecyclerView) view.findViewById(R.id.rvOccupation);
        // With no network, no request is made; the sheet stays empty and a dialog says so.
        if (IsNetworkAvailable.isNetworkAvailable(getActivity())) {
            pb.setVisibility(View.VISIBLE);
            // The language code "en" is added to the end of the list URL.
            VolleyUtils.GET_METHOD(getActivity(), AppConstant.KEY_SUBCASTLIST + "en", new VolleyResponseListener() {
                @Override
                public void onError(String message) {
                    pb.setVisibility(View.GONE);
                    DialogBox.showDialog(getActivity(), message);
                }

                @Override
                public void onResponse(Object response) {
                    pb.setVisibility(View.GONE);
                    try {
                        JSONObject mObject = new JSONObject(response.toString());
                        // Only status "1" fills the list. Any other status just hides the progress
                        // bar.
                        if (mObject.optString("status").equalsIgnoreCase("1")) {
                            JSONArray mArray = mObject.optJSONArray("data");
                            // The adapter gets the raw JSON array together with this fragment.
                            adap = new AdapterSubCaste(getActivity(), mArray, SubCaste_BottomSheetFragment.this);
                            rv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                            rv.setAdapter(adap);
                            adap.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                    }
                }
            });
        } else {
            DialogBox.showDialog(getActivity(), getActivity().getResources().getString(R.string.internet));
        }
        return view;
    }

    public void getIdOfSelected(String subCasteName, String subCasteId) {
        this.subCasteName = subCasteName;
        this.subCasteId = subCasteId;
        // Each screen is updated in its own try. A failure on one, such as a static field still
        // null because that screen never set it up, does not stop the update of the other.
        try {
            Registration1.exSubCaste.setText(subCasteName);
            Registration1.subCasteId = subCasteId;
            // Dismisses the sheet through the reference Registration1 keeps to it.
            Registration1.subCaste_bottomSheetFragment.dismiss();
        } catch (Exception e) {
        }
        try {
            FragmentProfileUpdate.exSubCaste.setText(subCasteName);
            FragmentProfileUpdate.subCasteId = subCasteId;
            FragmentProfileUpdate.subCaste_bottomSheetFragment.dismiss();
        } catch (Exception e) {
        }
    }

}
