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

    private Context context;

    public AdapterSearchResult(Context context, ArrayList<SearchResultBean> mList, RecyclerView recyclerView) {
        super(mList, recyclerView);
        this.context = context;
    }

    @Override
    RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return new MemberViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_member, parent, false));
    }

    @Override
    void onBindItem(RecyclerView.ViewHolder holder, final SearchResultBean bean) {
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

    /** The profile a row opens: the full (life-partner) one here. */
    Class<?> profileScreen() {
        return OthersProfile.class;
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
}
