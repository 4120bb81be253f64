package com.talvonix.brahman.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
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
import com.talvonix.brahman.interfaces.OnLoadMoreListener;
import com.galvolio.brahman.R;

import java.util.ArrayList;

/**
 * Rows of today's birthdays (and, through AdapterAnniversarys, anniversaries): photo, name, age and
 * place. A tap opens the member's profile. A null item is the progress row shown while the next page
 * loads.
 */
public class AdapterTodyas extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    private Activity activity;
    private ArrayList<ToidaysBean> mList;
    // The next page is asked for when the last row is this close to the end of the list.
    private int visibleThreshold = 2;
    private boolean loading;
    private OnLoadMoreListener onLoadMoreListener;

    public AdapterTodyas(Activity activity, ArrayList<ToidaysBean> mList, RecyclerView recyclerView, Fragment fragment) {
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
            return new MemberViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_todays, parent, false));
        }
        return new ProgressViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_content_progress, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MemberViewHolder) {
            final ToidaysBean bean = mList.get(position);
            MemberViewHolder h = (MemberViewHolder) holder;
            h.tvName.setText(bean.getName());
            h.tvAge.setText(TextUtils.isEmpty(bean.getAge()) ? "" : activity.getResources().getString(R.string.todays_age, bean.getAge()));
            h.tvPlace.setText(activity.getResources().getString(R.string.content_place, bean.getCity(), bean.getState()));
            if (TextUtils.isEmpty(bean.getProfile_image())) {
                h.ivPhoto.setImageResource(R.drawable.applogo);
            } else {
                Picasso.with(activity).load(bean.getProfile_image()).placeholder(R.drawable.gif).error(R.drawable.applogo).into(h.ivPhoto);
            }
            h.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.startActivity(new Intent(activity, OthersNormalProfile.class).putExtra("token", bean.getToken()));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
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

    static class ProgressViewHolder extends RecyclerView.ViewHolder {
        ProgressViewHolder(View v) {
            super(v);
        }
    }
}
