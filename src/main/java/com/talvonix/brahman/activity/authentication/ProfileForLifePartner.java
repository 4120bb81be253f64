/*
 * Runs the second registration form for a life-partner profile. It prefills the form from saved
 * preferences and from a profile fetch, lets the user change values through pickers, a selection
 * screen and bottom sheets, and then posts everything in one request. onCreate binds the views in
 * initView and fills in the name, date of birth and age. If the network is up, it shows a loader
 * and calls getDetails. Picker results are stored in hId, bid and DOB and in the public static
 * castId and eduId, and getParams_2 reads these when the register button calls registerUser. On a
 * success status, a full-screen dialog shows the server message; its OK button copies blood data
 * into MainActivity, deletes saved registration keys and opens MainActivity.
 */
package com.talvonix.brahman.activity.authentication;

import com.talvonix.brahman.helper.AppConstant;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.talvonix.brahman.fragement.EducationDetialsId_BottomSheetFragment;
import com.talvonix.brahman.fragement.Type_BottomSheetFragment;
import com.talvonix.brahman.helper.DialogBox;
import com.talvonix.brahman.helper.IsNetworkAvailable;
import com.talvonix.brahman.helper.SharedPreferenceVariable;
import com.talvonix.brahman.helper.StatusBarcolor;
import com.talvonix.brahman.interfaces.VolleyResponseListener;
import com.talvonix.brahman.navigationaldrawer.MainActivity;
import com.talvonix.brahman.volleymultipart.VolleyUtils;
import com.galvolio.brahman.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ProfileForLifePartner extends AppCompatActivity implements View.OnClickListener {
    EditText exDob,exAge;
    EditText exEdu,exTime,exBodyColor,exheight,exTotalsis,exSelfGotra,extotalBro,exMother,exDisease,exHobbies,exNoPerson,exSalry,exMamaGotra,exselfAnnualIncom;
    Button btnNext;
    Context context;
    RadioGroup rg;
    TextView tvName;
    /**
     * Read once in onCreate and appended to the profile URL in getDetails; getParams_2 reads the
     * token from preferences again rather than using this field.
     */
    String token;
    /**
     * Height id and label. The id comes from the profile fetch or from a SelectionActivity result
     * for TypeHeight, and only the id is posted.
     */
    String hId = "",hName = "";
    /**
     * Body colour id and label, filled in the same way as the height pair but through
     * TypeBodyColot; only bid is posted.
     */
    String bid = "",bName = "";
    /**
     * Holds yyyy-MM-dd and is posted as "dob". It stays empty if no value was saved and no date is
     * picked.
     */
    String DOB = "";
    LinearLayout llDisease;
    String caste = "Rathore";
    /**
     * These request codes also match the "type" extras "4" and "5" sent to SelectionActivity, and
     * onActivityResult switches on them.
     */
    public static final int TypeHeight = 4;
    public static final int TypeBodyColot = 5;
    /**
     * Static, so these values are shared across instances and outlive the activity. getDetails
     * overwrites castId and eduId with server ids, and because they are public, code outside this
     * class can also assign them.
     */
    public static String castId = "",eduId="",eduName="";
    /**
     * These static fields are reassigned in initView every time the activity is created.
     */
    public static EditText exCastType;
    public static EditText exEducationID;
    String gotra = "";
    /**
     * A new instance replaces each of these static references every time its sheet is opened.
     */
    public static Type_BottomSheetFragment bottomSheetFragment;
    public static EducationDetialsId_BottomSheetFragment educationSheetFragment;
    FirebaseAnalytics firebaseAnalytics;
    RadioButton rbDiYes,rbdisNo;
    /**
     * anyDisease holds "Yes", "No" or the server value, and is posted as "disease".
     * disease_description stays null until getDetails succeeds.
     */
    String anyDisease = "",disease_description;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
            firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        }catch (Exception e){

        }
        setContentView(R.layout.mainregistration2);
        context = this;

        token = SharedPreferenceVariable.loadSavedPreferences(ProfileForLifePartner.this , "token");
        // initView must run before any setText below, because it binds every view field those
        // calls use.
        initView();
        tvName.setText(SharedPreferenceVariable.loadSavedPreferences(context , "userName"));
        // DOB and Age come from the profile screen's saved values; DOB is yyyy-MM-dd and shows as
        // dd-MM-yyyy.
        DOB = SharedPreferenceVariable.loadSavedPreferences(context , "DOB");
        exAge.setText(SharedPreferenceVariable.loadSavedPreferences(context , "Age"));
        // Example: a saved "1999-07-19" splits into 1999, 07 and 19, and the field shows
        // "19-07-1999".
        if (!DOB.isEmpty()){
            String date[] = DOB.split("-");
            exDob.setText(date[2] + "-" + date[1] + "-" + date[0]);
        }

        if (IsNetworkAvailable.isNetworkAvailable(context)){
            // The loader is shown before the request and hidden in both callbacks of getDetails.
            DialogBox.showLoader(ProfileForLifePartner.this, false);
            getDetails();
        }else {
            DialogBox.showDialog(context, context.getResources().getString(R.string.internet));
        }
    }

    /**
     * Fetches the user's profile with a GET request, using the token appended to the profile URL.
     * On status "1" it copies the labels from "data" into the fields. It also stores the ids in
     * hId, bid, castId and eduId, and the disease values in anyDisease and disease_description, so
     * an unchanged form posts the same ids back. Any other status shows the server's message.
     */
    private void getDetails() {
        VolleyUtils.GET_METHOD(context, AppConstant.KEY_GET_MY_PROFILE+token, new VolleyResponseListener() {
            @Override
            public void onError(String message) {
                DialogBox.hide();
                DialogBox.showDialog(ProfileForLifePartner.this,message);
            }
            @Override
            public void onResponse(Object response) {

                Log.e("Profile",response.toString());
                DialogBox.hide();
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    // optString turns a numeric status 1 into "1" as well, so both forms match
                    // here.
                    if (jsonObject.optString("status").equalsIgnoreCase("1")){

                        // If "data" is missing, this is null and the next call throws. The catch
                        // below then ends the handler and leaves the form unfilled.
                        JSONObject jsonObject1 = jsonObject.optJSONObject("data");

                        String pot = jsonObject1.optString("place_of_time");
                        String edu = jsonObject1.optString("education_details");
                        String hobby = jsonObject1.optString("hobbies");
                        String self_income = jsonObject1.optString("self_annual_income");
                        String annual_income = jsonObject1.optString("family_annual_income");
                        String total_person = jsonObject1.optString("total_person");
                        bid = jsonObject1.optString("body_color_id");
                        String body_color = jsonObject1.optString("body_color");
                        hId = jsonObject1.optString("height_id");
                        String height = jsonObject1.optString("height");
                        castId = jsonObject1.optString("cast_type_id");
                        eduId = jsonObject1.optString("education_qualification_id");
                        String cast_type = jsonObject1.optString("cast_type");
                        anyDisease = jsonObject1.optString("disease");
                        disease_description = jsonObject1.optString("disease_description");

                        String _mamaGotra = jsonObject1.optString("mama_gotra");
                        String _ownGotra = jsonObject1.optString("own_gotra");
                        String totalBrother = jsonObject1.optString("total_brother");
                        String totalSister = jsonObject1.optString("total_sister");
                        String  _eduQualification = jsonObject1.optString("education_qualification");
                        String mother_name = jsonObject1.optString("mother_name");


                        exMamaGotra.setText(_mamaGotra);
                        exSelfGotra.setText(_ownGotra);
                        extotalBro.setText(totalBrother);
                        exTotalsis.setText(totalSister);
                        // The field shows the qualification label, while eduId keeps its id, and
                        // only the id is posted.
                        exEducationID.setText(_eduQualification);

                        exMother.setText(mother_name);

                        exTime.setText(pot);
                        exEdu.setText(edu);
                        exHobbies.setText(hobby);
                        exselfAnnualIncom.setText(self_income);
                        exSalry.setText(annual_income);
                        exNoPerson.setText(total_person);
                        exBodyColor.setText(body_color);
                        exheight.setText(height);
                        // As with education, the field shows the label and castId holds the id
                        // that getParams_2 sends.
                        exCastType.setText(cast_type);
                        exDisease.setText(disease_description);

                        // setChecked fires the radio group listener, which shows or hides
                        // llDisease and rewrites exDisease from disease_description, so this must
                        // run after disease_description is set. A value other than Yes or No
                        // checks no button.
                        if (anyDisease.equalsIgnoreCase("Yes")){
                            rbDiYes.setChecked(true);
                        }else if (anyDisease.equalsIgnoreCase("No")){
                            rbdisNo.setChecked(true);
                        }


                    }else {

                        DialogBox.hide();
                        DialogBox.showDialog(ProfileForLifePartner.this,jsonObject.optString("message"));
                    }
                }catch (Exception e){

                }

            }
        });
    }

    /**
     * Binds every view field, then routes clicks on the picker-style fields and the register
     * button to onClick. The disease radio group gets its own listener.
     */
    private void initView() {
        exDob = findViewById(R.id.exDOB);
        exAge = findViewById(R.id.exAge);
        exEdu = findViewById(R.id.exEducation);
        exHobbies = findViewById(R.id.exHobbies);
        exSalry = findViewById(R.id.exAnnualIncome);
        exNoPerson = findViewById(R.id.exNoPerson);
        exTime  = findViewById(R.id.exTime);
        exEducationID = findViewById(R.id.exEducationID);
        rg = findViewById(R.id.rgDisease);
        exMother = findViewById(R.id.exMother);
        llDisease = findViewById(R.id.llDisease);
        exDisease = findViewById(R.id.exDisease);
        exCastType = findViewById(R.id.exCastType);
        exheight = findViewById(R.id.exHeight);
        exBodyColor = findViewById(R.id.exBodyColor);
        btnNext = findViewById(R.id.btnRegister);
        tvName = findViewById(R.id.tvHello);

        rbdisNo = findViewById(R.id.rbDNo);
        rbDiYes = findViewById(R.id.rbDyes);
        exselfAnnualIncom = findViewById(R.id.exSelfIncome);
        exMamaGotra = findViewById(R.id.exMamaGotra);
        exSelfGotra = findViewById(R.id.exSelfGota);
        extotalBro = findViewById(R.id.exTotalBro);
        exTotalsis = findViewById(R.id.exTotalsis);

        exEducationID.setOnClickListener(this);
        exDob.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        exTime.setOnClickListener(this);
        exCastType.setOnClickListener(this);
        exheight.setOnClickListener(this);
        exBodyColor.setOnClickListener(this);
        // Choosing Yes shows the description row and restores any description from the server.
        // Choosing No clears the text and hides the row, so an empty "disease_description" is
        // posted.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.rbDyes:
                        exDisease.setText("");
                        try{
                            // disease_description is still null if Yes is chosen before getDetails
                            // succeeds; the try keeps the field empty in that case.
                            if (!disease_description.equalsIgnoreCase("")){
                                exDisease.setText(disease_description);
                            }
                        }catch (Exception e){
                            
                        }
                        llDisease.setVisibility(View.VISIBLE);
                        anyDisease = "Yes";
                        break;
                    case R.id.rbDNo:
                        exDisease.setText("");
                        llDisease.setVisibility(View.GONE);
                        anyDisease = "No";
                        break;
                }
            }
        });

    }

    @Override
    public void onClick(View v)
    {
        // The editable fields here open pickers instead of taking typed input, and each case fills
        // its field through its own callback.
        switch (v.getId())
        {

            case R.id.btnRegister:
                // Checks the network first, so no loader is left showing when offline.
                if (IsNetworkAvailable.isNetworkAvailable(context)){
                    DialogBox.showLoader(ProfileForLifePartner.this, false);
                    registerUser();
                }else {
                    DialogBox.showDialog(context, context.getResources().getString(R.string.internet));
                }


                break;
            case R.id.exTime:
                showTimePickerDialog(exTime);
                break;
            case R.id.exDOB:
                // Opens the date-of-birth picker, which updates the field, DOB and the age
                // together.
                setDateTimeFieldDOB();
                break;

                case R.id.exHeight:
                    // The result comes back to onActivityResult under TypeHeight, with "id" and
                    // "name" extras.
                    startActivityForResult(new Intent(context, SelectionActivity.class).putExtra("id","").putExtra("type","4"), TypeHeight);
                break;
            case R.id.exCastType:
                // The cast-type sheet returns nothing through onActivityResult in this class.
                showBottomSheetDialogFragment();
                break;
            case R.id.exEducationID:

                showEduIdDialogFragment();
                break;


            case R.id.exBodyColor:
                startActivityForResult(new Intent(context, SelectionActivity.class).putExtra("id","").putExtra("type","5"), TypeBodyColot);
                break;


        }
    }

    /**
     * Posts the map from getParams_2, built at call time, so it carries the field values as they
     * are when the button is pressed. The loader shown in onClick is hidden in both callbacks.
     */
    private void registerUser() {
        VolleyUtils.POST_METHOD(context, AppConstant.KEY_REGISTER_MARRIED, getParams_2(), new VolleyResponseListener() {
            @Override
            public void onError(String message) {
                DialogBox.hide();
                DialogBox.showDialog(ProfileForLifePartner.this.context,message);

            }
            @Override
            public void onResponse(Object response) {
                DialogBox.hide();
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    if (jsonObject.optString("status").equalsIgnoreCase("1")){

                        // The errordialog layout is reused to show the success message on a
                        // full-screen dialog with a transparent background.
                        final Dialog dialog = new Dialog(context, R.style.full_screen_dialog);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setCancelable(true);
                        dialog.getWindow().setSoftInputMode (WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.setContentView(R.layout.errordialog);
                        // The window's current attributes are copied before width and height are
                        // set to MATCH_PARENT, so the other settings are kept.
                        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                        Window window = dialog.getWindow();
                        lp.copyFrom(window.getAttributes());
                        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                        window.setAttributes(lp);
                        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        TextView tvMessage = dialog.findViewById(R.id.tvTitle);
                        tvMessage.setText(jsonObject.optString("message"));

                        ImageView ivOk = dialog.findViewById(R.id.ivOk);
                        ivOk.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The blood group and donation interest must be read before
                                // clearValues deletes those keys; in the other order both would
                                // come out empty.
                                if (!SharedPreferenceVariable.loadSavedPreferences(context,"Blood_Group").isEmpty()){
                                    MainActivity.blood_group = SharedPreferenceVariable.loadSavedPreferences(context,"Blood_Group");
                                }else {
                                    MainActivity.blood_group = "";
                                }
                                if (!SharedPreferenceVariable.loadSavedPreferences(context,"bloodDonation").isEmpty()){
                                    MainActivity.intrested = SharedPreferenceVariable.loadSavedPreferences(context,"bloodDonation");
                                }else {
                                    MainActivity.intrested = "";
                                }
                                clearValues();

                                // MainActivity is started before this activity is finished, so the
                                // back button does not return to the form.
                                ProfileForLifePartner.this.startActivity(new Intent(ProfileForLifePartner.this, MainActivity.class));
                                ProfileForLifePartner.this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                dialog.dismiss();
                                ProfileForLifePartner.this.finish();
                            }
                        });
                        dialog.show();
                    }else {
                        DialogBox.showDialog(ProfileForLifePartner.this.context,jsonObject.optString("message"));
                    }
                }catch (Exception e){

                }
            }
        });
    }




    /**
     * Combines values saved by earlier screens with the current text of this form. For height,
     * body colour, cast type and education it sends the selected ids rather than the shown labels.
     * The returned map includes the token; only a copy without it is logged.
     */
    public Map<String, String> getParams_2() {
        Map<String, String> params = new HashMap<>();

            params.put("token", SharedPreferenceVariable.loadSavedPreferences(ProfileForLifePartner.this.context , "token"));

        params.put("name", SharedPreferenceVariable.loadSavedPreferences(ProfileForLifePartner.this.context , "userName"));
        params.put("father_name", SharedPreferenceVariable.loadSavedPreferences(ProfileForLifePartner.this.context , "Father_Name"));
        params.put("mother_name", exMother.getText().toString().trim());
        params.put("gender", SharedPreferenceVariable.loadSavedPreferences(ProfileForLifePartner.this.context , "gender"));
        params.put("blood_group", SharedPreferenceVariable.loadSavedPreferences(ProfileForLifePartner.this.context , "Blood_Group"));
        params.put("occupation", SharedPreferenceVariable.loadSavedPreferences(ProfileForLifePartner.this.context , "occupation"));
        params.put("occupation_type", SharedPreferenceVariable.loadSavedPreferences(ProfileForLifePartner.this.context , "occutype"));
        params.put("address", SharedPreferenceVariable.loadSavedPreferences(ProfileForLifePartner.this.context , "address"));
        params.put("latitude", SharedPreferenceVariable.loadSavedPreferences(ProfileForLifePartner.this.context , "Lat"));
        params.put("longitude", SharedPreferenceVariable.loadSavedPreferences(ProfileForLifePartner.this.context , "lng"));
        params.put("state", SharedPreferenceVariable.loadSavedPreferences(ProfileForLifePartner.this.context , "State"));
        params.put("city", SharedPreferenceVariable.loadSavedPreferences(ProfileForLifePartner.this.context , "city"));
        params.put("unit", SharedPreferenceVariable.loadSavedPreferences(ProfileForLifePartner.this.context , "CasteUnit"));
        params.put("blood_donation", SharedPreferenceVariable.loadSavedPreferences(ProfileForLifePartner.this.context , "bloodDonation"));
        params.put("marital_status", SharedPreferenceVariable.loadSavedPreferences(ProfileForLifePartner.this.context , "MaritalStatusId"));
        params.put("life_partner", SharedPreferenceVariable.loadSavedPreferences(ProfileForLifePartner.this.context , "LifePartner"));
        params.put("place_of_time", exTime.getText().toString().trim());
        // eduId is the static field that getDetails fills, not the text of exEducationID.
        params.put("education_qualification", eduId);
        params.put("education_details", exEdu.getText().toString().trim());
        params.put("hobbies", exHobbies.getText().toString().trim());
        params.put("self_annual_income", exselfAnnualIncom.getText().toString().trim());
        params.put("family_annual_income", exSalry.getText().toString().trim());
        params.put("total_person", exNoPerson.getText().toString().trim());
        params.put("height", hId);
        // DOB is in yyyy-MM-dd form, not the dd-MM-yyyy shown in exDob.
        params.put("dob", DOB);
        params.put("age", exAge.getText().toString());
        params.put("body_color", bid);
        params.put("cast_type", castId);
        // Sends "Yes", "No" or whatever the server last returned, depending on the radio state.
        params.put("disease", anyDisease);
        params.put("parent_contact_number", SharedPreferenceVariable.loadSavedPreferences(ProfileForLifePartner.this.context , "ParentNo"));
        params.put("disease_description", exDisease.getText().toString().trim());
        params.put("sub_cast", SharedPreferenceVariable.loadSavedPreferences(ProfileForLifePartner.this.context , "subCasteID"));
        params.put("anniversary_date", SharedPreferenceVariable.loadSavedPreferences(ProfileForLifePartner.this.context , "AniversaryDate"));

        params.put("total_brother", extotalBro.getText().toString());
        params.put("total_sister", exTotalsis.getText().toString().trim());
        params.put("own_gotra", exSelfGotra.getText().toString().trim());
        params.put("mama_gotra", exMamaGotra.getText().toString().trim());
        // Keep the session token out of the log
        Map<String, String> loggedParams = new HashMap<>(params);
        loggedParams.remove("token");
        Log.e("Register2",loggedParams.toString());

        return params;




    }

    /**
     * Each call creates a fresh sheet and replaces the static reference to it.
     */
    private void showEduIdDialogFragment() {
        educationSheetFragment = new EducationDetialsId_BottomSheetFragment();
        educationSheetFragment.show(getSupportFragmentManager(),educationSheetFragment.getTag());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK updates anything, so a cancelled selection keeps the previous id and
        // label.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case TypeHeight:
                    // Only the id is posted; the name is used just for the field text.
                    hId = data.getStringExtra("id");
                    hName = data.getStringExtra("name");
                    exheight.setText(hName);
                    break;

                case TypeBodyColot:
                    bid = data.getStringExtra("id");
                    bName = data.getStringExtra("name");
                    exBodyColor.setText(bName);
                    break;
            }
        }

    }

    /**
     * Date-of-birth picker capped at today. The field shows dd-MM-yyyy, DOB keeps yyyy-MM-dd and
     * the age follows.
     */
    private void setDateTimeFieldDOB() {
        Calendar calendar = Calendar.getInstance();
        // The picker opens on today's date, taken from the same calendar that sets the upper
        // limit.
        DatePickerDialog datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // Example: picking 5 March 2001 arrives as month 2, shows "05-03-2001" and sets
                // DOB to "2001-03-05".
                exDob.setText(String.format("%1$02d", day) + "-" + String.format("%1$02d", month + 1) + "-" + year);
                DOB = year + "-" + String.format("%1$02d", month + 1) + "-" + String.format("%1$02d", day);
                // getAge gets the 0-based month exactly as the picker supplies it.
                exAge.setText(getAge(year, month, day));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // Caps the picker at the current moment, so no future birth date can be chosen.
        datePickerDialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
        datePickerDialog.show();
    }

    /**
     * Opens a 12-hour time picker on the current time and writes the formatted result into the
     * given field. Here that field is the place-and-time field, posted as "place_of_time".
     */
    public void showTimePickerDialog(final EditText ex) {
        // Get Current Time
        final Calendar c = Calendar.getInstance();
        int mHour = c.get(Calendar.HOUR_OF_DAY);
        int mMinute = c.get(Calendar.MINUTE);

        // Launch Time Picker Dialog
        TimePickerDialog timePickerDialog = new TimePickerDialog(context, R.style.TimePickerTheme,
                new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay,
                                          int minute) {
                        // The picker runs in 12-hour mode, but the label is built here from the
                        // 24-hour value. Examples: hour 0, minute 15 gives "12:15 AM"; hour 12,
                        // minute 5 gives "12:05 PM"; hour 17, minute 30 gives "05:30 PM".
                        if (hourOfDay>=0 && hourOfDay<12 )
                        {
                            ex.setText(String.format("%1$02d",hourOfDay == 0 ? 12 : hourOfDay) + ":"+ String.format("%1$02d", minute)+" AM");
                        }
                        else if (hourOfDay == 12)
                        {
                            ex.setText(String.format("%1$02d",hourOfDay) + ":"+ String.format("%1$02d", minute)+" PM");
                        }
                        else
                        {
                            ex.setText(String.format("%1$02d",hourOfDay-12) + ":"+ String.format("%1$02d", minute)+" PM");
                        }


                    }
                }, mHour, mMinute, false);
        // The title is set after construction, before the dialog is shown.
        timePickerDialog.setTitle("Select Time");
        timePickerDialog.show();
    }

    /**
     * Deletes the registration keys saved by earlier screens once this registration succeeds. Keys
     * such as token, DOB, Age, ParentNo and subCasteID are not in this list, so they remain
     * stored.
     */
    public void clearValues(){
        SharedPreferenceVariable.deletePreferenceData(context, "userName");
        SharedPreferenceVariable.deletePreferenceData(context, "gender");
        SharedPreferenceVariable.deletePreferenceData(context, "occupation");
        SharedPreferenceVariable.deletePreferenceData(context, "occutype");
        SharedPreferenceVariable.deletePreferenceData(context, "address");
        SharedPreferenceVariable.deletePreferenceData(context, "State");
        SharedPreferenceVariable.deletePreferenceData(context, "city");
        SharedPreferenceVariable.deletePreferenceData(context, "CasteUnit");
        SharedPreferenceVariable.deletePreferenceData(context, "Lat");
        SharedPreferenceVariable.deletePreferenceData(context, "lng");
        SharedPreferenceVariable.deletePreferenceData(context, "bloodDonation");
        SharedPreferenceVariable.deletePreferenceData(context, "Blood_Group");
        SharedPreferenceVariable.deletePreferenceData(context, "MaritalStatusId");
        SharedPreferenceVariable.deletePreferenceData(context, "LifePartner");
        SharedPreferenceVariable.deletePreferenceData(context, "Father_Name");
        SharedPreferenceVariable.deletePreferenceData(context, "Mother_Name");
        SharedPreferenceVariable.deletePreferenceData(context, "AniversaryDate");

    }

    /**
     * The month is 0-based, as with Calendar.set. Age is the year difference, lowered by one if
     * today's month and day come before the birth month and day. Example: year difference 24,
     * born 19 July, today 30 May, result 23.
     */
    private String getAge(int year, int month, int day) {
        Calendar dob = Calendar.getInstance();
        Calendar today = Calendar.getInstance();

        // Only year, month and day are set. The time of day stays at now, which does not affect
        // the month and day comparison.
        dob.set(year, month, day);
        // This raw year difference is too large by one until this year's birthday has passed; the
        // check below corrects that.
        int age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);

        // Month is compared first, and day of month only when the months are equal. Example: born
        // 30 May, today 30 May, no decrement.
        if (today.get(Calendar.MONTH) < dob.get(Calendar.MONTH) || (today.get(Calendar.MONTH) == dob.get(Calendar.MONTH)
                && today.get(Calendar.DAY_OF_MONTH) < dob.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }

        String ageS = new Integer(age).toString();
        if (ageS.equalsIgnoreCase("-1")) {
            ageS = "1";
        }

        return ageS;
    }

    /**
     * Opens a fresh cast-type sheet and keeps it in the static field, replacing any earlier one.
     */
    private void showBottomSheetDialogFragment() {

        bottomSheetFragment = new Type_BottomSheetFragment();
        bottomSheetFragment.show(getSupportFragmentManager(),bottomSheetFragment.getTag());
    }


    @Override
    public void onBackPressed() {
        // Only the default back behaviour runs here, which finishes the form without saving.
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the status bar colour is set again after returning from
        // SelectionActivity or another screen.
        StatusBarcolor.setStatusbarColor(context);
        try{
            // The screen name is reported on each resume; the try stops an analytics failure from
            // breaking the screen.
            FirebaseAnalytics.getInstance(this).setCurrentScreen(this, "Registration for Life Partner", this.getClass().getSimpleName());
        }catch (Exception e){

        }
    }
}
