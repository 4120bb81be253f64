/*
 * Gives the anniversary tab the same rows as today's birthdays. The class only forwards its
 * constructor arguments to AdapterTodyas and overrides nothing, so its behaviour is the base
 * class's.
 */
package com.talvonix.brahman.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.talvonix.brahman.bean.ToidaysBean;
import com.talvonix.brahman.fragement.todaystab.FragmentAnniversary;

import java.util.ArrayList;

/**
 * Rows of today's wedding anniversaries, shown as today's birthdays are.
 */
public class AdapterAnniversarys extends AdapterTodyas {

    public AdapterAnniversarys(Activity activity, ArrayList<ToidaysBean> mList, RecyclerView recyclerView, FragmentAnniversary fragment) {
        super(activity, mList, recyclerView, fragment);
    }
}
