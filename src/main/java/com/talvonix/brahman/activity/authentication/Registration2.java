/*
 * Collects the second page of a registration: birth date, time, education, income, family,
 * disease, height, body colour and gotra details. It merges these with values that earlier screens
 * saved in shared preferences and posts them all in one request. Date and time pickers fill their
 * fields directly. Height and body colour come back from SelectionActivity through
 * onActivityResult, and caste type and education are picked in bottom sheets that the class keeps
 * in static fields. The Register button runs checkValidation, which either shows the first failing
 * message or shows a loader and calls registerUser. On a status of "1", the user's confirmation
 * clears the saved preferences, sets page_no to "2" and opens the attached documents screen.
 */
package com.talvonix.brahman.activity.authentication;

import com.talvonix.brahman.helper.AppConstant;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import com.talvonix.brahman.fragement.EducationDetialsId_BottomSheetFragment;
import com.talvonix.brahman.fragement.Type_BottomSheetFragment;
import com.talvonix.brahman.helper.DialogBox;
import com.talvonix.brahman.helper.IsNetworkAvailable;
import com.talvonix.brahman.helper.SharedPreferenceVariable;
import com.talvonix.brahman.interfaces.VolleyResponseListener;
import com.talvonix.brahman.volleymultipart.VolleyUtils;
import com.galvolio.brahman.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Every click on the screen comes to onClick, which picks its action from the view id; initView
 * registers this activity as the listener of each clickable field.
 */
public class Registration2 extends AppCompatActivity implements View.OnClickListener
{
    Context context;
    Button btnNext;
    EditText exEdu, exNoPerson, exDob, exTime, exMother, exDisease, exBodyColor, exSalry, exselfAnnualIncom;
    EditText exSelfGotra, exMamaGotra, extotalBro, exTotalsis, exheight;
    EditText exAge, exHobbies;

    /**
     * These two fields are static, so code outside this activity can reach them without an
     * instance; each onCreate points them at the new activity's views.
     */
    public static EditText exCastType, exEducationID;
    RadioGroup rg;
    LinearLayout llDisease;
    /**
     * hId and bid hold the ids chosen in SelectionActivity and are sent as height and body_color,
     * while hName and bName are only shown. DOB is set by the date picker as yyyy-MM-dd.
     * anyDisease stays "" until a radio button is picked, and checkValidation stops on that empty
     * value.
     */
    String hId = "", hName = "", bid = "", bName = "", DOB = "", anyDisease = "";
    /**
     * eduId and castId are never assigned in this class: the education and caste-type sheets
     * store the choice in them, and getParams_2 sends them ("" if nothing was chosen).
     */
    public static String eduId = "", eduName = "";
    public static String gotra = "", castId = "";
    public static String caste = "Rathore";
    TextView tvName;
    /**
     * These values serve both as request codes for startActivityForResult and, as strings, as the
     * "type" extra sent to SelectionActivity. onActivityResult switches on them, so they must stay
     * distinct.
     */
    public static final int TypeHeight = 4, TypeBodyColot = 5;
    public static Type_BottomSheetFragment bottomSheetFragment;
    public static EducationDetialsId_BottomSheetFragment educationSheetFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is set before setContentView so that the layout is drawn without the
        // status bar.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.mainregistration2);
        // context must be assigned before initView, because initView reads the saved mother's name
        // through it.
        context = this;

