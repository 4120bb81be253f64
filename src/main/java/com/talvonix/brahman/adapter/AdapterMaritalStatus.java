package com.talvonix.brahman.adapter;

import android.app.Activity;

import com.talvonix.brahman.fragement.MaritalStatus_BottomSheetFragment;

import org.json.JSONArray;

/**
 * Rows of the marital status sheet. Tapping a row hands its name and id back to the sheet through getIdOfSelected.
 */
public class AdapterMaritalStatus extends AdapterSheetRows {

    private MaritalStatus_BottomSheetFragment fragment;

    public AdapterMaritalStatus(Activity context, JSONArray mList, MaritalStatus_BottomSheetFragment fragment) {
        super(context, mList);
        this.fragment = fragment;
    }

    @Override
    void picked(String name, String id) {
        fragment.getIdOfSelected(name, id);
    }
}
