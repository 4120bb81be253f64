package com.talvonix.brahman.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.talvonix.brahman.activity.authentication.OthersProfile;
import com.talvonix.brahman.bean.SearchResultBean;
import com.talvonix.brahman.interfaces.OnLoadMoreListener;
import com.galvolio.brahman.R;

import java.util.ArrayList;

/**
 * Rows of the partner search results. A null item is the progress row shown while the next page
 * loads. A row opens the member's full (life-partner) profile, OthersProfile.
 */
public class AdapterSearchResult extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    private Context context;
    private ArrayList<SearchResultBean> mList;
    // The next page is asked for when the last row is this close to the end of the list.
    private int visibleThreshold = 2;
    private boolean loading;
    private OnLoadMoreListener onLoadMoreListener;

    public AdapterSearchResult(Context context, ArrayList<SearchResultBean> mList, RecyclerView recyclerView) {
        this.context = context;
        this.mList = mList;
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
            return new MemberViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_member, parent, false));
        }
        return new ProgressViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_member_progress, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MemberViewHolder) {
            final SearchResultBean bean = mList.get(position);
            MemberViewHolder h = (MemberViewHolder) holder;
            h.tvName.setText(bean.getName());
            h.tvDetails.setText(TextUtils.isEmpty(bean.getAge()) ? bean.getGender() : "Age " + bean.getAge() + ", " + bean.getGender());
            h.tvPlace.setText(bean.getCity() + ", " + bean.getState());
            if (TextUtils.isEmpty(bean.getProfile_image())) {
                h.ivPhoto.setImageResource(R.drawable.gif);
            } else {
                Picasso.with(context).load(bean.getProfile_image()).placeholder(R.drawable.gif).error(R.drawable.gif).into(h.ivPhoto);
            }
            h.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, profileScreen()).putExtra("token", bean.getToken()));
                }
            });
        }
    }

    /** The profile a row opens: the full (life-partner) one here. */
    Class<?> profileScreen() {
        return OthersProfile.class;
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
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

    static class ProgressViewHolder extends RecyclerView.ViewHolder {
        ProgressViewHolder(View v) {
            super(v);
        }
    }
}
