package com.talvonix.brahman.adapter;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.talvonix.brahman.bean.JobListBean;
import com.talvonix.brahman.fragement.jobfragment.FragmentJobsList;
import com.talvonix.brahman.helper.SharedPreferenceVariable;
import com.talvonix.brahman.interfaces.OnLoadMoreListener;
import com.galvolio.brahman.R;

import java.util.ArrayList;

/**
 * Rows of the job list. A null item is the progress row shown while the next page loads. The
 * poster of a job (the row's token is the member's own) gets a delete button, which goes through
 * FragmentJobsList.deletePost.
 */
public class AdapterJobList extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    private Activity activity;
    private ArrayList<JobListBean> mList;
    private FragmentJobsList fragment;
    // The next page is asked for when the last row is this close to the end of the list.
    private int visibleThreshold = 2;
    private boolean loading;
    private OnLoadMoreListener onLoadMoreListener;

    public AdapterJobList(Activity activity, ArrayList<JobListBean> mList, RecyclerView recyclerView, FragmentJobsList fragment) {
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
            return new JobViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_job, parent, false));
        }
        return new ProgressViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_services_progress, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof JobViewHolder) {
            final JobListBean bean = mList.get(position);
            JobViewHolder h = (JobViewHolder) holder;
            h.tvTitle.setText(bean.getTitle());
            h.tvDescription.setText(bean.getDescription());
            h.tvSalary.setText(bean.getSalary());
            h.tvDate.setText(bean.getCreated_datetime());
            String myToken = SharedPreferenceVariable.loadSavedPreferences(activity, "token");
            h.btnDelete.setVisibility(bean.getToken().equals(myToken) ? View.VISIBLE : View.GONE);
            h.btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragment.deletePost(bean.getId());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    static class JobViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle, tvDescription, tvSalary, tvDate;
        Button btnDelete;

        JobViewHolder(View v) {
            super(v);
            tvTitle = (TextView) v.findViewById(R.id.tvJobTitle);
            tvDescription = (TextView) v.findViewById(R.id.tvJobDescription);
            tvSalary = (TextView) v.findViewById(R.id.tvJobSalary);
            tvDate = (TextView) v.findViewById(R.id.tvJobDate);
            btnDelete = (Button) v.findViewById(R.id.btnDeleteJob);
        }
    }

    static class ProgressViewHolder extends RecyclerView.ViewHolder {
        ProgressViewHolder(View v) {
            super(v);
        }
    }
}
