/*
 * Binds SearchblooodBeam donors into row_blood_donor rows on the AdapterPaging base, which handles
 * the progress row and next-page requests. Every field is plain text from the bean, with age and
 * gender joined as "age, gender" and city and state as "city, state". The call button passes the
 * donor's mobile number to the SearchBloodGroup fragment.
 */
package com.talvonix.brahman.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.talvonix.brahman.bean.SearchblooodBeam;
import com.talvonix.brahman.fragement.SearchBloodGroup;
import com.galvolio.brahman.R;

import java.util.ArrayList;

/**
 * Rows of the blood donors found. A null item is the progress row shown while the next page loads.
 * A row's call button calls the donor through SearchBloodGroup.CallPhone.
 */
public class AdapterSearchBlood extends AdapterPaging<SearchblooodBeam> {

    private Activity activity;
    private SearchBloodGroup fragment;

    /**
     * The list and recycler view go to AdapterPaging. The fragment is where the call button
     * reports.
     */
    public AdapterSearchBlood(Activity activity, ArrayList<SearchblooodBeam> mList, RecyclerView recyclerView, SearchBloodGroup fragment) {
        super(mList, recyclerView);
        this.activity = activity;
        this.fragment = fragment;
    }

    @Override
    RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return new DonorViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_blood_donor, parent, false));
    }

    @Override
    void onBindItem(RecyclerView.ViewHolder holder, final SearchblooodBeam bean) {
        DonorViewHolder h = (DonorViewHolder) holder;
        h.tvName.setText(bean.getName());
        h.tvBloodGroup.setText(bean.getBlood_group());
        // Age "27" and gender "Male" show as "27, Male".
        h.tvAgeGender.setText(bean.getAge() + ", " + bean.getGender());
        h.tvPlace.setText(bean.getCity() + ", " + bean.getState());
        h.tvMobile.setText(bean.getMobile_number());
        // Reset on each bind, so a recycled row calls the donor it shows now and not the one it
        // showed before.
        h.btnCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.CallPhone(bean.getMobile_number());
            }
        });
    }

    /**
     * Looks up the row's views once, when the row is inflated. Binding then only sets their text
     * and the call listener.
     */
    static class DonorViewHolder extends RecyclerView.ViewHolder {
        TextView tvName, tvBloodGroup, tvAgeGender, tvPlace, tvMobile;
        Button btnCall;

        DonorViewHolder(View v) {
            super(v);
            tvName = (TextView) v.findViewById(R.id.tvDonorName);
            tvBloodGroup = (TextView) v.findViewById(R.id.tvDonorBloodGroup);
            tvAgeGender = (TextView) v.findViewById(R.id.tvDonorAgeGender);
            tvPlace = (TextView) v.findViewById(R.id.tvDonorPlace);
            tvMobile = (TextView) v.findViewById(R.id.tvDonorMobile);
            btnCall = (Button) v.findViewById(R.id.btnCallDonor);
        }
    }
}
