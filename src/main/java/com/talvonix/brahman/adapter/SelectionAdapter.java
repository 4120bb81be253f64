/*
 * Shows SelectionBean rows in a RecyclerView using a row layout chosen by the caller, and sends
 * each tapped name back to the SelectionActivity. Each holder looks up its name and code views
 * once, and onBindViewHolder fills them from the bean at that position. Tapping a name passes that
 * bean's id and name to the activity's getAllResult. The list is read directly on every bind, so
 * changes to it appear once the adapter is notified.
 */
package com.talvonix.brahman.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvonix.brahman.activity.authentication.SelectionActivity;
import com.talvonix.brahman.bean.SelectionBean;
import com.galvolio.brahman.R;

import java.util.List;

public class SelectionAdapter extends RecyclerView.Adapter<SelectionAdapter.RestaurantViewHolder> {

    private StateAdapterInterface mListener;
    private List<SelectionBean> stateList;
    private int rowLayout;
    private SelectionActivity mActivity;

    /**
     * Caches the two TextViews so binding skips repeated findViewById lookups. Both ids must exist
     * in whatever rowLayout is passed to the adapter.
     */
    public static class RestaurantViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name, tv_code;

        public RestaurantViewHolder(View v) {
            super(v);
            tv_name = (TextView) v.findViewById(R.id.rt_state_tv_name);
            tv_code = (TextView) v.findViewById(R.id.rt_state_tv_code);
        }
    }

    public SelectionAdapter(List<SelectionBean> stateList, int rowLayout, SelectionActivity mActivity) {
        this.stateList = stateList;
        this.rowLayout = rowLayout;
        this.mActivity = mActivity;
    }

    @Override
    public RestaurantViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating against the parent without attaching gives the row the RecyclerView's layout
        // params, and the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(rowLayout, viewGroup, false);
        return new RestaurantViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RestaurantViewHolder viewHolder, final int position) {
        // An empty id hides the code view, and a null id would throw here, so every bean needs a
        // non-null id. Holders are recycled, so visibility is set in both branches rather than
        // carried over from an earlier bind.
        if (stateList.get(position).getId().equalsIgnoreCase("")) {
            viewHolder.tv_code.setVisibility(View.GONE);
        } else {
            viewHolder.tv_code.setVisibility(View.VISIBLE);
            viewHolder.tv_code.setVisibility(View.GONE);
            viewHolder.tv_code.setText(stateList.get(position).getId());
        }
        viewHolder.tv_name.setText(stateList.get(position).getName());

        viewHolder.tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured at bind time, so the tap reports the bean that sat at that
                // index when the row was bound.
                mActivity.getAllResult(stateList.get(position).getId(), stateList.get(position).getName());
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
        return stateList == null ? 0 : stateList.size();
    }

    public interface StateAdapterInterface {
        public void onAdapterClick(String state_id, String state_name, String state_code);

    }
}
