/*
 * Builds the home screen, a grid of tiles that each lead to a feature, with two ad slots and a
 * rotating banner carousel. onCreateView inflates the layout, wires tiles and ads in initView,
 * reads the saved token and requests the banner list; the carousel and a Timer that pages it are
 * set up when that list arrives. Each onResume sets the host activity's toolbar, title, menu and
 * language state through MainActivity's static fields, then asks the server for the account
 * status. That reply fills document_status, which decides what the search tile does. Several
 * replies can instead show a full-screen account dialog.
 */
package com.talvonix.brahman.fragement;

import com.talvonix.brahman.helper.AppConstant;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.talvonix.brahman.activity.authentication.ActivityAttacheddocuments;
import com.talvonix.brahman.activity.authentication.NewLogin;
import com.talvonix.brahman.adapter.AdapterLeftMenu;
import com.talvonix.brahman.adapter.HomeBanner_Adapter;
import com.talvonix.brahman.fragement.jobfragment.JobMainActivity;
import com.talvonix.brahman.fragement.todaystab.TodaysMainActivity;
import com.talvonix.brahman.helper.DialogBox;
import com.talvonix.brahman.helper.IsNetworkAvailable;
import com.talvonix.brahman.helper.SharedPreferenceVariable;
import com.talvonix.brahman.interfaces.VolleyResponseListener;
import com.talvonix.brahman.navigationaldrawer.MainActivity;
import com.talvonix.brahman.volleymultipart.VolleyUtils;
import com.galvolio.brahman.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the click listener for every tile registered in initView, so all tile taps arrive in
 * onClick and are told apart by view id.
 */
