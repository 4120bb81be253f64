package com.talvonix.brahman.adapter;

import android.app.Activity;

import com.talvonix.brahman.fragement.EducationDetialsId_BottomSheetFragment;

import org.json.JSONArray;

/**
 * Rows of the education qualification sheet. Tapping a row hands its name and id back to the sheet through getIdOfSelected.
 */
public class AdapterEcucationQualification extends AdapterSheetRows {

    private EducationDetialsId_BottomSheetFragment fragment;

    public AdapterEcucationQualification(Activity context, JSONArray mList, EducationDetialsId_BottomSheetFragment fragment) {
        super(context, mList);
        this.fragment = fragment;
    }

    @Override
    void picked(String name, String id) {
        fragment.getIdOfSelected(name, id);
    }
}