        initView();
        // This must follow initView, which is where tvName is looked up; otherwise the call would
        // hit a null view.
        tvName.setText(SharedPreferenceVariable.loadSavedPreferences(context, "userName"));

    }

    private void initView()
    {
        exEdu = findViewById(R.id.exEducation);
        exHobbies = findViewById(R.id.exHobbies);
        exSalry = findViewById(R.id.exAnnualIncome);
        exNoPerson = findViewById(R.id.exNoPerson);
        exDob = findViewById(R.id.exDOB);
        exAge = findViewById(R.id.exAge);
        exTime = findViewById(R.id.exTime);
        exMother = findViewById(R.id.exMother);
        // Prefills the mother's name saved by an earlier screen; whatever is in the field at
        // submit time is what gets sent.
        exMother.setText(SharedPreferenceVariable.loadSavedPreferences(context, "Mother_Name"));
        rg = findViewById(R.id.rgDisease);
        llDisease = findViewById(R.id.llDisease);
        exDisease = findViewById(R.id.exDisease);
        exCastType = findViewById(R.id.exCastType);
        exheight = findViewById(R.id.exHeight);
        exBodyColor = findViewById(R.id.exBodyColor);
        exEducationID = findViewById(R.id.exEducationID);
        btnNext = findViewById(R.id.btnRegister);
        tvName = findViewById(R.id.tvHello);
        exselfAnnualIncom = findViewById(R.id.exSelfIncome);
        exMamaGotra =  findViewById(R.id.exMamaGotra);
        exSelfGotra =  findViewById(R.id.exSelfGota);

        extotalBro = findViewById(R.id.exTotalBro);
         exTotalsis = findViewById(R.id.exTotalsis);



        btnNext.setOnClickListener(this);

        exDob.setOnClickListener(this);
        exTime.setOnClickListener(this);
        exCastType.setOnClickListener(this);
        exheight.setOnClickListener(this);
        exBodyColor.setOnClickListener(this);
        exEducationID.setOnClickListener(this);



        // Switching between Yes and No clears the description both times, so a stale text typed
        // under Yes is not sent after switching to No. It also shows or hides the section that
        // validation checks.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                switch (checkedId)
                {
                    case R.id.rbDNo:
                        exDisease.setText("");
                        llDisease.setVisibility(View.GONE);
                        anyDisease = "No";
                        break;

                    case R.id.rbDyes:
                        exDisease.setText("");
                        llDisease.setVisibility(View.VISIBLE);
                        anyDisease = "Yes";
                        break;

                }
            }
        });

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
           case R.id.exHeight:

                // SelectionActivity gets an empty "id" and the type "4", and its result comes back
                // to onActivityResult under request code TypeHeight.
                Intent heightIntent = new Intent(context, SelectionActivity.class)
                        .putExtra("id", "")
                        .putExtra("type", "" + TypeHeight);
                startActivityForResult(heightIntent, TypeHeight);
                break;

            case R.id.exBodyColor:

                Intent bodyColorIntent = new Intent(context, SelectionActivity.class)
                        .putExtra("id", "")
                        .putExtra("type", "" + TypeBodyColot);
                startActivityForResult(bodyColorIntent, TypeBodyColot);

                break;

            case R.id.btnRegister:
                checkValidation();
                break;

            case R.id.exDOB:
                setDateTimeField(exDob);
                break;

            case R.id.exTime:
                showTimePickerDialog(exTime);
                break;

             case R.id.exCastType:
                 showBottomSheetDialogFragment();
                break;

            case R.id.exEducationID:
                showEduIdDialogFragment();
                break;

        }
    }

    /**
     * The checks run in a fixed order and only the first failure is shown. Fields not checked here
     * (height, body colour, caste type, education details, hobbies, siblings, gotras, family
     * income) may be sent empty.
     */
    private void checkValidation()
    {
        if (TextUtils.isEmpty(exDob.getText().toString()))
        {
            DialogBox.showDialog(context, context.getResources().getString(R.string.dob));
        }
        else if (TextUtils.isEmpty(exTime.getText().toString()))
        {
            DialogBox.showDialog(context, context.getResources().getString(R.string.time));
        }
        else if(TextUtils.isEmpty(exEducationID.getText().toString()))
        {
            DialogBox.showDialog(context, context.getResources().getString(R.string.selecteducation));
        }
        else if (TextUtils.isEmpty(exselfAnnualIncom.getText().toString()))
        {
            DialogBox.showDialog(context, context.getResources().getString(R.string.enterselfannualincome));
        }
        else if (TextUtils.isEmpty(exNoPerson.getText().toString()))
        {
            DialogBox.showDialog(context, context.getResources().getString(R.string.enterpersonfamily));
        }
        else if (TextUtils.isEmpty(anyDisease) || anyDisease.equalsIgnoreCase(""))
        {
            DialogBox.showDialog(context, context.getResources().getString(R.string.anydisease));
        }
        else if (llDisease.getVisibility() == View.VISIBLE
                &&
                TextUtils.isEmpty(exDisease.getText().toString()))
        {
            DialogBox.showDialog(context, context.getResources().getString(R.string.enterdisease));
        }

           else if (!IsNetworkAvailable.isNetworkAvailable(context))
            {
                DialogBox.showDialog(context, context.getResources().getString(R.string.internet));

            }
            else
            {
                // The loader is shown before the request starts, and both callbacks in
                // registerUser hide it before showing any message.
                DialogBox.showLoader(this, false);
                registerUser();
            }

    }

    private void registerUser()
        {

            // The parameters are built at call time, so they reflect the fields and preferences as
            // they are at that moment.
            VolleyUtils.POST_METHOD(context, AppConstant.KEY_REGISTER_MARRIED, getParams_2(),
                    new VolleyResponseListener()
                    {
                        @Override
                        public void onError(String message)
                        {
                            DialogBox.hide();
                            DialogBox.showDialog(context, message);
                        }

                        @Override
                        public void onResponse(Object response)
                        {
                            DialogBox.hide();

                            try
                            {
                                JSONObject object = new JSONObject(response.toString());
                                // optString returns "" for a missing key, so a response without
                                // status goes to the else branch and shows its message.
                                if (object.optString("status").equalsIgnoreCase("1"))
                                {

                                    // The dialog cannot be cancelled, so the only way forward
                                    // after a successful registration is the Ok button.
                                    final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyDialogTheme);
                                    builder.setMessage(object.optString("message"))
                                            .setCancelable(false)
                                            .setPositiveButton("Ok", new DialogInterface.OnClickListener()
                                            {
                                                public void onClick(final DialogInterface dialog, int id)
                                                {
                                                    // The saved preferences are cleared and page_no is
                                                    // set to "2" before the next screen starts. finish
                                                    // then takes this activity off the back stack.
                                                    clearValues();
                                                    SharedPreferenceVariable.savePreferences(context, "page_no", "2");
                                                    startActivity(new Intent(Registration2.this, ActivityAttacheddocuments.class));
                                                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                                    dialog.dismiss();
                                                    finish();
                                                }
                                            });
                                    final AlertDialog alert = builder.create();
                                    alert.show();
                                    Button positiveButton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                                    // The button colour can only be set after show, because an
                                    // AlertDialog creates its buttons when it is shown and
                                    // getButton returns null before that.
                                    positiveButton.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                                }
                                else
                                    {
                                    DialogBox.showDialog(context, object.optString("message"));
                                }

                            }
                            catch (Exception e)
                            {

                            }
                        }
                    });

        }



    /**
     * Builds the request from three sources: preferences saved by earlier screens, the text fields
     * on this page, and ids stored by the pickers and sheets. Preference keys are matched exactly,
     * so "Lat", "lng" and "AniversaryDate" must be spelled as the saving screens wrote them.
     */
    public Map<String, String> getParams_2()
    {
        Map<String, String> params = new HashMap<>();
        params.put("token", SharedPreferenceVariable.loadSavedPreferences(context, "token"));
        params.put("name", SharedPreferenceVariable.loadSavedPreferences(context, "userName"));
        params.put("gender", SharedPreferenceVariable.loadSavedPreferences(context, "gender"));
        params.put("father_name", SharedPreferenceVariable.loadSavedPreferences(context, "Father_Name"));
        params.put("mother_name", exMother.getText().toString().trim());
        params.put("blood_group", SharedPreferenceVariable.loadSavedPreferences(context, "Blood_Group"));
        params.put("occupation", SharedPreferenceVariable.loadSavedPreferences(context, "occupation"));
        params.put("occupation_type", SharedPreferenceVariable.loadSavedPreferences(context, "occutype"));
        params.put("address", SharedPreferenceVariable.loadSavedPreferences(context, "address"));
        params.put("latitude", SharedPreferenceVariable.loadSavedPreferences(context, "Lat"));
        params.put("longitude", SharedPreferenceVariable.loadSavedPreferences(context, "lng"));
        params.put("state", SharedPreferenceVariable.loadSavedPreferences(context, "State"));
        params.put("city", SharedPreferenceVariable.loadSavedPreferences(context, "city"));
        params.put("unit", SharedPreferenceVariable.loadSavedPreferences(context, "CasteUnit"));
        params.put("blood_donation", SharedPreferenceVariable.loadSavedPreferences(context, "bloodDonation"));
        params.put("marital_status", SharedPreferenceVariable.loadSavedPreferences(context, "MaritalStatusId"));
        params.put("life_partner", SharedPreferenceVariable.loadSavedPreferences(context, "LifePartner"));
        // DOB, hId, bid and castId are "" when nothing was picked, so those keys are still sent,
        // with empty values.
        params.put("dob", DOB);
        params.put("age", exAge.getText().toString());
        params.put("place_of_time", exTime.getText().toString().trim());
        params.put("education_qualification", eduId);
        params.put("education_details", exEdu.getText().toString().trim());

        params.put("hobbies", exHobbies.getText().toString().trim());
        params.put("self_annual_income", exselfAnnualIncom.getText().toString().trim());
        params.put("family_annual_income", exSalry.getText().toString().trim());

        params.put("total_person", exNoPerson.getText().toString().trim());

        params.put("height", hId);
        params.put("parent_contact_number", SharedPreferenceVariable.loadSavedPreferences(context, "ParentNo"));
        params.put("sub_cast", SharedPreferenceVariable.loadSavedPreferences(context, "subCasteID"));
        params.put("body_color", bid);
        params.put("cast_type", castId);
        params.put("disease", anyDisease);
        params.put("disease_description", exDisease.getText().toString().trim());

        params.put("anniversary_date", SharedPreferenceVariable.loadSavedPreferences(context, "AniversaryDate"));


        params.put("total_brother",extotalBro.getText().toString());
        params.put("total_sister", exTotalsis.getText().toString().trim());
        params.put("own_gotra", exSelfGotra.getText().toString().trim());
        params.put("mama_gotra", exMamaGotra.getText().toString().trim());
        // keep the session token out of the log
        Map<String, String> loggedParams = new HashMap<>(params);
        loggedParams.remove("token");
        Log.e("Register2", loggedParams.toString());
        return params;

    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {

        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled result leaves the earlier selection and its shown text unchanged.
        if (resultCode == RESULT_OK)
        {
            switch (requestCode)
            {
                case TypeHeight:
                    // The returned "id" is kept for the request, and the "name" is only displayed
                    // in the field.
                    hId = data.getStringExtra("id");
                    hName = data.getStringExtra("name");
                    exheight.setText(hName);
                    break;

                case TypeBodyColot:
                    bid = data.getStringExtra("id");
                    Log.e("bid", bid);
                    bName = data.getStringExtra("name");
                    exBodyColor.setText(bName);
                    break;

            }
        }
    }

    //date of birth
    private void setDateTimeField(final EditText ex)
    {
        // The picker opens on today's date.
        Calendar newCalendar = Calendar.getInstance();
        int year = newCalendar.get(Calendar.YEAR);
        int month = newCalendar.get(Calendar.MONTH);
        int day = newCalendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener()
        {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
            {
                // The field shows day-month-year, each padded to two digits.
                ex.setText(String.format("%1$02d", dayOfMonth) + "-" +
                        String.format("%1$02d", (monthOfYear + 1)) + "-" + year);

                // month stays zero-based, as Calendar.set in getAge expects: picking 5 March 1990
                // shows 05-03-1990 and passes month 2. DOB is sent as yyyy-MM-dd (1990-03-05).
                int month = Integer.parseInt(String.format("%1$02d", monthOfYear));
                int date = Integer.parseInt(String.format("%1$02d", dayOfMonth));

                String Age = getAge(year, month, date);

                exAge.setText(Age);

                DOB = year + "-" + String.format("%1$02d", month + 1) + "-" + String.format("%1$02d", date);


            }

        }, year, month, day);

        // The maximum date is set to the current moment, so no future birth date can be picked.
        newCalendar.set(year, month, day);
        long maxDate = newCalendar.getTimeInMillis();
        fromDatePickerDialog.getDatePicker().setMaxDate(maxDate);
        fromDatePickerDialog.show();

    }

    //pick a time in 12-hour format
    public void showTimePickerDialog(final EditText ex)
    {
        Calendar mcurrentTime = Calendar.getInstance();
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);
        TimePickerDialog mTimePicker;
        mTimePicker = new TimePickerDialog(context, R.style.TimePickerTheme, new TimePickerDialog.OnTimeSetListener()
        {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute)
            {
                // Converts 24-hour input to a 12-hour string: hour 0 becomes "12:MM AM", 12 stays
                // "12:MM PM", and 14:05 becomes "02:05 PM".
                if (selectedHour >= 0 && selectedHour < 12)
                {
                    ex.setText(String.format("%1$02d", selectedHour == 0 ? 12 : selectedHour) + ":" + String.format("%1$02d", selectedMinute) + " AM");
                }
                else if (selectedHour == 12)
                {
                    ex.setText(String.format("%1$02d", selectedHour) + ":" + String.format("%1$02d", selectedMinute) + " PM");
                }
                else
                {
                    ex.setText(String.format("%1$02d", (selectedHour - 12)) + ":" + String.format("%1$02d", selectedMinute) + " PM");
                }
            }
        }, hour, minute, false);
        mTimePicker.setTitle("Select Time");
        mTimePicker.show();
    }

    //get age from date
    private String getAge(int year, int month, int day)
    {
        // The age is the difference in years, minus one if this year's birthday has not come yet.
        // For example, a birth year 30 years back with a birthday later this year gives 30,
        // reduced to 29.
        String age = "";
        Calendar dob = Calendar.getInstance();
        Calendar today = Calendar.getInstance();
        dob.set(year, month, day);

        int Ageyear = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);
        if (today.get(Calendar.MONTH) < dob.get(Calendar.MONTH) || (today.get(Calendar.MONTH) == dob.get(Calendar.MONTH)
                && today.get(Calendar.DAY_OF_MONTH) < dob.get(Calendar.DAY_OF_MONTH)))
        {
            Ageyear--;
        }

        age = String.valueOf(Ageyear);

        // Only a result of exactly -1 is replaced, and it becomes "1"; every other value is
        // returned as computed.
        if (age.equalsIgnoreCase("-1"))
        {
            age = "1";
        }
        return age;
    }



    private void showBottomSheetDialogFragment()
    {
        // Each click creates and shows a new sheet and stores it in the static field, replacing
        // the earlier reference.
        bottomSheetFragment = new Type_BottomSheetFragment();
        bottomSheetFragment.show(getSupportFragmentManager(), bottomSheetFragment.getTag());
    }

    private void showEduIdDialogFragment()
    {
        // Each click creates and shows a new education sheet and stores it in the static field,
        // replacing the earlier reference.
        educationSheetFragment = new EducationDetialsId_BottomSheetFragment();
        educationSheetFragment.show(getSupportFragmentManager(), educationSheetFragment.getTag());
    }


    /**
     * Removes the details saved by earlier screens once registration succeeds. token, ParentNo,
     * subCasteID and page_no are not removed here, so they stay in preferences.
     */
    public void clearValues()
    {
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

}
