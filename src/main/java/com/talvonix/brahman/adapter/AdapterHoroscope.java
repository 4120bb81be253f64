/*
 * Binds a JSON array of sign objects to grid cells. Each cell's name and image come from the
 * object at the same index. The click listener keeps that object, so the dialog it opens shows the
 * sign's "name" as its title and "description" as its message. Picasso loads the images, with the
 * gif drawable shown while loading and the app logo shown if loading fails.
 */
package com.talvonix.brahman.adapter;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.galvolio.brahman.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The horoscope grid: each sign's image and name. A tap shows that sign's text.
 */
public class AdapterHoroscope extends RecyclerView.Adapter<AdapterHoroscope.HoroViewHolder> {

    private Activity activity;
    private JSONArray data;

    public AdapterHoroscope(Activity activity, JSONArray data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public HoroViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HoroViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_horoscope, parent, false));
    }

    @Override
    public void onBindViewHolder(HoroViewHolder holder, int position) {
        // optJSONObject returns null when the value at a position is not an object. The item is
        // final so the click listener below can keep it.
        final JSONObject item = data.optJSONObject(position);
        holder.tvName.setText(item.optString("name"));
        // Picasso cancels any earlier load into the same ImageView, so a recycled cell does not
        // end up showing the image of the sign it held before.
        Picasso.with(activity).load(item.optString("image")).placeholder(R.drawable.gif).error(R.drawable.applogo).into(holder.ivHoro);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is built on the activity with its own theme. The OK button has a null
                // listener, so it only closes the dialog.
                new AlertDialog.Builder(activity, R.style.MyDialogTheme)
                        .setTitle(item.optString("name"))
                        .setMessage(item.optString("description"))
                        .setPositiveButton(R.string.ok, null)
                        .show();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null array gives an empty grid.
        return data == null ? 0 : data.length();
    }

    static class HoroViewHolder extends RecyclerView.ViewHolder {
        ImageView ivHoro;
        TextView tvName;

        HoroViewHolder(View v) {
            super(v);
            ivHoro = (ImageView) v.findViewById(R.id.ivHoro);
            tvName = (TextView) v.findViewById(R.id.tvHoroName);
        }
    }
}
