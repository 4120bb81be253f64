package com.talvonix.brahman.adapter;

import android.app.Activity;

import com.talvonix.brahman.fragement.MaritalStatus_BottomSheetProfileFragment;

import org.json.JSONArray;

/**
 * Rows of My profile's marital status sheet. Tapping a row hands its name and id back to the sheet through getIdOfSelected.
 */
public class AdapterMaritalStatusProfile extends AdapterSheetRows {

    private MaritalStatus_BottomSheetProfileFragment fragment;

    public AdapterMaritalStatusProfile(Activity context, JSONArray mList, MaritalStatus_BottomSheetProfileFragment fragment) {
        super(context, mList);
        this.fragment = fragment;
    }

    @Override
    void picked(String name, String id) {
        fragment.getIdOfSelected(name, id);
    }
}
