/*
 * Shows ToidaysBean members in row_todays rows on AdapterPaging, which adds progress rows and asks
 * for further pages. Each bind sets the name, an optional age and the place. It loads the profile
 * photo with Picasso or falls back to the app logo. A tap opens OthersNormalProfile with the
 * member's token as the "token" extra.
 */
package com.talvonix.brahman.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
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
import com.galvolio.brahman.R;

import java.util.ArrayList;

/**
 * Rows of today's birthdays (and, through AdapterAnniversarys, anniversaries): photo, name, age and
 * place. A tap opens the member's profile. A null item is the progress row shown while the next page
 * loads.
 */
public class AdapterTodyas extends AdapterPaging<ToidaysBean> {

    private Activity activity;

    /**
     * mList and recyclerView go to AdapterPaging. The activity supplies resources and Picasso's
     * context, and starts the profile screen.
     */
    public AdapterTodyas(Activity activity, ArrayList<ToidaysBean> mList, RecyclerView recyclerView, Fragment fragment) {
        super(mList, recyclerView);
        this.activity = activity;
    }

    @Override
    RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return new MemberViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_todays, parent, false));
    }

    @Override
    void onBindItem(RecyclerView.ViewHolder holder, final ToidaysBean bean) {
        MemberViewHolder h = (MemberViewHolder) holder;
        h.tvName.setText(bean.getName());
        // With no age the age line is set blank rather than hidden. Otherwise todays_age formats
        // the age.
        h.tvAge.setText(TextUtils.isEmpty(bean.getAge()) ? "" : activity.getResources().getString(R.string.todays_age, bean.getAge()));
        h.tvPlace.setText(activity.getResources().getString(R.string.content_place, bean.getCity(), bean.getState()));
        // With no image the app logo shows at once. With an image, the gif shows while loading and
        // the logo shows if loading fails.
        if (TextUtils.isEmpty(bean.getProfile_image())) {
            h.ivPhoto.setImageResource(R.drawable.applogo);
        } else {
            Picasso.with(activity).load(bean.getProfile_image()).placeholder(R.drawable.gif).error(R.drawable.applogo).into(h.ivPhoto);
        }
        h.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search results open OthersProfile, but these rows open the normal profile
                // screen, keyed by the same "token" extra.
                activity.startActivity(new Intent(activity, OthersNormalProfile.class).putExtra("token", bean.getToken()));
            }
        });
    }

    static class MemberViewHolder extends RecyclerView.ViewHolder {
        ImageView ivPhoto;
        TextView tvName, tvAge, tvPlace;

        MemberViewHolder(View v) {
            super(v);
            ivPhoto = (ImageView) v.findViewById(R.id.ivTodaysPhoto);
            tvName = (TextView) v.findViewById(R.id.tvTodaysName);
            tvAge = (TextView) v.findViewById(R.id.tvTodaysAge);
            tvPlace = (TextView) v.findViewById(R.id.tvTodaysPlace);
        }
    }
}
