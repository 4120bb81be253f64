package com.talvonix.brahman.adapter;

import android.app.Activity;

import com.talvonix.brahman.fragement.Type_BottomSheetFragment;

import org.json.JSONArray;

/**
 * Rows of the caste type sheet. Tapping a row hands its name and id back to the sheet through getIdOfSelected.
 */
public class AdapterGotraType extends AdapterSheetRows {

    private Type_BottomSheetFragment fragment;

    public AdapterGotraType(Activity context, JSONArray mList, Type_BottomSheetFragment fragment) {
        super(context, mList);
        this.fragment = fragment;
    }

    @Override
    void picked(String name, String id) {
        fragment.getIdOfSelected(name, id);
    }
}
