package com.talvonix.brahman.adapter;

import android.app.Activity;

import com.talvonix.brahman.fragement.Occupation_BottomSheetFragment;

import org.json.JSONArray;

/**
 * Rows of the occupation sheet. Tapping a row hands its name and id back to the sheet through getIdOfSelectedOccupation.
 */
public class AdapterOccupation extends AdapterSheetRows {

    private Occupation_BottomSheetFragment fragment;

    public AdapterOccupation(Activity context, JSONArray mList, Occupation_BottomSheetFragment fragment) {
        super(context, mList);
        this.fragment = fragment;
    }

    @Override
    void picked(String name, String id) {
        fragment.getIdOfSelectedOccupation(name, id);
    }
}
