/*
 * Builds the partner-search form: it inflates the layout, loads a banner ad, reads a GPS position
 * once into lat and lng, and wires every field to a picker. Occupation, caste type, education and
 * marital status open bottom sheets, kept in public statics so each sheet can write its choice
 * back here and dismiss itself. State, city and both heights open SelectionActivity, and
 * onActivityResult stores the returned id and name. The chosen filters live only in public static
 * fields, because the search button starts AcrtivitySearch with no extras.
 */
package com.talvonix.brahman.fragement;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.talvonix.brahman.GPSTracker;
import com.talvonix.brahman.activity.authentication.AcrtivitySearch;
import com.talvonix.brahman.activity.authentication.SelectionActivity;
import com.talvonix.brahman.adapter.AdapterSearchResult;
import com.talvonix.brahman.helper.DialogBox;
import com.talvonix.brahman.helper.IsNetworkAvailable;
import com.talvonix.brahman.navigationaldrawer.MainActivity;
import com.galvolio.brahman.R;

/**
 * Its fields are mostly static, so they are shared by every instance, and each onCreateView
 * rebinds them to the newest view.
 */
public class FragmentSearch extends Fragment implements View.OnClickListener {
    CrystalRangeSeekbar incomeSeekbar;

    /**
     * Bound in initView; other classes write into these views, as
     * MaritalStatus_BottomSheetFragment does with exMaritalStatus, so those classes need this view
     * created first.
     */
    public static EditText exOccupation, exMaritalStatus;
    public static EditText exCastUnit, exName, exFromAge, exToAge, exState, exCity, exEducationID, exFromHyt, exToHyt, exincome;
    public static EducationDetialsId_BottomSheetFragment educationSheetFragment;
    public static MaritalStatus_BottomSheetFragment maritalSheet;
    Button btnSearch, btnClear;
    /**
     * Request codes for startActivityForResult. onActivityResult acts on typeState, TYpeCity,
     * TypeHeight (the minimum height) and TypeToHeight (the maximum height).
     */
    public static final int TypeBusiness = 1;
    public static final int typeState = 2;
    public static final int TYpeCity = 3;
    public static final int typeCateUnit = 4;
    public static final int TypeHeight = 4;
    public static final int TypeToHeight = 5;
    public static Occupation_BottomSheetFragment bottomSheetFragment;
    public static Type_BottomSheetFragment typeBottomSheetFragment;
    /**
     * Selected filter ids and names; an empty value means nothing has been chosen yet, which the
     * city click checks through stateId.
     */
    public static String occIdFromBottomSheet = "", castId = "", gender = "", hFrom = "", maritalStatusId = "", hToId = "", cityId = "", eduName = "", eduId = "", stateId = "", bloodDonation = "";
    public static TextView tvMax, tvMin, tvIncMin, tvInMax, tvRadius;
    RadioGroup rg;
    RecyclerView rv;
    Context context;
    AdapterSearchResult adap;
    GridLayoutManager linearLayoutManager;
    Handler handler;
    CrystalRangeSeekbar ageSeekbar;
    NestedScrollView nestedScrollView;
    SeekBar seekBar;
    int page = 0;
    boolean isFirstTymSearch = true;

    FirebaseAnalytics firebaseAnalytics;
    /**
     * Set once in each onCreateView from GPSTracker, before initView runs, and not refreshed
     * later.
     */
    public static Double lat, lng;
    GPSTracker gpsTracker;

    /**
     * Only the income range listener writes this, setting it to true; nothing in this class sets
     * it back to false, not even btnClear.
     */
    public static boolean isTouch = false;

    public FragmentSearch() {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search, container, false);


        // When analytics fails, the error is ignored and the field stays null; onResume fetches
        // its own instance and does not read this field.
        try {
            // Obtain the FirebaseAnalytics instance.
            firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        } catch (Exception e) {
        }


        // context must be set before initView, because the click handlers use it for dialogs and
        // Intents.
        context = getActivity();

        // container for the banner ad
        RelativeLayout adMobView = view.findViewById(R.id.adMobView);

