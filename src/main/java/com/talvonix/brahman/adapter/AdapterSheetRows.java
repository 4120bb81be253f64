/*
 * Shows a JSONArray of server objects as one-text rows in sheet_row, reading each object's "name"
 * and "id" with optString. Subclasses supply only picked(), which receives each row tap. Every
 * picker sheet therefore shares the same binding and click handling.
 */
package com.talvonix.brahman.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvolio.brahman.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Rows of a picker sheet, one per {id, name} object of the server's list. Tapping a row hands its
 * name and id to picked(), which each sheet's adapter passes back to its sheet.
 */
public abstract class AdapterSheetRows extends RecyclerView.Adapter<AdapterSheetRows.MyViewHolder> {

    private Activity context;
    /**
     * Array of {id, name} objects. A null array gives zero rows.
     */
    private JSONArray mList;

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;

        public MyViewHolder(View v) {
            super(v);
            tvName = (TextView) v.findViewById(R.id.tvSheetName);
        }
    }

    AdapterSheetRows(Activity context, JSONArray mList) {
        this.context = context;
        this.mList = mList;
    }

    /**
     * Receives the tapped row's name and id as strings. optString turns a missing key into an
     * empty string rather than throwing.
     */
    abstract void picked(String name, String id);

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sheet_row, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The item is read by position and captured as final. The listener then reports this row's
        // values until the next bind replaces it.
        final JSONObject item = mList.optJSONObject(position);
        holder.tvName.setText(item.optString("name"));
        // Only the name TextView takes the tap, so the clickable area is that view's bounds.
        holder.tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picked(item.optString("name"), item.optString("id"));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.length();
    }
}
