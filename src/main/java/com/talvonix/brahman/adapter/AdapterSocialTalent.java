package com.talvonix.brahman.adapter;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvonix.brahman.bean.SocialTalent;
import com.talvonix.brahman.fragement.FragmentSocialTalent;
import com.talvonix.brahman.interfaces.OnLoadMoreListener;
import com.galvolio.brahman.R;

import java.util.ArrayList;

/**
 * Rows of the social talent list: the images in a swipeable gallery, then who, what and where. A
 * null item is the progress row shown while the next page loads.
 */
public class AdapterSocialTalent extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    private Activity activity;
    private ArrayList<SocialTalent> mList;
    private FragmentSocialTalent fragment;
    // The next page is asked for when the last row is this close to the end of the list.
    private int visibleThreshold = 2;
    private boolean loading;
    private OnLoadMoreListener onLoadMoreListener;

    public AdapterSocialTalent(Activity activity, ArrayList<SocialTalent> mList, RecyclerView recyclerView, FragmentSocialTalent fragment) {
        this.activity = activity;
        this.mList = mList;
        this.fragment = fragment;
        // The layout manager is set after this adapter is built, so it is read on each scroll.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int totalItemCount = linearLayoutManager.getItemCount();
                int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                if (dy > 0 && !loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                    loading = true;
                }
            }
        });
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /** A page has arrived: scrolling to the end may ask for the next one. */
    public void setLoaded() {
        loading = false;
    }

    @Override
    public int getItemViewType(int position) {
        return mList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_ITEM) {
            return new TalentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_talent, parent, false));
        }
        return new ProgressViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_content_progress, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TalentViewHolder) {
            SocialTalent bean = mList.get(position);
            TalentViewHolder h = (TalentViewHolder) holder;
            // An entry without images shows no gallery.
            h.vpGallery.setVisibility(bean.getImages().isEmpty() ? View.GONE : View.VISIBLE);
            h.vpGallery.setAdapter(new GalleryViewPagerAdapter(activity, bean.getImages()));
            h.tvName.setText(bean.getName());
            h.tvDescription.setText(bean.getDescription());
            h.tvPlace.setText(activity.getResources().getString(R.string.content_place, bean.getCity(), bean.getState()));
            h.tvDate.setText(bean.getDatetime());
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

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

    static class ProgressViewHolder extends RecyclerView.ViewHolder {
        ProgressViewHolder(View v) {
            super(v);
        }
    }
}
