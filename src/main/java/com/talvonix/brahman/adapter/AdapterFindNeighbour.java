package com.talvonix.brahman.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.talvonix.brahman.activity.authentication.OthersNormalProfile;
import com.talvonix.brahman.bean.SearchResultBean;

import java.util.ArrayList;

/**
 * Rows of members near the device (find neighbours, nearest first) and of the member directory,
 * shown as search results are. A row opens the member's profile, OthersNormalProfile.
 */
public class AdapterFindNeighbour extends AdapterSearchResult {

    public AdapterFindNeighbour(Context context, ArrayList<SearchResultBean> mList, RecyclerView recyclerView) {
        super(context, mList, recyclerView);
    }

    @Override
    Class<?> profileScreen() {
        return OthersNormalProfile.class;
    }
}
