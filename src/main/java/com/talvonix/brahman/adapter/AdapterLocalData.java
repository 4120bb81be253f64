package com.talvonix.brahman.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.talvonix.brahman.activity.authentication.ActivityLocalData;
import com.talvonix.brahman.bean.LocalBean;
import com.talvonix.brahman.interfaces.OnLoadMoreListener;
import com.galvolio.brahman.R;

import java.util.ArrayList;

/**
 * Rows of the local businesses of one category. A null item is the progress row shown while the
 * next page loads. Each row calls the business through ActivityLocalData.call; the member's own
 * business (is_my_business "1") also gets a delete button, which goes through
 * ActivityLocalData.deleteBusiness.
 */
public class AdapterLocalData extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    private ActivityLocalData activity;
    private ArrayList<LocalBean> mList;
    // The next page is asked for when the last row is this close to the end of the list.
    private int visibleThreshold = 2;
    private boolean loading;
    private OnLoadMoreListener onLoadMoreListener;

    public AdapterLocalData(ActivityLocalData activity, ArrayList<LocalBean> mList, RecyclerView recyclerView) {
        this.activity = activity;
        this.mList = mList;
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
            return new BusinessViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_local_business, parent, false));
        }
        return new ProgressViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_services_progress, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BusinessViewHolder) {
            final LocalBean bean = mList.get(position);
            BusinessViewHolder h = (BusinessViewHolder) holder;
            h.tvCompany.setText(bean.getCompany_name());
            h.tvType.setText(bean.getBusiness_type());
            h.tvOwner.setText(bean.getUser_name());
            h.tvAddress.setText(bean.getAddress() + ", " + bean.getCity() + ", " + bean.getState());
            h.tvMobile.setText(bean.getMobile_number());
            h.tvLandline.setText(bean.getLandline_number());
            h.tvEmail.setText(bean.getEmail());
            h.btnCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.call(bean.getMobile_number());
                }
            });
            h.btnDelete.setVisibility(bean.getIs_my_business().equals("1") ? View.VISIBLE : View.GONE);
            h.btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.deleteBusiness(bean.getBusiness_id());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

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

    static class ProgressViewHolder extends RecyclerView.ViewHolder {
        ProgressViewHolder(View v) {
            super(v);
        }
    }
}
