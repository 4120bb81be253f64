/*
 * Binds each LocalBean of a page into a row_local_business row. AdapterPaging decides whether a
 * position gets this row or the progress row, and asks for the next page while scrolling. The text
 * fields are copied straight from the bean. The two buttons pass the bean's mobile number or
 * business id to the ActivityLocalData given to the constructor, and that activity does the
 * calling and the deleting.
 */
package com.talvonix.brahman.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.talvonix.brahman.activity.authentication.ActivityLocalData;
import com.talvonix.brahman.bean.LocalBean;
import com.galvolio.brahman.R;

import java.util.ArrayList;

/**
 * Rows of the local businesses of one category. A null item is the progress row shown while the
 * next page loads. Each row calls the business through ActivityLocalData.call; the member's own
 * business (is_my_business "1") also gets a delete button, which goes through
 * ActivityLocalData.deleteBusiness.
 */
public class AdapterLocalData extends AdapterPaging<LocalBean> {

    /**
     * Receiver of the call and delete actions. Every row's click listeners use it.
     */
    private ActivityLocalData activity;

    /**
     * mList and recyclerView go to AdapterPaging. It reads the list to build rows and listens to
     * recyclerView's scrolling to ask for more pages.
     */
    public AdapterLocalData(ActivityLocalData activity, ArrayList<LocalBean> mList, RecyclerView recyclerView) {
        super(mList, recyclerView);
        this.activity = activity;
    }

    @Override
    RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return new BusinessViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_local_business, parent, false));
    }

    @Override
    void onBindItem(RecyclerView.ViewHolder holder, final LocalBean bean) {
        BusinessViewHolder h = (BusinessViewHolder) holder;
        h.tvCompany.setText(bean.getCompany_name());
        h.tvType.setText(bean.getBusiness_type());
        h.tvOwner.setText(bean.getUser_name());
        // Joins address, city and state with commas, so "12 Main Rd", "Indore" and "MP" show as
        // "12 Main Rd, Indore, MP".
        h.tvAddress.setText(bean.getAddress() + ", " + bean.getCity() + ", " + bean.getState());
        h.tvMobile.setText(bean.getMobile_number());
        h.tvLandline.setText(bean.getLandline_number());
        h.tvEmail.setText(bean.getEmail());
        // Holders are recycled, so the listeners are set again on every bind. Each bind replaces
        // the previous listener, and a tap acts on the bean the row shows now.
        h.btnCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.call(bean.getMobile_number());
            }
        });
        // Visibility is set both ways on every bind. A recycled row that showed the button for the
        // member's own business hides it again for someone else's. Only the exact string "1" shows
        // the button.
        h.btnDelete.setVisibility(bean.getIs_my_business().equals("1") ? View.VISIBLE : View.GONE);
        h.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.deleteBusiness(bean.getBusiness_id());
            }
        });
    }

    /**
     * Looks up each child view once, when the row is created, so binding doesn't search the layout
     * again.
     */
    static class BusinessViewHolder extends RecyclerView.ViewHolder {
        TextView tvCompany, tvType, tvOwner, tvAddress, tvMobile, tvLandline, tvEmail;
        Button btnCall, btnDelete;

        BusinessViewHolder(View v) {
            super(v);
            tvCompany = (TextView) v.findViewById(R.id.tvBusinessCompany);
            tvType = (TextView) v.findViewById(R.id.tvBusinessType);
            tvOwner = (TextView) v.findViewById(R.id.tvBusinessOwner);
            tvAddress = (TextView) v.findViewById(R.id.tvBusinessAddress);
            tvMobile = (TextView) v.findViewById(R.id.tvBusinessMobile);
            tvLandline = (TextView) v.findViewById(R.id.tvBusinessLandline);
            tvEmail = (TextView) v.findViewById(R.id.tvBusinessEmail);
            btnCall = (Button) v.findViewById(R.id.btnCallBusiness);
            btnDelete = (Button) v.findViewById(R.id.btnDeleteBusiness);
        }
    }
}