        //create object of AdView google add
        AdView mAdView = new AdView(getActivity());
        // The banner is created in code and added to the adMobView container, then the request is
        // sent; setting the size and unit id before loadAd is required by the AdView API.
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        adMobView.addView(mAdView);

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        // The position is read right after the tracker is built, so it holds whatever GPSTracker
        // has at that moment.
        gpsTracker = new GPSTracker(context);
        lat = gpsTracker.getLatitude();
        lng = gpsTracker.getLongitude();
        initView(view);

        return view;
    }


    /**
     * Binds every view to its static or instance field, sends clicks to onClick, and sets the
     * ranges of the two range seekbars and the radius seekbar.
     */
    private void initView(View view) {
        exName = (EditText) view.findViewById(R.id.exName);
        exOccupation = (EditText) view.findViewById(R.id.exOccupation);
        exMaritalStatus = (EditText) view.findViewById(R.id.exMaritalstatus);
        exCastUnit = (EditText) view.findViewById(R.id.exCasteType);
        exFromAge = (EditText) view.findViewById(R.id.exMinage);
        exCity = (EditText) view.findViewById(R.id.exCity);
        exState = (EditText) view.findViewById(R.id.exState);

        exToAge = (EditText) view.findViewById(R.id.exMaxAge);
        exEducationID = (EditText) view.findViewById(R.id.exEducationID);
        exFromHyt = (EditText) view.findViewById(R.id.exMinheight);
        exToHyt = (EditText) view.findViewById(R.id.exMaxhyt);
        exincome = (EditText) view.findViewById(R.id.exIncome);
        btnSearch = (Button) view.findViewById(R.id.btnSearch);

        tvMin = (TextView) view.findViewById(R.id.textMin5);
        tvMax = (TextView) view.findViewById(R.id.textMax5);
        tvIncMin = (TextView) view.findViewById(R.id.tvIncomMin);
        tvInMax = (TextView) view.findViewById(R.id.tvIncomMax);
        btnClear = (Button) view.findViewById(R.id.btnClear);
        btnClear.setOnClickListener(this);
        exCity.setOnClickListener(this);
        exState.setOnClickListener(this);
        rv = (RecyclerView) view.findViewById(R.id.rv);
        nestedScrollView = (NestedScrollView) view.findViewById(R.id.nestedscrollview);
        seekBar = (SeekBar) view.findViewById(R.id.seekbar);
        tvRadius = (TextView) view.findViewById(R.id.tvRadius);
        // Disables rv; nothing else in this class fills or enables it.
        rv.setEnabled(false);

        ageSeekbar = (CrystalRangeSeekbar) view.findViewById(R.id.rangeSeekbar1);
        incomeSeekbar = (CrystalRangeSeekbar) view.findViewById(R.id.rangeseekbarsearch);
        exOccupation.setOnClickListener(this);
        exMaritalStatus.setOnClickListener(this);
        exFromHyt.setOnClickListener(this);
        exToHyt.setOnClickListener(this);
        btnSearch.setOnClickListener(this);
        exCastUnit.setOnClickListener(this);
        exEducationID.setOnClickListener(this);


        // Ages span 18 to 80. The search check reads the exFromAge and exToAge text fields, not
        // this seekbar.
        ageSeekbar.setMinValue(18);
        ageSeekbar.setMaxValue(80);

        // Income spans 0 to 300000, and btnClear sets the same bounds again.
        incomeSeekbar.setMinValue(0);
        incomeSeekbar.setMaxValue(300000);

        rg = (RadioGroup) view.findViewById(R.id.rgGender);
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // RadioGroup.clearCheck calls this listener with -1, which goes to default and
                // leaves gender as it was; that is why btnClear also sets gender to empty itself.
                switch (i) {
                    case R.id.rbMale:
                        gender = "Male";
                        break;
                    case R.id.rbFemale:
                        gender = "Female";
                        break;

                    default:
                        break;
                }
            }
        });
        // The radius goes up to 1000 km.
        seekBar.setMax(1000);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Progress 0 leaves the old text in place, so after seekBar.setProgress(0)
                // btnClear empties tvRadius by hand; progress 25 shows "25 K.m".
                if (i != 0) {
                    tvRadius.setText(i + " K.m");
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        ageSeekbar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {
                // Mirrors the thumbs into the labels; with the full range the labels read 18 and
                // 80.
                tvMin.setText(String.valueOf(minValue));
                tvMax.setText(String.valueOf(maxValue));

            }
        });

        incomeSeekbar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {
                // Mirrors the income thumbs into the labels, for example 0 and 300000, and records
                // that the range was changed.
                tvIncMin.setText(String.valueOf(minValue));
                tvInMax.setText(String.valueOf(maxValue));
                isTouch = true;
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Each case matches a view id registered in initView; ids with no case are ignored.
        switch (view.getId()) {
            // Resets text, the gender choice, maritalStatusId, castId, stateId, cityId,
            // occIdFromBottomSheet, eduId, the income range and the radius. The height fields and
            // the age fields keep their values.
            case R.id.btnClear:
                // Any exception while resetting is swallowed, so if one step fails, the steps
                // after it are skipped with no message.
                try {
                    exName.setText("");
                    rg.clearCheck();
                    exOccupation.setText("");
                    exMaritalStatus.setText("");
                    exCity.setText("");
                    exState.setText("");
                    exEducationID.setText("");
                    exCastUnit.setText("");

                    maritalStatusId = "";
                    gender = "";


                    castId = "";
                    stateId = "";
                    cityId = "";
                    occIdFromBottomSheet = "";
                    eduId = "";

                    // Sets the same 0..300000 bounds as initView.
                    incomeSeekbar.setMinValue(0);
                    incomeSeekbar.setMaxValue(300000);
                    seekBar.setProgress(0);
                    tvRadius.setText("");
                } catch (Exception e) {

                }
                break;

            case R.id.exCity:
                // The city list depends on the state, so without a stateId the user is told to
                // pick a state first.
                if (stateId.equalsIgnoreCase("")) {
                    DialogBox.showDialog(context, "Select State");
                } else {
                    // Type "3" together with the stateId asks SelectionActivity for that state's
                    // cities, and the result arrives under TYpeCity.
                    startActivityForResult(new Intent(context, SelectionActivity.class).putExtra("type", "3").putExtra("id", stateId), TYpeCity);
                }
                break;
            case R.id.exState:
                // The city is cleared because the old city may not belong to the next state.
                exCity.setText("");
                cityId = "";
                // Type "2" with an empty id asks for the state list, and the result arrives under
                // typeState.
                startActivityForResult(new Intent(context, SelectionActivity.class).putExtra("id", "").putExtra("type", "2"), typeState);

                break;
            case R.id.exOccupation:
                showBottomSheetDialogFragment();
                break;
            case R.id.exCasteType:
                showTypeBottomSheet();

                break;
            case R.id.exEducationID:
                showEduIdDialogFragment();

                break;
            case R.id.exMaritalstatus:
                showMaritalStatusSheetDialogFragment();
                break;

            case R.id.exMaxhyt:
                // The maximum height opens only once a minimum height is chosen. Without one the
                // selecthyt message is shown instead.
                if (TextUtils.isEmpty(exFromHyt.getText().toString())) {
                    DialogBox.showDialog(context, context.getResources().getString(R.string.selecthyt));
                } else {

                    // Uses the same type "4" list as the minimum height; only the request code
                    // TypeToHeight tells onActivityResult which field to fill.
                    startActivityForResult(new Intent(context, SelectionActivity.class).putExtra("id", "").putExtra("type", "4"), TypeToHeight);
                }
                break;

            case R.id.exMinheight:
                // The result arrives under TypeHeight and fills hFrom and exFromHyt.
                startActivityForResult(new Intent(context, SelectionActivity.class).putExtra("id", "").putExtra("type", "4"), TypeHeight);
                break;

            case R.id.btnSearch:

                // The network is checked first, so no age rule is applied while offline.
                if (!IsNetworkAvailable.isNetworkAvailable(getActivity())) {
                    DialogBox.showDialog(context, getActivity().getResources().getString(R.string.internet));
                } else {
                    // To Age is required only when From Age has text. With From 25 and To empty a
                    // dialog appears and focus moves to To Age. With only To Age, or with both
                    // filled, the search starts.
                    if (!TextUtils.isEmpty(exFromAge.getText().toString())) {
                        if (TextUtils.isEmpty(exToAge.getText().toString())) {
                            DialogBox.showDialog(context, "Enter To Age");
                            exToAge.requestFocus();
                        } else {
                            // The Intent has no extras; the filters are read from this class's
                            // statics.
                            startActivity(new Intent(getActivity(), AcrtivitySearch.class));
                        }
                    } else {
                        startActivity(new Intent(getActivity(), AcrtivitySearch.class));
                    }
                }

                break;

        }
    }

    /**
     * Each call makes a new sheet and stores it in the static field, replacing the last one, which
     * is the instance the sheet dismisses.
     */
    private void showTypeBottomSheet() {
        typeBottomSheetFragment = new Type_BottomSheetFragment();
        typeBottomSheetFragment.show(getActivity().getSupportFragmentManager(),
                typeBottomSheetFragment.getTag());
    }

    private void showBottomSheetDialogFragment() {
        bottomSheetFragment = new Occupation_BottomSheetFragment();
        bottomSheetFragment.show(getActivity().getSupportFragmentManager(),
                bottomSheetFragment.getTag());
    }

    private void showMaritalStatusSheetDialogFragment() {
        maritalSheet = new MaritalStatus_BottomSheetFragment();
        maritalSheet.show(getActivity().getSupportFragmentManager(),
                maritalSheet.getTag());
    }

    /**
     * Reports the screen to analytics and sets up the shared toolbar, title and home icon of
     * MainActivity.
     */
    @Override
    public void onResume() {
        super.onResume();

        try {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                // getInstance is called here directly instead of using the field set in
                // onCreateView.
                FirebaseAnalytics.getInstance(activity).setCurrentScreen(activity, "Search Life Partner", FragmentSearch.this.getClass().getSimpleName());
            }
            MainActivity.toolbar.setVisibility(View.VISIBLE);
        } catch (Exception e) {

        }
        // The title and home icon are set outside the try, so these statics of MainActivity must
        // be set by the time this runs.
        MainActivity.tvTitle.setText(context.getResources().getString(R.string.partnersearch));
        MainActivity.ivHome.setVisibility(View.VISIBLE);

        // The root view has to be focusable and focused, or its key listener never gets the back
        // key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Back opens MainActivity once per press, on the key-up.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        startActivity(new Intent(getActivity(), MainActivity.class));
                    }
                    // Returning true for both down and up uses up the back key, so the default
                    // back handling never runs.
                    return true;
                } else return false;
            }
        });

    }

    private void showEduIdDialogFragment() {
        educationSheetFragment = new EducationDetialsId_BottomSheetFragment();
        educationSheetFragment.show(getActivity().getSupportFragmentManager(),
                educationSheetFragment.getTag());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. For the state, city and height codes, data is read without a
        // null check, and "id" and "name" are expected extras.
        if (resultCode == Activity.RESULT_OK) {
            // The request code picks which id and name pair to fill; codes with no case are
            // ignored.
            switch (requestCode) {
                case typeState:
                    stateId = data.getStringExtra("id");
                    exState.setText(data.getStringExtra("name"));
                    break;
                case TYpeCity:
                    cityId = data.getStringExtra("id");
                    exCity.setText(data.getStringExtra("name"));
                    break;
                case TypeHeight:
                    hFrom = data.getStringExtra("id");
                    exFromHyt.setText(data.getStringExtra("name"));
                    break;
                case TypeToHeight:
                    hToId = data.getStringExtra("id");
                    exToHyt.setText(data.getStringExtra("name"));
                    break;

            }
        }
    }
}