public class HomeFragment extends Fragment implements View.OnClickListener {
    TextView tvSearch, tVDic, tvsamjikBahwan, tvTodays, tvSocial, tvAddBusiness, tvLocal,tvsocialTalent,tvCarreir;
    TextView tvFind;
    /**
     * The views of this fragment's own layout.
     */
    public LinearLayout llSearch, llDic, llFind, llLocal, llSocial, llSocialTalent,llyouTube, llTodays, llsamaajBahwan, llHoroscope, llBis,llJOB;
    /**
     * The two ad views are built in code and added into the two layout containers below, not
     * inflated from XML.
     */
    PublisherAdView mAdView,mAdViews;
    /**
     * Assigned in onCreateView after initView runs, so code in initView uses getActivity() and not
     * this field.
     */
    Context context;
    /**
     * Null until the banner list loads successfully; onDestroyView cancels it only if it was set.
     */
    Timer timer;
    ViewPager viewPager;
    TabLayout tabLayout;
    /**
     * document_status stays empty until getResultStatus gets a status 0 or 1 reply, and an empty
     * value lets the search tile open search directly. The token is read once in onCreateView and
     * is sent with the status request.
     */
    String token,document_status="";
    /**
     * Only set if getInstance does not throw; its failure is swallowed in onCreateView.
     */
    FirebaseAnalytics firebaseAnalytics;
    PublisherAdView adViewContainer,adViewContainers;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home, container, false);
        try {
            // Analytics failure is ignored so the home screen still builds.
            firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        } catch (Exception e) {

        }
        // Views and ads are wired before context is set, which is why initView relies on
        // getActivity() directly.
        initView(view);
        context = getActivity();
        // Read after context is set because loadSavedPreferences needs a Context.
        token = SharedPreferenceVariable.loadSavedPreferences(context, "token");
        // The banner request is started here after context is assigned, because getPostParams
        // reads the token through context.
        getAdvertisemntList();
        return view;

    }


    /**
     * Binds the layout's views and registers this fragment as the click listener for each tile. It
     * then creates, sizes and loads two ad views. Each ad listener shows its container when an ad
     * loads and hides it on failure or close. Must run after the view is inflated and while the
     * fragment is attached, since it calls getActivity().
     */
    private void initView(View view) {
        llSearch = view.findViewById(R.id.llSearch);
        llDic = view.findViewById(R.id.llDictionary);
        llFind = view.findViewById(R.id.llFindNeighbour);
        llLocal = view.findViewById(R.id.llLocal);
        llSocial = view.findViewById(R.id.llSocial);
        llSocialTalent=view.findViewById(R.id.llSocailTalent);
        llTodays = view.findViewById(R.id.llTodays);
        llsamaajBahwan = view.findViewById(R.id.llsamaajBahwan);
        llHoroscope = view.findViewById(R.id.llHoroscope);
        llBis = view.findViewById(R.id.llBisneess);
        llJOB = view.findViewById(R.id.llJOB);
        tabLayout = view.findViewById(R.id.tablayout);
        viewPager = view.findViewById(R.id.viewPager);
        // The tile with id llSuscribe is kept in the llyouTube field; onClick handles it under
        // R.id.llSuscribe.
        llyouTube = view.findViewById(R.id.llSuscribe);
        tvSearch =view.findViewById(R.id.tvSearch);
        tVDic = view.findViewById(R.id.tVDic);
        tvFind = view.findViewById(R.id.tvFind);
        tvLocal = view.findViewById(R.id.tvLocal);
        tvSocial = view.findViewById(R.id.tvSocial);
        tvsocialTalent = view.findViewById(R.id.tvsocialTalent);
        tvTodays =view.findViewById(R.id.tvTodays);
        tvsamjikBahwan = view.findViewById(R.id.tvsamjikBahwan);
        tvAddBusiness = view.findViewById(R.id.tvAddBusiness);
        tvCarreir = view.findViewById(R.id.tvCarreir);

        // llBis is bound above but gets no listener, so it has no case in onClick.
        llyouTube.setOnClickListener(this);
        llSearch.setOnClickListener(this);
        llDic.setOnClickListener(this);
        llFind.setOnClickListener(this);
        llLocal.setOnClickListener(this);
        llSocial.setOnClickListener(this);
        llSocialTalent.setOnClickListener(this);
        llTodays.setOnClickListener(this);
        llHoroscope.setOnClickListener(this);
        llsamaajBahwan.setOnClickListener(this);
        llJOB.setOnClickListener(this);
        //////advertisement1
        adViewContainer =  view.findViewById(R.id.publisherAdView);
        // The physical screen size in inches is width in pixels over horizontal dpi and height
        // over vertical dpi. For example 1080 px at 420 dpi is about 2.57 in, and 1920 px at 420
        // dpi is about 4.57 in. Their diagonal is about 5.24 in, which falls in the 5 to 7 branch.
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        double yInch = metrics.heightPixels/metrics.ydpi;
        double xInch = metrics.widthPixels/metrics.xdpi;
        // Pythagoras on the two side lengths gives the screen diagonal in inches.
        double diagonalInches = Math.sqrt(xInch*xInch + yInch*yInch);
        mAdView = new PublisherAdView(getActivity());
        // Each of the three size branches currently sets the same 300 by 250 size, so the diagonal
        // does not change which ad size is requested.
        if (diagonalInches < 5) {
            mAdView.setAdSizes(new AdSize(300, 250));

        } else if (diagonalInches < 7) {
            mAdView.setAdSizes(new AdSize(300, 250));

        } else {
            mAdView.setAdSizes(new AdSize(300, 250));

        }
        mAdView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/AD_UNIT_ID_1");
        // The ad view is added to the layout container before loading, so the listener only has to
        // toggle the container's visibility.
        adViewContainer.addView(mAdView);

        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
        // Loading is asynchronous; the listener below reacts to the result.
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.e("LoaddShowdDPS", "Load");
                // The container is shown only once an ad actually loads, so no empty box is shown.
                adViewContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("MainShow", "Failed" + errorCode);
                // Failure collapses the slot with GONE, so it takes no layout space.
                adViewContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
                // Closing an ad also collapses its slot for the rest of this view's life.
                adViewContainer.setVisibility(View.GONE);
            }
        });
        //////advertisement2

        adViewContainers =  view.findViewById(R.id.publisherAdViews);
        // Second ad slot: same sizing, loading and visibility handling as the first, with its own
        // ad unit and container.
        mAdViews = new PublisherAdView(getActivity());
        if (diagonalInches < 5) {
            mAdViews.setAdSizes(new AdSize(300, 250));

        } else if (diagonalInches < 7) {
            mAdViews.setAdSizes(new AdSize(300, 250));

        } else {
            mAdViews.setAdSizes(new AdSize(300, 250));

        }
        mAdViews.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/AD_UNIT_ID_2");
        // Attached to its own container so each slot can be shown or hidden on its own.
        adViewContainers.addView(mAdViews);
        PublisherAdRequest adRequests = new PublisherAdRequest.Builder().build();
        mAdViews.loadAd(adRequests);
        mAdViews.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.e("LoaddShowdDPS1", "Load");
                adViewContainers.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("MainShow", "Failed " + errorCode);
                // Collapses the second slot on failure without touching the first slot.
                adViewContainers.setVisibility(View.GONE);
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
                adViewContainers.setVisibility(View.GONE);
            }
        });


    }


    /**
     * Runs on every return to this screen, so the toolbar, title, left menu selection, language
     * switch and document status are all reset or re-read each time.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The analytics call and toolbar access sit in a try block, so a failure in either skips
        // only these steps.
        try {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                // Reports the current screen as "Home", tagged with this fragment's simple class
                // name, and only while an activity is attached.
                firebaseAnalytics.getInstance(activity).setCurrentScreen(activity, "Home", HomeFragment.this.getClass().getSimpleName());
            }

            MainActivity.toolbar.setVisibility(View.VISIBLE);
        } catch (Exception e) {

        }
        // Hides the host's home icon while the home screen itself is shown.
        MainActivity.ivHome.setVisibility(View.GONE);
        MainActivity.tvTitle.setText(getActivity().getResources().getString(R.string.home));
        // Refreshes document_status from the server on each resume, so the search tile follows the
        // latest account state. Until that reply arrives the previous value, or the empty initial
        // one, is used.
        getResultStatus();
        try {
            // Sets the left menu adapter's static poss to -1 and redraws the menu.
            AdapterLeftMenu.poss = -1;
            MainActivity.adapLeftMenu.notifyDataSetChanged();
            String language = SharedPreferenceVariable.loadSavedPreferences(getActivity(), "language");
            // Any non-empty saved language value switches to Hindi; the stored value itself is not
            // read beyond being non-empty.
            if (!language.isEmpty()) {
                MainActivity.switches.setChecked(true);
                MainActivity.lang = "hi";
                // The locale is made the process default and pushed into the activity's resources,
                // so strings loaded afterwards use it.
                final Locale myLocale = new Locale(MainActivity.lang);
                Locale.setDefault(myLocale);
                Configuration config = new Configuration();
                config.locale = myLocale;
                getActivity().getResources().updateConfiguration(config, getActivity().getResources().getDisplayMetrics());
            } else {
                // With no saved language the switch is turned off and the language code is set to
                // "en", but no locale update is applied here.
                MainActivity.switches.setChecked(false);
                MainActivity.lang = "en";
            }
        } catch (Exception e) {

        }
    }

    /**
     * The banner timer started for this view ends with it; the next onCreateView loads the banners
     * and starts a new one.
     */
    @Override
    public void onDestroyView() {
        // Cancelling stops the paging task, so it no longer posts to this view's ViewPager after
        // the view is torn down.
        super.onDestroyView();
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Swaps the drawer's content container for the given fragment. No back stack entry is added,
     * so this transaction is not undone by the back button.
     */
    public void loadFragment(Fragment fragment) {
        //replace the fragment
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.framedrawer, fragment);
        // commit is asynchronous; the swap happens on a later pass of the main thread.
        ft.commit();
    }

    /**
     * Routes each tile tap by view id. Most tiles check connectivity first and show a dialog if
     * offline. Location tiles also need GPS or network location to be on. The search tile checks
     * document_status, and the rest open a fragment in the drawer container or start an activity.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.llSearch:
                // Status "0" shows a non-cancelable prompt whose OK opens the document attachment
                // screen and whose Cancel just closes it. For example, a reply holding
                // document_status "0" leads here, while an empty value falls through to the search
                // fragment.
                if (document_status.equalsIgnoreCase("0")) {
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context, R.style.MyDialogTheme);
                    builder.setMessage(context.getResources().getString(R.string.docmentupload))
                            .setCancelable(false)
                            .setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            })
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    startActivity(new Intent(getActivity(), ActivityAttacheddocuments.class));
                                    dialog.dismiss();
                                }
                            });
                    final android.support.v7.app.AlertDialog alert = builder.create();
                    alert.show();
                    // Button colours can only be set after show(), because the buttons do not
                    // exist before the dialog is shown.
                    alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.colorPrimary));
                    alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(context.getResources().getColor(R.color.colorPrimary));
                } else if (document_status.equalsIgnoreCase("2")) {
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context, R.style.MyDialogTheme);
                    builder.setMessage(context.getResources().getString(R.string.docmentrejest))
                            .setCancelable(false)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    startActivity(new Intent(getActivity(), ActivityAttacheddocuments.class));
                                    dialog.dismiss();
                                }
                            });
                    final android.support.v7.app.AlertDialog alert = builder.create();
                    alert.show();
                    alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.colorPrimary));
                } else if (document_status.equalsIgnoreCase("3")) {
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context, R.style.MyDialogTheme);
                    builder.setMessage(context.getResources().getString(R.string.doupending))
                            .setCancelable(false)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });
                    final android.support.v7.app.AlertDialog alert = builder.create();
                    alert.show();
                    alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.colorPrimary));
                } else {
                    // Any other value, including the empty initial one, opens search directly; no
                    // network check is made for this tile.
                    loadFragment(new FragmentSearch());
                    break;
                }
                break;

            case R.id.llDictionary:

                // The dictionary tile needs connectivity; when offline it shows the shared
                // internet message instead.
                if (!IsNetworkAvailable.isNetworkAvailable(getActivity())) {
                    DialogBox.showDialog(getActivity(), getActivity().getResources().getString(R.string.internet));
                } else {
                    loadFragment(new DirectoryFragment());

                }
                break;
            case R.id.llFindNeighbour:
                // Both flags start false, so a provider check that throws counts as disabled.
                boolean gps_enabled = false;
                boolean network_enabled = false;
                LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                try {
                    gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);

                } catch (Exception ex) {
                }
                try {
                    network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                } catch (Exception ex) {
                }
                // The neighbour screen needs at least one location provider. If neither GPS nor
                // network location is on, the user is offered the system location settings
                // instead.
                if (!gps_enabled && !network_enabled) {
                    // notify user
                    new AlertDialog.Builder(context)
                            .setMessage(R.string.gps_network_not_enabled)
                            .setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                                    paramDialogInterface.dismiss();

                                }
                            })
                            .setPositiveButton(R.string.action_settings, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                                    // Opens the system location settings screen; the neighbour
                                    // fragment is not opened after returning, so the user must tap
                                    // the tile again.
                                    context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));

                                }
                            })
                            .show();
                } else {
                    // No network check is made here, only the location check above.
                    loadFragment(new FragmentFindNeighbour());
                }

                break;
            case R.id.llSocial:
                if (!IsNetworkAvailable.isNetworkAvailable(getActivity())) {
                    DialogBox.showDialog(getActivity(), getActivity().getResources().getString(R.string.internet));
                } else {
                    loadFragment(new FragmentSocial());
                }

                break;
            case R.id.llSocailTalent:
                if (!IsNetworkAvailable.isNetworkAvailable(getActivity())) {
                    DialogBox.showDialog(getActivity(), getActivity().getResources().getString(R.string.internet));
                } else {
                    loadFragment(new FragmentSocialTalent());
                }

                break;
            case R.id.llSuscribe:
                // Hands the channel link to whatever app handles a view intent for that URI.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/channel/UC0000000000000000000000")));
                break;

            case R.id.llLocal:
                // The local tile checks connectivity first and only then location providers, so an
                // offline user never sees the location prompt.
                if (!IsNetworkAvailable.isNetworkAvailable(getActivity())) {
                    DialogBox.showDialog(getActivity(), getActivity().getResources().getString(R.string.internet));
                } else {
                    boolean gps_enabled1 = false;
                    boolean network_enabled1 = false;
                    LocationManager lm1 = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                    try {
                        gps_enabled1 = lm1.isProviderEnabled(LocationManager.GPS_PROVIDER);
                    } catch (Exception ex) {
                    }
                    try {
                        network_enabled1 = lm1.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                    } catch (Exception ex) {
                    }
                    // Same rule as the neighbour tile: at least one of GPS or network location
                    // must be enabled.
                    if (!gps_enabled1 && !network_enabled1) {
                        // notify user
                        new AlertDialog.Builder(context)
                                .setMessage(R.string.gps_network_not_enabled)
                                .setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                                        paramDialogInterface.dismiss();

                                    }
                                })
                                .setPositiveButton(R.string.action_settings, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                                        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));

                                    }
                                })
                                .show();
                    } else {
                        loadFragment(new FragmentLocal());
                    }
                }

                break;
            case R.id.llTodays:
                if (!IsNetworkAvailable.isNetworkAvailable(getActivity())) {
                    DialogBox.showDialog(getActivity(), getActivity().getResources().getString(R.string.internet));
                } else {
                    // Today's content opens as its own activity rather than a fragment in the
                    // drawer container.
                    startActivity(new Intent(getActivity(), TodaysMainActivity.class));
                }
                break;
            case R.id.llsamaajBahwan:
                if (!IsNetworkAvailable.isNetworkAvailable(getActivity())) {
                    DialogBox.showDialog(getActivity(), getActivity().getResources().getString(R.string.internet));
                } else {
                    loadFragment(new FragmentSamaajBhawan());
                }
                break;
            case R.id.llHoroscope:

                // The horoscope tile opens without any connectivity check.
                loadFragment(new FragmentHoroscope());

                break;

            case R.id.llJOB:
                // The job tile starts its activity directly without checking connectivity.
                context.startActivity(new Intent(context, JobMainActivity.class));
                break;

        }
    }

    /**
     * Fetches the account status with a GET carrying the token and lang_type=en in the query.
     * Statuses "1" and "0" copy data.document_status into the field. "3" shows a deleted-profile
     * dialog, and "4" shows a blocked-profile dialog that logs the user out. Any other status
     * changes nothing, and parse errors are only logged.
     */
    private void getResultStatus() {
        // The request URL is the status endpoint constant with the query string appended, so that
        // constant must end ready to accept query parameters.
        VolleyUtils.GET_METHOD(context, AppConstant.KEY_REQUEST_STATUS + "lang_type=en&token=" + token, new VolleyResponseListener() {
            @Override
            public void onError(String message) {
                // Network errors are shown to the user as a dialog holding the error message.
                DialogBox.showDialog(context, message);
            }

            @Override
            public void onResponse(Object response) {
                Log.e("ResquestResult", response.toString());
                try {
                    // Hides any shared progress dialog before the reply is acted on.
                    DialogBox.hide();
                    JSONObject jsnobj = new JSONObject(response.toString());
                    // The status field is compared as a string, so a numeric 1 in the JSON also
                    // matches once optString turns it into "1".
                    if (jsnobj.optString("status").equalsIgnoreCase("1")) {
                        JSONObject data = jsnobj.optJSONObject("data");
                        // If data is missing, optJSONObject returns null and the next call throws;
                        // the catch below only logs it, and document_status keeps its old value.
                        document_status = data.optString("document_status");
                    } else if (jsnobj.optString("status").equalsIgnoreCase("3")) {
                        try {
                            DialogBox.hide();
                        } catch (Exception e) {

                        }
                        // Builds a full-screen, non-cancelable dialog with a transparent
                        // background, using the shared error layout.
                        final Dialog dialog = new Dialog(getActivity(), R.style.full_screen_dialog);
                        // The no-title feature must be requested before setContentView, or the
                        // window rejects it.
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setCancelable(false);
                        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.setContentView(R.layout.errordialog);
                        WindowManager.LayoutParams lWindowParams = new WindowManager.LayoutParams();
                        Window window = dialog.getWindow();
                        // The window's current attributes are copied first so only width and
                        // height change, both to MATCH_PARENT.
                        lWindowParams.copyFrom(window.getAttributes());
                        lWindowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                        lWindowParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                        window.setAttributes(lWindowParams);
                        // Keeps the soft keyboard hidden while this dialog is up; this replaces
                        // the adjust-pan mode set earlier.
                        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        TextView tvTitle = dialog.findViewById(R.id.tvTitle);
                        ImageView ivOk = dialog.findViewById(R.id.ivOk);
                        // Deleted profile: OK only closes the dialog, and the session is kept.
                        tvTitle.setText("Your Profile has been deleted.Please contact Admin");
                        ivOk.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();

                    } else if (jsnobj.optString("status").equalsIgnoreCase("4")) {
                        try {
                            DialogBox.hide();
                        } catch (Exception e){

                        }
                        // Same full-screen, non-cancelable dialog, here for a blocked profile.
                        final Dialog dialog = new Dialog(getActivity(), R.style.full_screen_dialog);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setCancelable(false);
                        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.setContentView(R.layout.errordialog);
                        WindowManager.LayoutParams lWindowParams = new WindowManager.LayoutParams();
                        Window window = dialog.getWindow();
                        lWindowParams.copyFrom(window.getAttributes());
                        lWindowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                        lWindowParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                        window.setAttributes(lWindowParams);
                        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        TextView tvTitle = dialog.findViewById(R.id.tvTitle);
                        ImageView ivOk = dialog.findViewById(R.id.ivOk);
                        tvTitle.setText("Your Profile has been Blocked.Please contact Admin");
                        ivOk.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Saved preferences, including the token, are cleared before the
                                // login screen starts, so the next screen begins logged out.
                                SharedPreferenceVariable.ClearSharePref(getActivity());
                                dialog.dismiss();
                                // NEW_TASK with CLEAR_TASK removes the current task's activities,
                                // so back cannot return to the home screen.
                                startActivity(new Intent(getActivity(), NewLogin.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                            }
                        });
                        dialog.show();

                    } else if (jsnobj.optString("status").equalsIgnoreCase("0")) {

                        // A status of "0" still carries document status data and is handled like
                        // "1".
                        JSONObject data = jsnobj.optJSONObject("data");
                        document_status = data.optString("document_status");
                    }
                } catch (Exception e) {
                    Log.e("Exx", e.toString());
                }
            }
        });
    }

    /**
     * Posts lang_type and token to the banner list endpoint. On status "1" it fills the carousel
     * and starts a Timer that pages it. Statuses "3" and "4" show the same account dialogs as the
     * status request, and any exception is swallowed without logging.
     */
    private void getAdvertisemntList() {
        VolleyUtils.POST_METHOD(getActivity(), AppConstant.KEY_ADVERTISMETNT_LIST, getPostParams(), new VolleyResponseListener() {
            @Override
            public void onError(String message) {
                // Errors are shown through getActivity(), which is null if the reply arrives after
                // the fragment detaches.
                DialogBox.showDialog(getActivity(), message);
            }

            @Override
            public void onResponse(Object response) {
                Log.e("Advertisment", response.toString());
                try {
                    JSONObject jsnobj = new JSONObject(response.toString());
                    // Only status "1" fills the carousel; otherwise the ViewPager stays without an
                    // adapter and no timer starts.
                    if (jsnobj.optString("status").equalsIgnoreCase("1")) {
                        final JSONArray arrData = jsnobj.optJSONArray("data");
                        // The adapter receives the raw JSON array; the tab layout then gets one
                        // indicator per page from the pager.
                        viewPager.setAdapter(new HomeBanner_Adapter(getActivity(), arrData));
                        tabLayout.setupWithViewPager(viewPager);
                        for (int i = 0; i < arrData.length(); i++) {
                        }

                        // advance the banner to the next page every two seconds, wrapping around
                        final TimerTask task = new TimerTask() {
                            @Override
                            public void run() {
                               // TimerTask runs on the Timer's background thread, so the page
                               // change is posted to the ViewPager's main-thread queue, where view
                               // changes must happen.
                               viewPager.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Guards the modulo below, since an empty array would make
                                        // it divide by zero and throw.
                                        if (arrData.length() > 0) {
                                            // Moves to the next page and wraps around. With 3
                                            // banners on page 2, (2 + 1) % 3 = 0 returns to the
                                            // first page; on page 0 it goes to page 1.
                                            viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % (arrData.length()));
                                        }
                                    }
                                });
                            }
                        };

                        // A new Timer is created on each successful reply, and only the latest one
                        // is kept in the field that onDestroyView cancels.
                        timer = new Timer();
                        // First page change after 2000 ms, then one every 2000 ms until cancelled.
                        timer.schedule(task, 2000, 2000);
                    } else if (jsnobj.optString("status").equalsIgnoreCase("3")) {
                        try {
                            DialogBox.hide();
                        } catch (Exception e) {

                        }
                        // Deleted profile: the same non-cancelable full-screen dialog as in
                        // getResultStatus, and OK only closes it.
                        final Dialog dialog = new Dialog(getActivity(), R.style.full_screen_dialog);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setCancelable(false);
                        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.setContentView(R.layout.errordialog);
                        WindowManager.LayoutParams lWindowParams = new WindowManager.LayoutParams();
                        Window window = dialog.getWindow();
                        lWindowParams.copyFrom(window.getAttributes());
                        lWindowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                        lWindowParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                        window.setAttributes(lWindowParams);
                        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        TextView tvTitle = dialog.findViewById(R.id.tvTitle);
                        ImageView ivOk = dialog.findViewById(R.id.ivOk);
                        tvTitle.setText("Your Profile has been deleted.Please contact Admin");
                        ivOk.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();

                    } else if (jsnobj.optString("status").equalsIgnoreCase("4")) {
                        try {
                            DialogBox.hide();
                        } catch (Exception e) {

                        }
                        final Dialog dialog = new Dialog(getActivity(), R.style.full_screen_dialog);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        // Unlike the blocked case in getResultStatus, this dialog can be dismissed
                        // with back, which skips the logout below.
                        dialog.setCancelable(true);
                        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.setContentView(R.layout.errordialog);
                        WindowManager.LayoutParams lWindowParams = new WindowManager.LayoutParams();
                        Window window = dialog.getWindow();
                        lWindowParams.copyFrom(window.getAttributes());
                        lWindowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                        lWindowParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                        window.setAttributes(lWindowParams);
                        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        TextView tvTitle = dialog.findViewById(R.id.tvTitle);
                        ImageView ivOk = dialog.findViewById(R.id.ivOk);
                        tvTitle.setText("Your Profile has been Blocked.Please contact Admin");
                        ivOk.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Clears saved preferences, including the token, before opening
                                // login.
                                SharedPreferenceVariable.ClearSharePref(getActivity());
                                dialog.dismiss();
                                // Starts login without task flags, so earlier activities stay on
                                // the back stack.
                                startActivity(new Intent(getActivity(), NewLogin.class));
                            }
                        });
                        dialog.show();

                    }
                } catch (Exception e) {

                }
            }
        });
    }


    /**
     * Builds the POST body for the banner request. The token is read from preferences on each
     * call, so context must already be set.
     */
    public Map<String, String> getPostParams() {
        Map<String, String> params = new HashMap<>();
        params.put("lang_type", "en");
        params.put("token", SharedPreferenceVariable.loadSavedPreferences(context, "token"));

        // Logs only the key names, not the token value.
        Log.e("advertismetn", params.keySet().toString());
        return params;
    }

    /**
     * Shows a non-cancelable yes/no prompt with the given message. Yes starts the launcher home
     * screen, sending the app to the background without finishing it.
     */
    public void exitPopup(String msg) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context, R.style.MyDialogTheme);
        builder.setMessage(msg)
                .setCancelable(false)
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        Intent i = new Intent(Intent.ACTION_MAIN);
                        i.addCategory(Intent.CATEGORY_HOME);
                        // NEW_TASK lets the home launcher start in its own task, apart from this
                        // app's.
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                    }
                });
        final android.support.v7.app.AlertDialog alert = builder.create();
        alert.show();
        // Button colours are applied after show(), once the dialog has created its buttons.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.colorPrimary));
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(context.getResources().getColor(R.color.colorPrimary));


    }


}
