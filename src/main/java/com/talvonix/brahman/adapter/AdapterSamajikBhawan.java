/*
 * Fills row_bhawan rows with GalvolioBhawanBean data. AdapterPaging chooses between hall rows and
 * the progress row and asks for further pages. Each bind builds a new GalleryViewPagerAdapter over
 * the hall's image list. Place, mobile and email are formatted through the activity's string
 * resources.
 */
package com.talvonix.brahman.adapter;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvonix.brahman.bean.GalvolioBhawanBean;
import com.talvonix.brahman.fragement.FragmentSamaajBhawan;
import com.galvolio.brahman.R;

import java.util.ArrayList;

/**
 * Rows of the samaaj bhawan list: the hall's images in a swipeable gallery, its name, place and
 * contact details. A null item is the progress row shown while the next page loads.
 */
public class AdapterSamajikBhawan extends AdapterPaging<GalvolioBhawanBean> {

    /**
     * Supplies the string resources and the context for each gallery adapter.
     */
    private Activity activity;
    private FragmentSamaajBhawan fragment;

    public AdapterSamajikBhawan(Activity activity, ArrayList<GalvolioBhawanBean> mList, RecyclerView recyclerView, FragmentSamaajBhawan fragment) {
        super(mList, recyclerView);
        this.activity = activity;
        this.fragment = fragment;
    }

    @Override
    RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return new BhawanViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_bhawan, parent, false));
    }

    @Override
    void onBindItem(RecyclerView.ViewHolder holder, GalvolioBhawanBean bean) {
        BhawanViewHolder h = (BhawanViewHolder) holder;
        // A hall without images shows no gallery.
        h.vpGallery.setVisibility(bean.getImages().isEmpty() ? View.GONE : View.VISIBLE);
        // A new gallery adapter is made on every bind, so a recycled row never keeps the previous
        // hall's images.
        h.vpGallery.setAdapter(new GalleryViewPagerAdapter(activity, bean.getImages()));
        h.tvName.setText(bean.getName());
        // content_place is applied twice. The inner call formats city and state, and the outer
        // call combines the place with that result, so one two-slot pattern covers three parts.
        h.tvPlace.setText(activity.getResources().getString(R.string.content_place, bean.getPlace(),
                activity.getResources().getString(R.string.content_place, bean.getCity(), bean.getState())));
        h.tvMobile.setText(activity.getResources().getString(R.string.bhawan_mobile, bean.getMobile_number()));
        // The email line is hidden when the email is null or empty, as TextUtils.isEmpty judges
        // it. Visibility is set both ways on each bind so recycled rows stay correct.
        h.tvEmail.setVisibility(TextUtils.isEmpty(bean.getEmail()) ? View.GONE : View.VISIBLE);
        h.tvEmail.setText(activity.getResources().getString(R.string.bhawan_email, bean.getEmail()));
    }

    static class BhawanViewHolder extends RecyclerView.ViewHolder {
        ViewPager vpGallery;
        TextView tvName, tvPlace, tvMobile, tvEmail;

        BhawanViewHolder(View v) {
            super(v);
            vpGallery = (ViewPager) v.findViewById(R.id.vpBhawanGallery);
            tvName = (TextView) v.findViewById(R.id.tvBhawanName);
            tvPlace = (TextView) v.findViewById(R.id.tvBhawanPlace);
            tvMobile = (TextView) v.findViewById(R.id.tvBhawanMobile);
            tvEmail = (TextView) v.findViewById(R.id.tvBhawanEmail);
        }
    }
}
