package com.talvonix.brahman.adapter;

import android.app.Activity;

import com.talvonix.brahman.fragement.SubCaste_BottomSheetFragment;

import org.json.JSONArray;

/**
 * Rows of the sub-caste sheet. Tapping a row hands its name and id back to the sheet through getIdOfSelected.
 */
public class AdapterSubCaste extends AdapterSheetRows {

    private SubCaste_BottomSheetFragment fragment;

    public AdapterSubCaste(Activity context, JSONArray mList, SubCaste_BottomSheetFragment fragment) {
        super(context, mList);
        this.fragment = fragment;
    }

    @Override
    void picked(String name, String id) {
        fragment.getIdOfSelected(name, id);
    }
}
