package com.talvonix.brahman.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.talvonix.brahman.activity.authentication.OthersNormalProfile;
import com.talvonix.brahman.bean.ToidaysBean;
import com.talvonix.brahman.fragement.FragmentFavList;
import com.galvolio.brahman.R;

import java.util.ArrayList;

/**
 * Rows of the member's favourites (FragmentFavList). A null item is the progress row shown while the
 * next page loads. A row opens the favourite's profile, OthersNormalProfile; returning to the list
 * reloads it, so a member taken out of favourites there is gone.
 */
public class AdapterFavourites extends AdapterPaging<ToidaysBean> {

    private Activity activity;
    private FragmentFavList fragment;

    public AdapterFavourites(Activity activity, ArrayList<ToidaysBean> mList, RecyclerView recyclerView, FragmentFavList fragment) {
        super(mList, recyclerView);
        this.activity = activity;
        this.fragment = fragment;
    }

    @Override
    RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return new MemberViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_member, parent, false));
    }

    @Override
    void onBindItem(RecyclerView.ViewHolder holder, final ToidaysBean bean) {
        MemberViewHolder h = (MemberViewHolder) holder;
        h.tvName.setText(bean.getName());
        h.tvDetails.setText(TextUtils.isEmpty(bean.getAge()) ? bean.getGender() : "Age " + bean.getAge() + ", " + bean.getGender());
        h.tvPlace.setText(bean.getCity() + ", " + bean.getState());
        if (TextUtils.isEmpty(bean.getProfile_image())) {
            h.ivPhoto.setImageResource(R.drawable.gif);
        } else {
            Picasso.with(activity).load(bean.getProfile_image()).placeholder(R.drawable.gif).error(R.drawable.gif).into(h.ivPhoto);
        }
        h.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.startActivity(new Intent(activity, OthersNormalProfile.class).putExtra("token", bean.getToken()));
            }
        });
    }

    static class MemberViewHolder extends RecyclerView.ViewHolder {
        ImageView ivPhoto;
        TextView tvName, tvDetails, tvPlace;

        MemberViewHolder(View v) {
            super(v);
            ivPhoto = (ImageView) v.findViewById(R.id.ivMemberPhoto);
            tvName = (TextView) v.findViewById(R.id.tvMemberName);
            tvDetails = (TextView) v.findViewById(R.id.tvMemberDetails);
            tvPlace = (TextView) v.findViewById(R.id.tvMemberPlace);
        }
    }
}
