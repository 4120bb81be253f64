/*
 * Shows SearchResultBean members in the shared row_member layout, while AdapterPaging handles
 * progress rows and paging. onBindItem passes ready-made display strings to MemberViewHolder.bind.
 * It also makes a tap start the screen returned by profileScreen, with the member's token as the
 * "token" extra. profileScreen is package-visible and not final, so a subclass can send taps to
 * another screen.
 */
package com.talvonix.brahman.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.galvolio.brahman.R;

import java.util.ArrayList;

/**
 * Rows of the partner search results. A null item is the progress row shown while the next page
 * loads. A row opens the member's full (life-partner) profile, OthersProfile.
 */
public class AdapterSearchResult extends AdapterPaging<SearchResultBean> {

    /**
     * Used both to load photos with Picasso and to start the profile activity.
     */
    private Context context;

    public AdapterSearchResult(Context context, ArrayList<SearchResultBean> mList, RecyclerView recyclerView) {
        super(mList, recyclerView);
        this.context = context;
    }

    @Override
    RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return new MemberViewHolder(parent);
    }

    @Override
    void onBindItem(RecyclerView.ViewHolder holder, final SearchResultBean bean) {
        MemberViewHolder h = (MemberViewHolder) holder;
        // The place is built here as "city, state". bind takes finished strings so that it doesn't
        // depend on SearchResultBean.
        h.bind(context, bean.getName(), bean.getAge(), bean.getGender(), bean.getCity() + ", " + bean.getState(), bean.getProfile_image());
        h.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The token extra tells the profile screen which member to show. The class comes
                // from profileScreen, so the destination can change without rewriting this
                // listener.
                context.startActivity(new Intent(context, profileScreen()).putExtra("token", bean.getToken()));
            }
        });
    }

    /** The profile a row opens: the full (life-partner) one here. */
    Class<?> profileScreen() {
        return OthersProfile.class;
    }

    /** A member row (row_member), as the search results and the favourites show one. */
    static class MemberViewHolder extends RecyclerView.ViewHolder {
        ImageView ivPhoto;
        TextView tvName, tvDetails, tvPlace;

        /**
         * Inflates row_member from the parent itself, so a caller only needs the parent view.
         */
        MemberViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_member, parent, false));
            ivPhoto = (ImageView) itemView.findViewById(R.id.ivMemberPhoto);
            tvName = (TextView) itemView.findViewById(R.id.tvMemberName);
            tvDetails = (TextView) itemView.findViewById(R.id.tvMemberDetails);
            tvPlace = (TextView) itemView.findViewById(R.id.tvMemberPlace);
        }

        void bind(Context context, String name, String age, String gender, String place, String image) {
            tvName.setText(name);
            // With no age, the details line is just the gender. Otherwise age "29" and "Female"
            // give "Age 29, Female".
            tvDetails.setText(TextUtils.isEmpty(age) ? gender : "Age " + age + ", " + gender);
            tvPlace.setText(place);
            // A missing image sets the gif drawable directly. Otherwise Picasso loads the URL and
            // shows the same drawable while loading and if loading fails.
            if (TextUtils.isEmpty(image)) {
                ivPhoto.setImageResource(R.drawable.gif);
            } else {
                Picasso.with(context).load(image).placeholder(R.drawable.gif).error(R.drawable.gif).into(ivPhoto);
            }
        }
    }
}
