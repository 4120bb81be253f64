package com.talvonix.brahman.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.talvonix.brahman.activity.authentication.OthersNormalProfile;
import com.talvonix.brahman.bean.ToidaysBean;
import com.talvonix.brahman.fragement.FragmentFavList;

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
        return new AdapterSearchResult.MemberViewHolder(parent);
    }

    @Override
    void onBindItem(RecyclerView.ViewHolder holder, final ToidaysBean bean) {
        AdapterSearchResult.MemberViewHolder h = (AdapterSearchResult.MemberViewHolder) holder;
        h.bind(activity, bean.getName(), bean.getAge(), bean.getGender(), bean.getCity() + ", " + bean.getState(), bean.getProfile_image());
        h.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.startActivity(new Intent(activity, OthersNormalProfile.class).putExtra("token", bean.getToken()));
            }
        });
    }
}
