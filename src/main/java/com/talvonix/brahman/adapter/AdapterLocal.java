/*
 * Shows a JSON array of categories as tiles. It reads each object's "name", "count" and "id" as
 * strings, and starts ActivityLocalData from the stored context with the id as an extra. Starting
 * an activity from a context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK, so this adapter
 * expects to be given an Activity.
 */
package com.talvonix.brahman.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvonix.brahman.activity.authentication.ActivityLocalData;
import com.galvolio.brahman.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The grid of local business categories: each tile shows the category's name and how many
 * businesses it has near the member. A tap opens ActivityLocalData with the category's "id".
 */
public class AdapterLocal extends RecyclerView.Adapter<AdapterLocal.CategoryViewHolder> {

    private Context context;
    private JSONArray jArr;

    public AdapterLocal(Context context, JSONArray jArr) {
        this.context = context;
        this.jArr = jArr;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_local_category, parent, false));
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        // Final, so the click listener keeps this tile's object rather than whatever the holder is
        // later rebound to.
        final JSONObject object = jArr.optJSONObject(position);
        holder.tvName.setText(object.optString("name"));
        // optString shows the count as text, so a number 12 is shown as "12", and a missing key
        // shows an empty string.
        holder.tvCount.setText(object.optString("count"));
        holder.llCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is passed as a String extra; a missing "id" is sent as an empty string.
                context.startActivity(new Intent(context, ActivityLocalData.class).putExtra("id", object.optString("id")));
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null array gives an empty grid.
        return jArr == null ? 0 : jArr.length();
    }

    static class CategoryViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llCategory;
        TextView tvName, tvCount;

        CategoryViewHolder(View v) {
            super(v);
            llCategory = (LinearLayout) v.findViewById(R.id.llCategory);
            tvName = (TextView) v.findViewById(R.id.tvCategoryName);
            tvCount = (TextView) v.findViewById(R.id.tvCategoryCount);
        }
    }
}
