package com.talvonix.brahman.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvonix.brahman.fragement.MaritalStatus_BottomSheetFragment;
import com.galvolio.brahman.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Rows of the marital status sheet, one per {id, name} object of the server's list. Tapping a row hands
 * its name and id back to the sheet through getIdOfSelected.
 */
public class AdapterMaritalStatus extends RecyclerView.Adapter<AdapterMaritalStatus.MyViewHolder> {

    private Activity context;
    private JSONArray mList;
    private MaritalStatus_BottomSheetFragment fragment;

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;

        public MyViewHolder(View v) {
            super(v);
            tvName = (TextView) v.findViewById(R.id.tvRegSheetName);
        }
    }

    public AdapterMaritalStatus(Activity context, JSONArray mList, MaritalStatus_BottomSheetFragment fragment) {
        this.context = context;
        this.mList = mList;
        this.fragment = fragment;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.reg_sheet_row, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final JSONObject item = mList.optJSONObject(position);
        holder.tvName.setText(item.optString("name"));
        holder.tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.getIdOfSelected(item.optString("name"), item.optString("id"));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.length();
    }
}
