/*
 * Shows a bottom sheet of occupations loaded from the server and copies the picked one into
 * whichever of three screens holds it. onCreateView fetches the list once with a GET and binds it
 * to a vertical RecyclerView only when the reply's status is "1". getIdOfSelectedOccupation stores
 * the choice in instance fields. It then writes the choice into static fields of Registration1,
 * FragmentProfileUpdate and FragmentSearch, in that order.
 */
package com.talvonix.brahman.fragement;

import com.talvonix.brahman.helper.AppConstant;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import com.talvonix.brahman.activity.authentication.Registration1;
import com.talvonix.brahman.adapter.AdapterOccupation;
import com.talvonix.brahman.helper.DialogBox;
import com.talvonix.brahman.helper.IsNetworkAvailable;
import com.talvonix.brahman.interfaces.VolleyResponseListener;
import com.talvonix.brahman.volleymultipart.VolleyUtils;
import com.galvolio.brahman.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class Occupation_BottomSheetFragment extends BottomSheetDialogFragment
{
   AdapterOccupation adap;
    Button btnok;
    RecyclerView rv;
    /**
     * The last selected occupation text and id; only getIdOfSelectedOccupation sets them.
     */
    String occu,id;
    ProgressBar pb;

    public Occupation_BottomSheetFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.occupation_bottom_sheet, container, false);
        btnok=(Button)v.findViewById(R.id.btnOk);
        pb=(ProgressBar)v.findViewById(R.id.pb);
        rv=(RecyclerView)v.findViewById(R.id.rvOccupation);
        // With no connection only a dialog appears, and the sheet opens with an empty list.
        if(!IsNetworkAvailable.isNetworkAvailable(getActivity()))
        {
            DialogBox.showDialog(getActivity(), getActivity().getResources().getString(R.string.internet));
        }
        else
        {
            pb.setVisibility(View.VISIBLE);
            // The language is appended to the list endpoint's address, so the list is requested
            // with lang_type=en.
            VolleyUtils.GET_METHOD(getActivity(), AppConstant.KEY_GET_OCCUPATION_LIST + "lang_type=en", new VolleyResponseListener() {
                @Override
                public void onResponse(Object response) {
                    // The spinner is hidden before parsing, so it also disappears when parsing
                    // fails or the status is not "1".
                    pb.setVisibility(View.GONE);

                    try {

                        JSONObject js=new JSONObject(response.toString());
                        if(js.optString("status").equalsIgnoreCase("1"))
                        {
                            JSONArray arrayData=js.optJSONArray("data");
                            // This fragment is passed as the adapter's back reference.
                            adap=new AdapterOccupation(getActivity(),arrayData,Occupation_BottomSheetFragment.this);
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

        return v;
    }


    /**
     * Each screen is updated in its own try block. When one screen's static views or sheet are
     * null, that exception is swallowed and the next screen is still tried. Every screen whose
     * fields are set receives the same text and id.
     */
    public void getIdOfSelectedOccupation(String occu, String id)
    {
        this.occu=occu;
        this.id=id;


        try {
            Registration1.exOccupation.setText(this.occu);
            Registration1.occIdFromBottomSheet=this.id;
            // Picking a new occupation clears the type text and its id, so the type must be chosen
            // again.
            Registration1.exType.setText("");
            Registration1.occuId="";
            Registration1.bottomSheetFragment.dismiss();
        } catch (Exception e) {
        }


        try {

            FragmentProfileUpdate.exOccupation.setText(this.occu);
            FragmentProfileUpdate.occIdFromBottomSheet=this.id;
            FragmentProfileUpdate.bottomSheetFragment.dismiss();
            FragmentProfileUpdate.occuId="";
            FragmentProfileUpdate.exType.setText("");
            FragmentProfileUpdate.bottomSheetFragment.dismiss();
        } catch (Exception e) {
        }

        try {

            // FragmentSearch gets only the text and id; its type fields are left as they were.
            FragmentSearch.exOccupation.setText(this.occu);
            FragmentSearch.occIdFromBottomSheet=this.id;
            FragmentSearch.bottomSheetFragment.dismiss();

        } catch (Exception e) {
        }


    }
}
