/*
 * A form that adds a local business. Categories are loaded into the spinner when the view is
 * created, and state and city are chosen through SelectionActivity, whose result fills the stored
 * ids. Submitting checks fields in a fixed order and posts the ids, the entered text and the
 * current GPS position. A success dialog then replaces this screen with FragmentLocal. Choosing a
 * city needs a state first, and choosing a state again clears the city.
 */
package com.talvonix.brahman.fragement;

import com.talvonix.brahman.helper.AppConstant;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.talvonix.brahman.activity.authentication.SelectionActivity;
import com.talvonix.brahman.helper.DialogBox;
import com.talvonix.brahman.GPSTracker;
import com.talvonix.brahman.helper.IsNetworkAvailable;
import com.talvonix.brahman.helper.SharedPreferenceVariable;
import com.talvonix.brahman.interfaces.VolleyResponseListener;
import com.talvonix.brahman.navigationaldrawer.MainActivity;
import com.talvonix.brahman.volleymultipart.VolleyUtils;
import com.galvolio.brahman.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The form that adds a local business (FragmentLocal's "+"): its category, company name, contact
 * details, address, state and city, at the member's current location. After the server's answer
 * the category grid is shown again.
 */
public class FragmentBuinessDetails extends Fragment implements View.OnClickListener {

    /**
     * Request codes for SelectionActivity results; they match the "type" extras "2" and "3" sent
     * with them.
     */
    public static final int typeState = 2;
    public static final int TYpeCity = 3;

    Spinner spType;
    EditText exCompanyName, exEmail, exMobile, exLandline, exAddress, exState, exCity;
    Button btnSubmit;
    Context context;
    /**
     * An empty id means nothing has been chosen yet; validation refuses the form while either id
     * is empty.
     */
    String stateId = "", cityId = "";
    // The category ids, in the spinner's order; the first entry is the prompt.
    ArrayList<String> typeIds = new ArrayList<>();
    /**
     * Parallel to typeIds: the same index gives a category's name and its id.
     */
    ArrayList<String> typeNames = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.businessdetails, container, false);
        context = getActivity();
        spType = (Spinner) v.findViewById(R.id.spBusinessType);
        exCompanyName = (EditText) v.findViewById(R.id.exBusinessCompany);
        exEmail = (EditText) v.findViewById(R.id.exBusinessEmail);
        exMobile = (EditText) v.findViewById(R.id.exBusinessMobile);
        exLandline = (EditText) v.findViewById(R.id.exBusinessLandline);
        exAddress = (EditText) v.findViewById(R.id.exBusinessAddress);
        exState = (EditText) v.findViewById(R.id.exBusinessState);
        exCity = (EditText) v.findViewById(R.id.exBusinessCity);
        btnSubmit = (Button) v.findViewById(R.id.btnSubmitBusiness);
        exState.setOnClickListener(this);
        exCity.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);

        // Cleared so categories from an earlier view are not added twice; index 0 is then the
        // prompt with id "".
        typeIds.clear();
        typeNames.clear();
        typeIds.add("");
        typeNames.add(getString(R.string.services_select_business_type));
        // The adapter wraps typeNames itself, so categories added later show up after
        // notifyDataSetChanged.
        spType.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, typeNames));

        if (!IsNetworkAvailable.isNetworkAvailable(context)) {
            DialogBox.showDialog(context, context.getResources().getString(R.string.internet));
        } else {
            // Categories are requested only if a network is there when the view is created;
            // otherwise the spinner holds just the prompt.
            getBusinessTypes();
        }
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            MainActivity.toolbar.setVisibility(View.VISIBLE);
            MainActivity.tvTitle.setText(context.getResources().getString(R.string.services_add_business));
        } catch (Exception e) {
        }
    }

    /** The categories the spinner offers, from the same list the category grid shows. */
    private void getBusinessTypes() {
        // Sends the token, language and current position, the same values that submitting sends.
        VolleyUtils.POST_METHOD(context, AppConstant.KEY_GET_LOCAL_CAT, getLocationParams(), new VolleyResponseListener() {
            @Override
            public void onError(String message) {
                DialogBox.showDialog(context, message);
            }

            @Override
            public void onResponse(Object response) {
                try {
                    JSONObject jsonObj = new JSONObject(response.toString());
                    if (jsonObj.optString("status").equalsIgnoreCase("1")) {
                        JSONArray jArr = jsonObj.optJSONArray("data");
                        for (int i = 0; i < jArr.length(); i++) {
                            // Appended after the prompt, so spinner position i+1 maps to typeIds
                            // index i+1 for the i-th category.
                            typeIds.add(jArr.getJSONObject(i).optString("id"));
                            typeNames.add(jArr.getJSONObject(i).optString("name"));
                        }
                        ((ArrayAdapter) spType.getAdapter()).notifyDataSetChanged();
                    } else {
                        DialogBox.showDialog(context, jsonObj.optString("message"));
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exBusinessState:
                // A city of the old state no longer matches.
                cityId = "";
                exCity.setText("");
                // Type "2" with an empty id asks SelectionActivity for states.
                startActivityForResult(new Intent(context, SelectionActivity.class).putExtra("id", "").putExtra("type", "2"), typeState);
                break;
            case R.id.exBusinessCity:
                if (stateId.equalsIgnoreCase("")) {
                    DialogBox.showDialog(context, context.getResources().getString(R.string.statevalida));
                } else {
                    // Type "3" together with the chosen state id asks for that state's cities.
                    startActivityForResult(new Intent(context, SelectionActivity.class).putExtra("type", "3").putExtra("id", stateId), TYpeCity);
                }
                break;
            case R.id.btnSubmitBusiness:
                checkValidation();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed choice updates the id and text; a cancel keeps what was there.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case typeState:
                    stateId = data.getStringExtra("id");
                    exState.setText(data.getStringExtra("name"));
                    break;
                case TYpeCity:
                    cityId = data.getStringExtra("id");
                    exCity.setText(data.getStringExtra("name"));
                    break;
            }
        }
    }

    /** Only the first missing field is reported; email, landline and address may stay empty. */
    private void checkValidation() {
        // Catches both the prompt (0) and the spinner's -1 for no selection.
        if (spType.getSelectedItemPosition() <= 0) {
            DialogBox.showDialog(context, context.getResources().getString(R.string.typeofBusiness));
        } else if (TextUtils.isEmpty(exCompanyName.getText().toString().trim())) {
            DialogBox.showDialog(context, context.getResources().getString(R.string.companyname));
        } else if (exMobile.getText().toString().trim().length() != 10) {
            DialogBox.showDialog(context, context.getResources().getString(R.string.Mobile));
        } else if (stateId.equalsIgnoreCase("")) {
            DialogBox.showDialog(context, context.getResources().getString(R.string.statevalida));
        } else if (cityId.equalsIgnoreCase("")) {
            DialogBox.showDialog(context, context.getResources().getString(R.string.selectCity));
        } else if (!IsNetworkAvailable.isNetworkAvailable(context)) {
            DialogBox.showDialog(context, context.getResources().getString(R.string.internet));
        } else {
            // The loader is hidden in both reply callbacks.
            DialogBox.showLoader(getActivity(), false);
            submitBusiness();
        }
    }

    private void submitBusiness() {
        VolleyUtils.POST_METHOD(context, AppConstant.KEY_SUBMIT_BUISNESS, getParams(), new VolleyResponseListener() {
            @Override
            public void onError(String message) {
                DialogBox.hide();
                DialogBox.showDialog(context, message);
            }

            @Override
            public void onResponse(Object response) {
                DialogBox.hide();
                try {
                    JSONObject jsonObj = new JSONObject(response.toString());
                    if (jsonObj.optString("status").equalsIgnoreCase("1")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyDialogTheme);
                        // Not cancellable, so only the Ok button closes it and moves on.
                        builder.setMessage(jsonObj.optString("message")).setCancelable(false)
                                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        FragmentTransaction ft = getFragmentManager().beginTransaction();
                                        // Replaces this form in the drawer's frame with a new
                                        // FragmentLocal.
                                        ft.replace(R.id.framedrawer, new FragmentLocal());
                                        ft.commit();
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                        // The button is coloured after show(), since AlertDialog creates its
                        // buttons only then.
                        alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.colorPrimary));
                    } else {
                        DialogBox.showDialog(context, jsonObj.optString("message"));
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /** The token and the member's current position; the business is placed where the member is. */
    private Map<String, String> getLocationParams() {
        // A new GPSTracker on each call, so the position is read when the parameters are built, at
        // load or submit time.
        GPSTracker gps = new GPSTracker(context);
        Map<String, String> map = new HashMap<>();
        map.put("token", SharedPreferenceVariable.loadSavedPreferences(context, "token"));
        map.put("lang_type", "en");
        map.put("latitude", gps.getLatitude() + "");
        map.put("longitude", gps.getLongitude() + "");
        return map;
    }

    public Map<String, String> getParams() {
        // Starts from the location map, so the token, language and position go with the business
        // fields.
        Map<String, String> map = getLocationParams();
        // Safe only after checkValidation, which guarantees a position above 0 and so a real
        // category id.
        map.put("business_type", typeIds.get(spType.getSelectedItemPosition()));
        map.put("company_name", exCompanyName.getText().toString().trim());
        map.put("email", exEmail.getText().toString().trim());
        map.put("mobile_number", exMobile.getText().toString().trim());
        map.put("landline_number", exLandline.getText().toString().trim());
        map.put("address", exAddress.getText().toString().trim());
        // The chosen ids are sent, not the names shown in the boxes.
        map.put("state", stateId);
        map.put("city", cityId);
        return map;
    }
}
