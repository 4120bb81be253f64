package com.talvonix.brahman.adapter;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvonix.brahman.bean.GalvolioBhawanBean;
import com.talvonix.brahman.fragement.FragmentSamaajBhawan;
import com.talvonix.brahman.interfaces.OnLoadMoreListener;
import com.galvolio.brahman.R;

import java.util.ArrayList;

/**
 * Rows of the samaaj bhawan list: the hall's images in a swipeable gallery, its name, place and
 * contact details. A null item is the progress row shown while the next page loads.
 */
public class AdapterSamajikBhawan extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    private Activity activity;
    private ArrayList<GalvolioBhawanBean> mList;
    private FragmentSamaajBhawan fragment;
    // The next page is asked for when the last row is this close to the end of the list.
    private int visibleThreshold = 2;
    private boolean loading;
    private OnLoadMoreListener onLoadMoreListener;

    public AdapterSamajikBhawan(Activity activity, ArrayList<GalvolioBhawanBean> mList, RecyclerView recyclerView, FragmentSamaajBhawan fragment) {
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
            return new BhawanViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_bhawan, parent, false));
        }
        return new ProgressViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_content_progress, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BhawanViewHolder) {
            GalvolioBhawanBean bean = mList.get(position);
            BhawanViewHolder h = (BhawanViewHolder) holder;
            // A hall without images shows no gallery.
            h.vpGallery.setVisibility(bean.getImages().isEmpty() ? View.GONE : View.VISIBLE);
            h.vpGallery.setAdapter(new GalleryViewPagerAdapter(activity, bean.getImages()));
            h.tvName.setText(bean.getName());
            h.tvPlace.setText(activity.getResources().getString(R.string.content_place, bean.getPlace(),
                    activity.getResources().getString(R.string.content_place, bean.getCity(), bean.getState())));
            h.tvMobile.setText(activity.getResources().getString(R.string.bhawan_mobile, bean.getMobile_number()));
            h.tvEmail.setVisibility(TextUtils.isEmpty(bean.getEmail()) ? View.GONE : View.VISIBLE);
            h.tvEmail.setText(activity.getResources().getString(R.string.bhawan_email, bean.getEmail()));
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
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

    static class ProgressViewHolder extends RecyclerView.ViewHolder {
        ProgressViewHolder(View v) {
            super(v);
        }
    }
}
