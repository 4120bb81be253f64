/*
 * Loads education qualifications over the network when the sheet's view is built, shows them in a
 * vertical list through AdapterEcucationQualification, and hands the chosen name and id out
 * through getIdOfSelected. That method writes the pick into static fields of Registration2,
 * ProfileForLifePartner and FragmentSearch and dismisses each screen's stored sheet. Each screen
 * is handled in its own try block, so one failing does not skip the others. No request is made
 * without a network, and the list is only filled when the response status is "1".
 */
package com.talvonix.brahman.fragement;

import com.talvonix.brahman.helper.AppConstant;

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

import com.talvonix.brahman.activity.authentication.ProfileForLifePartner;
import com.talvonix.brahman.activity.authentication.Registration2;
import com.talvonix.brahman.adapter.AdapterEcucationQualification;
import com.talvonix.brahman.helper.DialogBox;
import com.talvonix.brahman.helper.IsNetworkAvailable;
import com.talvonix.brahman.interfaces.VolleyResponseListener;
import com.talvonix.brahman.volleymultipart.VolleyUtils;
import com.galvolio.brahman.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class EducationDetialsId_BottomSheetFragment extends BottomSheetDialogFragment {

    RecyclerView rv;
    AdapterEcucationQualification adap;

    ProgressBar pb;

    Button btnok;

    /**
     * Hold the last pick; only getIdOfSelected assigns them.
     */
    String educationName, id;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.occupation_bottom_sheet, container, false);

        btnok=(Button)view.findViewById(R.id.btnOk);
        pb=(ProgressBar)view.findViewById(R.id.pb);

        rv =(RecyclerView)view.findViewById(R.id.rvOccupation);
        // Without a network only the error dialog appears, and the list stays empty because no
        // request is sent.
        if(!IsNetworkAvailable.isNetworkAvailable(getActivity()))
        {
            DialogBox.showDialog(getActivity(),getActivity().getResources().getString(R.string.internet));
        }

        else {
            // The progress bar stays visible until one of the two callbacks hides it.
            pb.setVisibility(View.VISIBLE);
            VolleyUtils.GET_METHOD(getActivity(), AppConstant.KEY_EDUCATION_ID, new VolleyResponseListener() {
                @Override
                public void onError(String message) {
                    pb.setVisibility(View.GONE);
                    DialogBox.showDialog(getActivity(), message);
                }

                @Override
                public void onResponse(Object response) {
                    Log.e("Response",""+response);
                    pb.setVisibility(View.GONE);

                    try{
                        JSONObject jo= new JSONObject(response.toString());
                        // optString returns "" for a missing key, so this check cannot throw. Any
                        // status other than "1" leaves the list empty and shows nothing.
                        if(jo.optString("status").equalsIgnoreCase("1"))
                        {
                            JSONArray joArr=jo.optJSONArray("data");
                            // The adapter receives this fragment as its third argument, along with
                            // the raw "data" array, which may be null if the key is missing.
                            adap=new AdapterEcucationQualification(getActivity(),joArr,EducationDetialsId_BottomSheetFragment.this);
                            rv.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false));
                            rv.setAdapter(adap);
                            adap.notifyDataSetChanged();
                        }
                    }catch (Exception e){

                    }
                }
            });
        }


        btnok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        return view;
    }

    /**
     * Copies the pick into the education field, eduId and sheet of every screen named below. A
     * screen whose static field or sheet is null raises an exception, which is caught before the
     * next screen is tried.
     */
    public void getIdOfSelected(String educationname, String educationId) {
        Log.e("Id",educationId);
        educationName=educationname;
        id=educationId;

        // The blocks are separate so that, for example, a null Registration2.exEducationID still
        // lets ProfileForLifePartner and FragmentSearch receive the pick.
        try {
            Registration2.exEducationID.setText(educationName);
            Registration2.eduId = id;
            Registration2.educationSheetFragment.dismiss();
        } catch (Exception e) {
        }

        try {
            ProfileForLifePartner.exEducationID.setText(educationName);
            ProfileForLifePartner.eduId = id;
            ProfileForLifePartner.educationSheetFragment.dismiss();
        } catch (Exception e) {
        }

        try {
            FragmentSearch.exEducationID.setText(educationName);
            FragmentSearch.eduId = id;
            FragmentSearch.educationSheetFragment.dismiss();
        } catch (Exception e) {
        }
    }
}
