/*
 * Binds SocialTalent entries into row_talent rows on AdapterPaging, which supplies the progress
 * rows and next-page requests. Each bind gives the row's ViewPager a new GalleryViewPagerAdapter
 * over the entry's images. It then sets name, description, place and date as text. These rows have
 * no click actions.
 */
package com.talvonix.brahman.adapter;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvonix.brahman.bean.SocialTalent;
import com.talvonix.brahman.fragement.FragmentSocialTalent;
import com.galvolio.brahman.R;

import java.util.ArrayList;

/**
 * Rows of the social talent list: the images in a swipeable gallery, then who, what and where. A
 * null item is the progress row shown while the next page loads.
 */
public class AdapterSocialTalent extends AdapterPaging<SocialTalent> {

    /**
     * Context for the gallery adapter and source of the content_place string.
     */
    private Activity activity;
    private FragmentSocialTalent fragment;

    public AdapterSocialTalent(Activity activity, ArrayList<SocialTalent> mList, RecyclerView recyclerView, FragmentSocialTalent fragment) {
        super(mList, recyclerView);
        this.activity = activity;
        this.fragment = fragment;
    }

    @Override
    RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return new TalentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_talent, parent, false));
    }

    @Override
    void onBindItem(RecyclerView.ViewHolder holder, SocialTalent bean) {
        TalentViewHolder h = (TalentViewHolder) holder;
        // An entry without images shows no gallery.
        h.vpGallery.setVisibility(bean.getImages().isEmpty() ? View.GONE : View.VISIBLE);
        // A new adapter on each bind keeps a recycled row from showing another entry's images. An
        // empty list still gets an adapter, though the pager is hidden.
        h.vpGallery.setAdapter(new GalleryViewPagerAdapter(activity, bean.getImages()));
        h.tvName.setText(bean.getName());
        h.tvDescription.setText(bean.getDescription());
        // content_place formats city and state here, the same resource the hall and birthday rows
        // use.
        h.tvPlace.setText(activity.getResources().getString(R.string.content_place, bean.getCity(), bean.getState()));
        h.tvDate.setText(bean.getDatetime());
    }

    /**
     * Looks up the gallery and text views once, when the row is inflated.
     */
    static class TalentViewHolder extends RecyclerView.ViewHolder {
        ViewPager vpGallery;
        TextView tvName, tvDescription, tvPlace, tvDate;

        TalentViewHolder(View v) {
            super(v);
            vpGallery = (ViewPager) v.findViewById(R.id.vpTalentGallery);
            tvName = (TextView) v.findViewById(R.id.tvTalentName);
            tvDescription = (TextView) v.findViewById(R.id.tvTalentDescription);
            tvPlace = (TextView) v.findViewById(R.id.tvTalentPlace);
            tvDate = (TextView) v.findViewById(R.id.tvTalentDate);
        }
    }
}
