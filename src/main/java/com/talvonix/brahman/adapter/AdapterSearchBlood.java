package com.talvonix.brahman.adapter;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.talvonix.brahman.bean.SearchblooodBeam;
import com.talvonix.brahman.fragement.SearchBloodGroup;
import com.talvonix.brahman.interfaces.OnLoadMoreListener;
import com.galvolio.brahman.R;

import java.util.ArrayList;

/**
 * Rows of the blood donors found. A null item is the progress row shown while the next page loads.
 * A row's call button calls the donor through SearchBloodGroup.CallPhone.
 */
public class AdapterSearchBlood extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    private Activity activity;
    private ArrayList<SearchblooodBeam> mList;
    private SearchBloodGroup fragment;
    // The next page is asked for when the last row is this close to the end of the list.
    private int visibleThreshold = 2;
    private boolean loading;
    private OnLoadMoreListener onLoadMoreListener;

    public AdapterSearchBlood(Activity activity, ArrayList<SearchblooodBeam> mList, RecyclerView recyclerView, SearchBloodGroup fragment) {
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
            return new DonorViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_blood_donor, parent, false));
        }
        return new ProgressViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_services_progress, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DonorViewHolder) {
            final SearchblooodBeam bean = mList.get(position);
            DonorViewHolder h = (DonorViewHolder) holder;
            h.tvName.setText(bean.getName());
            h.tvBloodGroup.setText(bean.getBlood_group());
            h.tvAgeGender.setText(bean.getAge() + ", " + bean.getGender());
            h.tvPlace.setText(bean.getCity() + ", " + bean.getState());
            h.tvMobile.setText(bean.getMobile_number());
            h.btnCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragment.CallPhone(bean.getMobile_number());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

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

    static class ProgressViewHolder extends RecyclerView.ViewHolder {
        ProgressViewHolder(View v) {
            super(v);
        }
    }
}
