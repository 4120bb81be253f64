/*
 * A bottom sheet that loads the marital-status list with a GET request and shows it through
 * AdapterMaritalStatus. The adapter receives the raw JSON array and this sheet. getIdOfSelected
 * takes a chosen name and id, keeps them in static fields, and copies them into the static fields
 * of FragmentSearch and Registration1. It then closes the sheet through those screens' static
 * maritalSheet references, and on the registration screen it also sets which life-partner and
 * anniversary views are shown.
 */
package com.talvonix.brahman.fragement;

import com.talvonix.brahman.helper.AppConstant;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import com.talvonix.brahman.activity.authentication.Registration1;
import com.talvonix.brahman.adapter.AdapterMaritalStatus;
import com.talvonix.brahman.helper.DialogBox;
import com.talvonix.brahman.helper.IsNetworkAvailable;
import com.talvonix.brahman.interfaces.VolleyResponseListener;
import com.talvonix.brahman.volleymultipart.VolleyUtils;
import com.galvolio.brahman.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class MaritalStatus_BottomSheetFragment extends BottomSheetDialogFragment {

    ProgressBar pb;
    Button btnok;
    AdapterMaritalStatus adap;
    /**
     * The last chosen name and id, shared by all instances and overwritten by each call to
     * getIdOfSelected.
     */
    public static String maritalStatusName, id;
    RecyclerView rv;

    public MaritalStatus_BottomSheetFragment() {

    }


    @SuppressLint("ValidFragment")
    @Override
    public void onCreate(Bundle savedInstanceState)  {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Uses the occupation sheet layout, so the list is looked up by the id rvOccupation.
        @SuppressLint("InflateParams") final View v = inflater.inflate(
                R.layout.occupation_bottom_sheet, container, false);
        btnok = (Button) v.findViewById(R.id.btnOk);
        pb = (ProgressBar) v.findViewById(R.id.pb);
        rv = (RecyclerView) v.findViewById(R.id.rvOccupation);

        // Offline, only a dialog appears, so the sheet opens with an empty list and no progress
        // bar.
        if (!IsNetworkAvailable.isNetworkAvailable(getActivity())) {
            DialogBox.showDialog(getActivity(), getActivity().getResources().getString(R.string.internet));

        } else {
            pb.setVisibility(View.VISIBLE);
            // The language query is added straight onto the end of the KEY_MARITAL_STATUS_LIST
            // constant.
            String urlLog = AppConstant.KEY_MARITAL_STATUS_LIST + "lang_type=en";
            VolleyUtils.GET_METHOD(getActivity(), urlLog, new VolleyResponseListener() {
                // A failed call hides the progress bar and shows the message.
                @Override
                public void onError(String message) {
                    pb.setVisibility(View.GONE);
                    DialogBox.showDialog(getActivity(), message);
                }

                @Override
                public void onResponse(Object response) {
                    pb.setVisibility(View.GONE);
                    try {
                        JSONObject object = new JSONObject(response.toString());
                        // With any status other than "1", or on a parse error, the progress bar is
                        // hidden and the list stays empty with no message.
                        if (object.optString("status").equalsIgnoreCase("1")) {
                            JSONArray dataArray = object.optJSONArray("data");
                            // The adapter and its layout manager are made only after the response
                            // arrives, so rv has no adapter until then.
                            adap = new AdapterMaritalStatus(getActivity(), dataArray, MaritalStatus_BottomSheetFragment.this);
                            rv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                            rv.setAdapter(adap);
                            adap.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                    }


                }
            });


        }

        btnok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });


        return v;

    }


    /**
     * Records the choice in this class's statics, then copies it into FragmentSearch and into
     * Registration1, each in its own try. Each dismiss goes through that screen's maritalSheet, the
     * instance created by its showMaritalStatusSheetDialogFragment. Any exception, such as fields
     * of a screen not yet bound, is swallowed.
     */
    public void getIdOfSelected(String maritalStatusName, String id) {
        Log.e("IdMArital",id);
        MaritalStatus_BottomSheetFragment.maritalStatusName = maritalStatusName;
        MaritalStatus_BottomSheetFragment.id = id;
        try {
            // Both screens are tried in turn, and a failure on the first does not stop the second.
            FragmentSearch.exMaritalStatus.setText(MaritalStatus_BottomSheetFragment.maritalStatusName);
            FragmentSearch.maritalStatusId = MaritalStatus_BottomSheetFragment.id;
            FragmentSearch.maritalSheet.dismiss();
        } catch (Exception e) {

        }
        try {
            Registration1.exMaritalStatus.setText(maritalStatusName);
            Registration1.maritalStatusId = id;
            // A change of status also clears any life-partner answer already given.
            Registration1.lifePartner = "";
            Registration1.rgLifePaartner.clearCheck();
            // As on the profile screen: id "3" (married) hides the life-partner question and
            // shows the anniversary field and the submit button; any other id asks the question.
            if (id.equalsIgnoreCase("3")) {
                Registration1.tVLifePartner.setVisibility(View.GONE);
                Registration1.rgLifePaartner.setVisibility(View.GONE);
                Registration1.exAni.setVisibility(View.VISIBLE);
                Registration1.exAnniversary.setVisibility(View.VISIBLE);
                Registration1.btn.setVisibility(View.VISIBLE);
            } else {
                Registration1.tVLifePartner.setVisibility(View.VISIBLE);
                Registration1.rgLifePaartner.setVisibility(View.VISIBLE);
                Registration1.exAni.setVisibility(View.GONE);
                Registration1.btn.setVisibility(View.GONE);
            }
            // Closes the sheet through the static reference on Registration1; when FragmentSearch
            // opened it, the dismiss in the first try has already done this.
            Registration1.maritalSheet.dismiss();
        } catch (Exception e) {
        }
    }
}
