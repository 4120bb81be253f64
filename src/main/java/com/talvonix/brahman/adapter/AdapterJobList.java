/*
 * Fills the job rows for the paging list. AdapterPaging holds the list, the progress row for null
 * items and the scroll handling, and calls onCreateItemViewHolder and onBindItem for real jobs.
 * Each bind compares the job's poster token with the member's saved token to decide whether delete
 * is shown. Delete hands the job's id to FragmentJobsList.deletePost, which makes the request and
 * updates the list.
 */
package com.talvonix.brahman.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.talvonix.brahman.bean.JobListBean;
import com.talvonix.brahman.fragement.jobfragment.FragmentJobsList;
import com.talvonix.brahman.helper.SharedPreferenceVariable;
import com.galvolio.brahman.R;

import java.util.ArrayList;

/**
 * Rows of the job list. A null item is the progress row shown while the next page loads. The
 * poster of a job (the row's token is the member's own) gets a delete button, which goes through
 * FragmentJobsList.deletePost.
 */
public class AdapterJobList extends AdapterPaging<JobListBean> {

    private Activity activity;
    private FragmentJobsList fragment;

    public AdapterJobList(Activity activity, ArrayList<JobListBean> mList, RecyclerView recyclerView, FragmentJobsList fragment) {
        super(mList, recyclerView);
        this.activity = activity;
        this.fragment = fragment;
    }

    @Override
    RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        // Builds views for job rows only; the base class makes the progress row for null items.
        return new JobViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_job, parent, false));
    }

    @Override
    void onBindItem(RecyclerView.ViewHolder holder, final JobListBean bean) {
        JobViewHolder h = (JobViewHolder) holder;
        h.tvTitle.setText(bean.getTitle());
        h.tvDescription.setText(bean.getDescription());
        h.tvSalary.setText(bean.getSalary());
        h.tvDate.setText(bean.getCreated_datetime());
        // The saved token is read again on every bind, so rows that are rebound reflect any change
        // to it.
        String myToken = SharedPreferenceVariable.loadSavedPreferences(activity, "token");
        // Visibility is set both ways because holders are recycled. A holder that hid the button
        // for another member's job must show it again when it is rebound to one of the member's
        // own jobs.
        h.btnDelete.setVisibility(bean.getToken().equals(myToken) ? View.VISIBLE : View.GONE);
        // The listener is replaced on every bind so it holds this row's bean, not the job the
        // holder showed before.
        h.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.deletePost(bean.getId());
            }
        });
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
}
