/*
 * Loads the gotra list from the server and shows it in a vertical list inside a bottom sheet, with
 * a progress bar while the GET request runs. When an item is picked, getIdOfSelected copies the
 * name and id into static fields of Registration2, ProfileForLifePartner and FragmentSearch, then
 * dismisses the sheet each of them holds. Those three screens share the result only through their
 * static fields, not through a listener.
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

import com.talvonix.brahman.activity.authentication.ProfileForLifePartner;
import com.talvonix.brahman.activity.authentication.Registration2;
import com.talvonix.brahman.adapter.AdapterGotraType;
import com.talvonix.brahman.helper.DialogBox;
import com.talvonix.brahman.helper.IsNetworkAvailable;
import com.talvonix.brahman.interfaces.VolleyResponseListener;
import com.talvonix.brahman.volleymultipart.VolleyUtils;
import com.galvolio.brahman.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class Type_BottomSheetFragment extends BottomSheetDialogFragment {
    RecyclerView rv;
    String typeName,typeId;
    ProgressBar pb;
    AdapterGotraType adap;
    Button btnok;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.occupation_bottom_sheet, container, false);
        btnok = view.findViewById(R.id.btnOk);
        pb = view.findViewById(R.id.pb);

        rv = view.findViewById(R.id.rvOccupation);
        // When offline, only the dialog appears, and the list stays empty for the life of this
        // view.
        if(!IsNetworkAvailable.isNetworkAvailable(getActivity())){
            DialogBox.showDialog(getActivity(),getActivity().getResources().getString(R.string.internet));
        }else {
            pb.setVisibility(View.VISIBLE);
            // The query string is joined straight onto the constant, so the constant must already
            // end where a parameter can follow.
            VolleyUtils.GET_METHOD(getActivity(), AppConstant.KEY_GOTRA_LIST + "lang_type=en", new VolleyResponseListener() {
                @Override
                public void onError(String message) {
                    pb.setVisibility(View.GONE);
                    DialogBox.showDialog(getActivity(), message);
                }

                @Override
                public void onResponse(Object resposne) {
                    pb.setVisibility(View.GONE);
                    JSONObject mr = null;
                    try {
                        mr = new JSONObject(resposne.toString());
                        // Only a status of "1" fills the list. Any other status, or JSON that
                        // fails to parse, leaves the sheet empty and shows no message.
                        if(mr.optString("status").equalsIgnoreCase("1")){

                            JSONArray data = mr.optJSONArray("data");
                            // The adapter gets this fragment along with the data array. The layout
                            // manager and adapter are attached only once data arrives.
                            adap = new AdapterGotraType(getActivity(),data,Type_BottomSheetFragment.this);
                            rv.setLayoutManager(new LinearLayoutManager(getActivity(),RecyclerView.VERTICAL,false));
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
            public void onClick(View v) {

            }
        });

        return view;
    }
    // Passes the selection to whichever screen opened this sheet and closes it there
    public void  getIdOfSelected(String typeName1,String typeid){
        // Kept in fields so the same values are written to every target screen below.
        this.typeName=typeName1;
        this.typeId=typeid;
        // Each target screen has its own try block. If one screen's static view or sheet is null,
        // the exception is caught and the next block still runs.
        try {
            Registration2.exCastType.setText(typeName);
            Registration2.castId = typeId;
            Registration2.bottomSheetFragment.dismiss();
        }catch (Exception e){

        }
        try {
            ProfileForLifePartner.exCastType.setText(typeName);
            ProfileForLifePartner.castId = typeId;
            ProfileForLifePartner.bottomSheetFragment.dismiss();
        }catch (Exception e){

        }
        try {
            FragmentSearch.exCastUnit.setText(typeName);
            FragmentSearch.castId = typeId;
            FragmentSearch.typeBottomSheetFragment.dismiss();

        }catch (Exception e){

        }

    }
}
