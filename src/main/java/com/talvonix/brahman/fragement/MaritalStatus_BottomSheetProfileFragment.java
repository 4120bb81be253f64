/*
 * Shows a bottom sheet that lists marital statuses fetched from the server and writes the one the
 * user picks back into the profile-update screen. onCreateView checks connectivity and then issues
 * a GET. When the reply's status is "1", it feeds the "data" array into a vertical RecyclerView
 * whose adapter receives this fragment. getIdOfSelected stores the chosen name and id in static
 * fields and pushes them into FragmentProfileUpdate's static views. It then reshapes that form and
 * dismisses the sheet held in FragmentProfileUpdate.maritalSheet.
 */
package com.talvonix.brahman.fragement;

import com.talvonix.brahman.helper.AppConstant;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import com.talvonix.brahman.adapter.AdapterMaritalStatusProfile;
import com.talvonix.brahman.helper.DialogBox;
import com.talvonix.brahman.helper.IsNetworkAvailable;
import com.talvonix.brahman.interfaces.VolleyResponseListener;
import com.talvonix.brahman.volleymultipart.VolleyUtils;
import com.galvolio.brahman.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class MaritalStatus_BottomSheetProfileFragment extends BottomSheetDialogFragment
{
    AdapterMaritalStatusProfile adap;
    Button btnok;
    RecyclerView rv;
    /**
     * These fields are static, so every instance shares the last chosen id and name, and the
     * values remain after the sheet is dismissed.
     */
    public static String id,maritalStatusName;
    ProgressBar pb;

    public MaritalStatus_BottomSheetProfileFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The occupation sheet layout is reused here, which is why the list is looked up under the
        // rvOccupation id.
        final View v = inflater.inflate(R.layout.occupation_bottom_sheet, container, false);
        btnok=(Button)v.findViewById(R.id.btnOk);
        pb=(ProgressBar)v.findViewById(R.id.pb);
        rv=(RecyclerView)v.findViewById(R.id.rvOccupation);

        // Without a connection only a dialog is shown; no request is sent and the list stays
        // empty.
        if(!IsNetworkAvailable.isNetworkAvailable(getActivity()))
        {
            DialogBox.showDialog(getActivity(), getActivity().getResources().getString(R.string.internet));
        }
        else
        {
            pb.setVisibility(View.VISIBLE);
            VolleyUtils.GET_METHOD(getActivity(), AppConstant.KEY_NEW_MARITAL_STATUS, new VolleyResponseListener() {
                @Override
                public void onResponse(Object response) {
                    Log.e("Mari", response.toString());
                    // The spinner is hidden before parsing, so it also disappears when the body is
                    // not valid JSON or its status is not "1".
                    pb.setVisibility(View.GONE);

                    try {

                        JSONObject js=new JSONObject(response.toString());
                        // optString yields an empty string when status is missing, so that case
                        // fails this test and the list stays unpopulated.
                        if(js.optString("status").equalsIgnoreCase("1"))
                        {
                            JSONArray arrayData=js.optJSONArray("data");
                            // The adapter gets this fragment as a back reference, the object whose
                            // getIdOfSelected applies a choice.
                            adap=new AdapterMaritalStatusProfile(getActivity(),arrayData,MaritalStatus_BottomSheetProfileFragment.this);
                            rv.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false));
                            rv.setAdapter(adap);
                            adap.notifyDataSetChanged();
                        }

                    } catch (Exception e) {
                    }
                }

                @Override
                public void onError(String message) {
                    pb.setVisibility(View.GONE);
                    DialogBox.showDialog(getActivity(), message);
                }
            });

        }
        btnok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        return v;
    }


    /**
     * Every step after the log runs inside one try block. If any static view in
     * FragmentProfileUpdate is null, the remaining updates and the dismiss are skipped without
     * notice.
     */
    public void getIdOfSelected(String maritalStatusName1,String id1)
    {
        Log.e("IdMArital",id1);
        maritalStatusName=maritalStatusName1;
        id=id1;

        try {
            FragmentProfileUpdate.exMaritalStatus.setText(maritalStatusName);
            FragmentProfileUpdate.maritalStatusId=id1;
            // For id "3", the anniversary field and the button are shown, the life-partner
            // question is hidden, and the next button's label becomes the submit string.
            if(id1.equalsIgnoreCase("3")){

                FragmentProfileUpdate.exAni.setVisibility(View.VISIBLE);
                FragmentProfileUpdate.tVLifePartner.setVisibility(View.GONE);
                FragmentProfileUpdate.rgLifePaartner.setVisibility(View.GONE);

                // Clears any earlier anniversary text and partner choice, so values from a
                // previous selection are not carried over.
                FragmentProfileUpdate.exAnniversary.setText("");
                FragmentProfileUpdate.rgLifePaartner.clearCheck();

                FragmentProfileUpdate.exAni.setVisibility(View.VISIBLE);
                FragmentProfileUpdate.btn.setVisibility(View.VISIBLE);
                FragmentProfileUpdate.btnNext.setText(getActivity().getResources().getString(R.string.submit));

                FragmentProfileUpdate.rgLifePaartner.clearCheck();
                FragmentProfileUpdate.lifePartner="";
                // Posting the scroll queues it behind the visibility changes just made, so
                // fullScroll works on the updated layout.
                FragmentProfileUpdate.scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        FragmentProfileUpdate.scrollView.fullScroll(View.FOCUS_DOWN);
                    }
                });

                FragmentProfileUpdate.maritalSheet.dismiss();
            }
            else
            {

                // Any other id shows the life-partner question, hides the anniversary field and
                // the button, and resets the partner choice to empty.
                FragmentProfileUpdate.tVLifePartner.setVisibility(View.VISIBLE);
                FragmentProfileUpdate.rgLifePaartner.setVisibility(View.VISIBLE);
                FragmentProfileUpdate.btn.setVisibility(View.GONE);
                FragmentProfileUpdate.exAni.setVisibility(View.GONE);
                FragmentProfileUpdate.lifePartner="";
                FragmentProfileUpdate.btn.setVisibility(View.GONE);
                FragmentProfileUpdate.rgLifePaartner.clearCheck();
                FragmentProfileUpdate.scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        FragmentProfileUpdate.scrollView.fullScroll(View.FOCUS_DOWN);
                    }
                });
                FragmentProfileUpdate.maritalSheet.dismiss();
            }
        } catch (Exception e) {
        }

    }
}
