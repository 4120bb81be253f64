/*
 * onCreate applies the saved language, inflates the layout, binds the static views in initView,
 * places HomeFragment on a fresh start and asks the server for the member's profile. The profile
 * reply and the photo upload write the static member fields and redraw the drawer header through
 * showMember. The language switch saves the preference, reapplies the locale, refills the menu and
 * returns home. ivHome, the switch, onNewIntent and the back key all reach home through showHome,
 * which empties the back stack first.
 */
package com.talvonix.brahman.navigationaldrawer;

import com.talvonix.brahman.helper.AppConstant;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.talvonix.brahman.adapter.AdapterLeftMenu;
import com.talvonix.brahman.bean.LeftMenu;
import com.talvonix.brahman.fragement.HomeFragment;
import com.talvonix.brahman.helper.DialogBox;
import com.talvonix.brahman.helper.IsNetworkAvailable;
import com.talvonix.brahman.helper.SharedPreferenceVariable;
import com.talvonix.brahman.interfaces.VolleyResponseListener;
import com.talvonix.brahman.volleymultipart.VolleyUtils;
import com.galvolio.brahman.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * The dashboard: a drawer with the member's photo and name, the language switch, the menu rows
 * and logout, and the toolbar over R.id.framedrawer where every drawer screen is shown. The views
 * and the member's details are static because the fragments reach them through this class.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Reassigned on every onCreate, so these point at the views of the most recently created
     * instance.
     */
    public static Toolbar toolbar;
    public static TextView tvTitle;
    public static ImageView ivHome, ivMenu;
    public static DrawerLayout drawer_layout;
    public static AdapterLeftMenu adapLeftMenu;
    public static SwitchCompat switches;
    /**
     * "en" or "hi", written only by applyLanguage.
     */
    public static String lang = "en";
    /**
     * The signed-in member's details, filled from account/getUserDetailsByToken on start. Screens
     * such as FragmentFindNeighbour and SearchBloodGroup refuse to work while they are empty.
     */
    public static String name = "", fatherName = "", mobile = "", state = "", city = "", occupation = "",
            profilePhoto = "", blood_group = "", intrested = "", gender = "";

    /**
     * Request code tying the image chooser to the check in onActivityResult.
     */
    private static final int PICK_IMAGE = 11;

    ImageView ivProfile;
    TextView tvName, tvLogout;
    RecyclerView rvLeftMenu;
    /**
     * The same list the drawer adapter holds; fillMenu refills it in place, so the adapter needs a
     * notify call afterwards.
     */
    ArrayList<LeftMenu> leftMenus = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved language is applied before the views are inflated, so the menu labels and the
        // first screen come from the matching strings.
        applyLanguage(SharedPreferenceVariable.loadSavedPreferences(this, AppConstant.Shar_language));
        setContentView(R.layout.activity_dashboard);
        initView();
        // After recreation the fragment manager restores the screen that was shown, which a
        // replace here would discard.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.framedrawer, new HomeFragment()).commit();
        }
        // Runs on every creation, recreation included.
        getMyProfile();
    }

    private void initView() {
        toolbar = findViewById(R.id.toolbar);
        tvTitle = findViewById(R.id.tvTitle);
        ivHome = findViewById(R.id.ivHome);
        ivMenu = findViewById(R.id.ivMenu);
        drawer_layout = findViewById(R.id.drawer_layout);
        switches = findViewById(R.id.switches);
        ivProfile = findViewById(R.id.ivProfile);
        tvName = findViewById(R.id.tvName);
        tvLogout = findViewById(R.id.tvLogout);
        rvLeftMenu = findViewById(R.id.rvLeftMenu);

        rvLeftMenu.setLayoutManager(new LinearLayoutManager(this));
        // Filled before the adapter is made, so it starts with all 12 rows.
        fillMenu();
        adapLeftMenu = new AdapterLeftMenu(this, leftMenus);
        rvLeftMenu.setAdapter(adapLeftMenu);

        ivMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer_layout.openDrawer(Gravity.START);
            }
        });
        ivHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showHome();
            }
        });
        tvLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer_layout.closeDrawer(Gravity.START);
                // The drawer closes first, then the adapter shows the logout confirmation.
                adapLeftMenu.exitPopup(getResources().getString(R.string.logoutmsg));
            }
        });
        ivProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chooser lets any app offering images return one; the pick arrives in
                // onActivityResult under PICK_IMAGE.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.updatePhoto)), PICK_IMAGE);
            }
        });
        // Any non-empty "language" preference means Hindi, as HomeFragment reads it.
        switches.setChecked(!SharedPreferenceVariable.loadSavedPreferences(this, AppConstant.Shar_language).isEmpty());
        switches.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                String saved = SharedPreferenceVariable.loadSavedPreferences(MainActivity.this, AppConstant.Shar_language);
                // HomeFragment sets the switch from the preference; only a real change is acted on.
                if (checked == !saved.isEmpty()) {
                    return;
                }
                // Trace: checking the switch while "" is saved gives checked true and an empty
                // saved value, so the early return is skipped and "hi" is saved; unchecking saves
                // "" again.
                String language = checked ? "hi" : "";
                SharedPreferenceVariable.savePreferences(MainActivity.this, AppConstant.Shar_language, language);
                applyLanguage(language);
                // Labels are read from resources again after the locale change, so the menu rows
                // and the logout text switch language.
                fillMenu();
                adapLeftMenu.notifyDataSetChanged();
                tvLogout.setText(getResources().getString(R.string.drawer_logout));
                drawer_layout.closeDrawer(Gravity.START);
                // A fresh HomeFragment is inflated under the new locale.
                showHome();
            }
        });
        // The member statics can still hold values from an earlier instance in the same process,
        // so the header may show them before getMyProfile answers.
        showMember();
    }

    /**
     * The 12 drawer rows. The positions matter: the fragments set AdapterLeftMenu.poss to 6 for
     * My profile and 8 for Privacy settings, and Home is row 0.
     */
    private void fillMenu() {
        // Cleared first so a refill after a language change keeps 12 rows instead of 24.
        leftMenus.clear();
        leftMenus.add(new LeftMenu("00", getResources().getString(R.string.home)));
        leftMenus.add(new LeftMenu("0", getResources().getString(R.string.adhyakshlist)));
        leftMenus.add(new LeftMenu("1", getResources().getString(R.string.bloodrequrmtnt)));
        leftMenus.add(new LeftMenu("2", getResources().getString(R.string.advertisment)));
        leftMenus.add(new LeftMenu("33", getResources().getString(R.string.myfav)));
        leftMenus.add(new LeftMenu("4", getResources().getString(R.string.games)));
        // The first value is not the row's position: row 6 carries "3" and row 8 carries "5".
        leftMenus.add(new LeftMenu("3", getResources().getString(R.string.myProfile)));
        leftMenus.add(new LeftMenu("6", getResources().getString(R.string.help)));
        leftMenus.add(new LeftMenu("5", getResources().getString(R.string.privacypolicy)));
        leftMenus.add(new LeftMenu("9", getResources().getString(R.string.pp)));
        leftMenus.add(new LeftMenu("7", getResources().getString(R.string.drawer_share)));
        leftMenus.add(new LeftMenu("10", getResources().getString(R.string.drawer_about)));
    }

    /**
     * "" is English, any other value Hindi. HomeFragment applies Hindi too but leaves English
     * alone, so switching back is done here.
     */
    private void applyLanguage(String language) {
        // Any non-empty value gives "hi", so the stored string need not be "hi" itself.
        lang = language.isEmpty() ? "en" : "hi";
        Locale myLocale = new Locale(lang);
        // Also changes the default locale used for formatting across the process.
        Locale.setDefault(myLocale);
        // A copy of the current configuration gets the locale, and updateConfiguration applies it
        // to this activity's resources, which later getString calls read.
        Configuration config = new Configuration(getResources().getConfiguration());
        config.locale = myLocale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    /**
     * Empties the back stack and shows HomeFragment in framedrawer.
     */
    private void showHome() {
        FragmentManager fm = getSupportFragmentManager();
        // With a null name and POP_BACK_STACK_INCLUSIVE every entry is popped, and the Immediate
        // form does it before the replace below, so home sits on an empty stack.
        fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // commitAllowingStateLoss lets this run after the activity state is saved; the change can
        // then be lost if the activity is restored.
        fm.beginTransaction().replace(R.id.framedrawer, new HomeFragment()).commitAllowingStateLoss();
    }

    private void showMember() {
        tvName.setText(name);
        // With no photo URL the image view keeps what it shows; otherwise Picasso shows applogo
        // until the photo loads.
        if (!profilePhoto.isEmpty()) {
            Picasso.with(this).load(profilePhoto).placeholder(R.drawable.applogo).into(ivProfile);
        }
    }

    /**
     * Fills the member statics from the stored profile.
     */
    private void getMyProfile() {
        // The token is appended straight onto the profile URL and sent with a GET.
        String url = AppConstant.KEY_GET_MY_PROFILE + SharedPreferenceVariable.loadSavedPreferences(this, AppConstant.Shar_Token);
        VolleyUtils.GET_METHOD(this, url, new VolleyResponseListener() {
            @Override
            public void onError(String message) {
                DialogBox.showDialog(MainActivity.this, message);
            }

            @Override
            public void onResponse(Object response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    // Any other status leaves the member fields as they were and shows nothing.
                    if (jsonObject.optString("status").equalsIgnoreCase("1")) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        name = data.optString("name");
                        fatherName = data.optString("father_name");
                        mobile = data.optString("mobile_number");
                        state = data.optString("state_name");
                        city = data.optString("city_name");
                        occupation = data.optString("occupation_name");
                        profilePhoto = data.optString("profile_image");
                        blood_group = data.optString("blood_group");
                        intrested = data.optString("blood_donation");
                        gender = data.optString("gender");
                        showMember();
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Reached when a screen above (GameWeb's home) brings this activity back with CLEAR_TOP.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        showHome();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super hands the results of requests made by the fragments on to them.
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one without a URI, does nothing.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            uploadImage(data.getData());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only forwards to super, which hands results of permission requests made by fragments on
        // to them.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Sends the picked image as Base64 to account/change_profile_image; the answer's URL becomes
     * profilePhoto and is shown in the drawer.
     */
    private void uploadImage(Uri uri) {
        if (!IsNetworkAvailable.isNetworkAvailable(this)) {
            DialogBox.showDialog(this, getResources().getString(R.string.internet));
            return;
        }
        String image;
        try {
            // If the resolver returns no stream or reading fails, the exception leads to the
            // photonotread dialog and nothing is sent.
            InputStream in = getContentResolver().openInputStream(uri);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // The whole image is gathered in memory, and Base64 makes it about a third larger,
            // e.g. 3,000,000 bytes become 4,000,000 characters.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            // NO_WRAP keeps the text on one line, with no line breaks inside the posted value.
            image = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            DialogBox.showDialog(this, getResources().getString(R.string.photonotread));
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("token", SharedPreferenceVariable.loadSavedPreferences(this, AppConstant.Shar_Token));
        params.put("profile_image", image);
        // Hidden again by both callbacks.
        DialogBox.showLoader(this, false);
        VolleyUtils.POST_METHOD(this, AppConstant.KEY_UPDATE_IMAGE, params, new VolleyResponseListener() {
            @Override
            public void onError(String message) {
                DialogBox.hide();
                DialogBox.showDialog(MainActivity.this, message);
            }

            @Override
            public void onResponse(Object response) {
                DialogBox.hide();
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    if (jsonObject.optString("status").equalsIgnoreCase("1")) {
                        // Only a status "1" replaces the photo; the server's message is shown
                        // either way.
                        profilePhoto = jsonObject.optJSONObject("data").optString("profile_image");
                        showMember();
                    }
                    DialogBox.showDialog(MainActivity.this, jsonObject.optString("message"));
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the back press first.
        if (drawer_layout.isDrawerOpen(Gravity.START)) {
            drawer_layout.closeDrawer(Gravity.START);
            return;
        }
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.framedrawer);
        // On the home screen back asks before leaving the app rather than finishing at once.
        if (current instanceof HomeFragment) {
            ((HomeFragment) current).exitPopup(getResources().getString(R.string.exitapp));
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            // Pops the last back stack entry.
            super.onBackPressed();
        } else {
            // Screens opened from the home tiles replace it without a back stack entry.
            showHome();
        }
    }
}
