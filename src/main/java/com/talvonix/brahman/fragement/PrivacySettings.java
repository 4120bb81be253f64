/*
 * Lets the user choose with checkboxes which profile details are shown, loads the current settings
 * from the server, and posts changes back. Each checkbox listener keeps a matching string field at
 * "1" when unchecked and "2" when checked. getDetails, started from onResume, sets the boxes from
 * the server reply, which fires those listeners and so aligns the fields. OK calls updatePrivate,
 * which posts getParams' map. onResume also sets up MainActivity's toolbar, title and left menu.
 */
package com.talvonix.brahman.fragement;

import com.talvonix.brahman.helper.AppConstant;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.talvonix.brahman.adapter.AdapterLeftMenu;
import com.talvonix.brahman.helper.DialogBox;
import com.talvonix.brahman.helper.IsNetworkAvailable;
import com.talvonix.brahman.helper.SharedPreferenceVariable;
import com.talvonix.brahman.interfaces.VolleyResponseListener;
import com.talvonix.brahman.navigationaldrawer.MainActivity;
import com.talvonix.brahman.volleymultipart.VolleyUtils;
import com.galvolio.brahman.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PrivacySettings extends Fragment
{

    /**
     * There is one checkbox for each setting the user can change; none exists for height or body
     * colour.
     */
    CheckBox cbAge,cbDOB,cbAddress,cbSalary,cbPhoto,cbOccupation,cbMobile;
    Button btnOk;
    /**
     * Every setting starts as "1". height and body_color are never changed here, so they are
     * always sent as "1".
     */
    String token,mobile_number="1",age="1",address="1",occupation="1",self_annual_income="1",profile_image="1",height="1",body_color="1",dob="1";

    Context context;
    FirebaseAnalytics firebaseAnalytics;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.privacy, container, false);

        try {
            // A failure to get the analytics instance is caught, so the view is still built.
            // Because getInstance is static, the call in onResume works even if this field stayed
            // null.
            firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        } catch (Exception e) {
        }

        context=getActivity();

        // The saved token identifies the user, both in the fetch address and in the update
        // parameters.
        token=SharedPreferenceVariable.loadSavedPreferences(context,"token");

        // initView must run first, because the listeners below attach to the views it looks up.
        initView(v);


        // This listener tests the flag the other way round from the others but gives the same
        // mapping: unchecked gives "1", checked gives "2".
        cbMobile.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b)
            {
                if (!b)
                {
                    mobile_number="1";
                }
                else
                {
                    mobile_number="2";
                }
            }
        });

        cbAddress.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b)
            {
                if (b)
                {
                    address="2";
                }
                else
                {
                    address="1";
                }
            }
        });

        cbAge.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b)
            {
                if (b)
                {
                    age="2";
                }
                else
                {
                    age="1";
                }
            }
        });

        cbDOB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b)
            {
                if (b)
                {
                    dob="2";
                }
                else
                {
                    dob="1";
                }
            }
        });

        cbOccupation.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b)
            {
                if (b)
                {
                    occupation="2";
                }
                else
                {
                    occupation="1";
                }
            }
        });

        cbPhoto.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b)
                {
                    profile_image="2";
                }
                else
                {
                    profile_image="1";
                }
            }
        });

        cbSalary.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b)
                {
                    self_annual_income="2";
                }
                else
                {
                    self_annual_income="1";
                }
            }
        });

        return v;
    }

    private void initView(View v)
    {
        cbMobile=v.findViewById(R.id.cbMobile);
        cbAge=v.findViewById(R.id.cbAge);
        cbDOB=v.findViewById(R.id.cbDOB);
        cbAddress=v.findViewById(R.id.cbAddress);
        cbSalary=v.findViewById(R.id.cbSalary);
        cbPhoto=v.findViewById(R.id.cbPhoto);
        cbOccupation=v.findViewById(R.id.cbOccupation);
        btnOk=v.findViewById(R.id.btnOk);

        // A banner AdView is created in code, added to the adMobView container, and loaded with a
        // default ad request.
        RelativeLayout adContainer = v.findViewById(R.id.adMobView);
        AdView mAdView = new AdView(getActivity());
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        adContainer.addView(mAdView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        // Only when online does OK show a loader and post. Offline, it shows the internet message
        // and nothing is sent.
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if(!IsNetworkAvailable.isNetworkAvailable(getActivity()))
                {
                    DialogBox.showDialog(context, context.getResources().getString(R.string.internet));
                }
                else
                {
                    DialogBox.showLoader(getActivity(),false);
                    updatePrivate();
                }
            }
        });

    }

    private void updatePrivate()
    {
            // getParams is evaluated here, so the posted map holds the field values as they are
            // when OK is pressed.
            VolleyUtils.POST_METHOD(context, AppConstant.KEY_UPDATE_PRIVACY_POLICY, getParams(), new VolleyResponseListener() {
                @Override
                public void onError(String message) {

                    DialogBox.hide();
                    DialogBox.showDialog(context,message);
                }

                @Override
                public void onResponse(Object response) {
                    Log.e("RespnPri",response.toString());

                    try {

                        JSONObject jsonObject=new JSONObject(response.toString());
                        // A status of "1" counts as success. Any other status hides the loader and
                        // shows the server's message in a plain dialog.
                        if(jsonObject.optString("status").equalsIgnoreCase("1"))
                        {
                            DialogBox.hide();

                            // The dialog cannot be cancelled, so the only way out is Ok, which
                            // starts MainActivity.
                            AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.MyDialogTheme);
                            builder.setMessage(jsonObject.optString("message"))
                                    .setCancelable(false)
                                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {

                                            dialog.dismiss();
                                            Intent intent1= new Intent(getActivity(), MainActivity.class);
                                            startActivity(intent1);

                                        }
                                    });

                            AlertDialog alert = builder.create();
                            alert.show();
                            // The positive button exists only after the dialog is shown, which is
                            // why its colour is set after show().
                            Button nbutton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                            nbutton.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                        }
                        else
                        {
                            DialogBox.hide();
                            DialogBox.showDialog(context,jsonObject.optString("message"));
                        }
                    } catch (Exception e) {
                    }
                }
            });


    }

    /**
     * Builds the form map for the update: the token, a fixed language "en", and nine setting
     * values, each "1" or "2".
     */
    public Map<String, String> getParams() {
        Map<String, String>  params = new HashMap<String, String>();


        params.put("token", token);
        params.put("lang_type", "en");
        params.put("mobile_number", mobile_number);
        params.put("age", age);
        params.put("address", address);
        params.put("occupation", occupation);
        params.put("self_annual_income", self_annual_income);
        params.put("profile_image", profile_image);
        params.put("height", height);
        params.put("body_color", body_color);
        params.put("dob", dob);

        // keep the session token out of the log
        Map<String, String> logged = new HashMap<String, String>(params);
        logged.remove("token");
        Log.e("Prvicay",logged.toString());

        return params;
    }


    @Override
    public void onResume() {
        super.onResume();

        try {


            // getActivity returns null when the fragment is detached, and screen tracking is
            // skipped in that case.
            FragmentActivity activity = getActivity();
            if ( activity != null) {
                firebaseAnalytics.getInstance(activity).setCurrentScreen(activity, "Privacy Settings",getClass().getSimpleName());
            }
            // This line sits inside the try, so a null static toolbar does not stop the rest of
            // onResume.
            MainActivity.toolbar.setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }

        // These two lines sit outside any try, so they need MainActivity's static views and an
        // attached activity.
        MainActivity.ivHome.setVisibility(View.VISIBLE);
        MainActivity.tvTitle.setText(getActivity().getResources().getString(R.string.privacypolicy));
        try {
            // poss is set before the left menu adapter is refreshed. Both steps are in a try, so a
            // missing adapter is ignored.
            AdapterLeftMenu.poss=8;
            MainActivity.adapLeftMenu.notifyDataSetChanged();
        } catch (Exception e) {
        }



        // The settings are fetched again on every resume, so the boxes reflect the server each
        // time the screen returns. With no connection, they keep their last state.
        if(!IsNetworkAvailable.isNetworkAvailable(context))
        {
            DialogBox.showDialog(context, context.getResources().getString(R.string.internet));
        }
        else
        {
            getDetails();
        }

        // The root view must be focusable and focused to receive key events; otherwise the key
        // listener below would never see back.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event )
            {

                // Back opens MainActivity, once per press (on the key-up), instead of popping the
                // fragment. Returning true consumes the key, so the default back handling does not
                // also run.
                if( keyCode == KeyEvent.KEYCODE_BACK )
                {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        Intent intent1= new Intent(getActivity(), MainActivity.class);
                        startActivity(intent1);
                    }
                    return true;
                }
                return false;
            }
        } );
    }

    private void getDetails()
    {
        // A new request queue is created for each fetch, and the token is appended directly to the
        // privacy address.
        RequestQueue queue = Volley.newRequestQueue(context);
        StringRequest getRequest = new StringRequest(Request.Method.GET, AppConstant.KEY_GET_PRIVACY_POLICY+token,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String  response)
                    {
                        try
                        {
                            JSONObject js=new JSONObject(response);
                            // On success, each setting reads "1" as unchecked and anything else as
                            // checked. A missing key gives an empty string from optString, so it
                            // also counts as checked.
                            if(js.optString("status").equalsIgnoreCase("1"))
                            {
                                DialogBox.hide();
                                Log.e("ResponseOtherPrvacy",response);
                                // If "data" is absent, the next line throws, and the catch leaves
                                // every box as it was.
                                JSONObject jsonObject=js.optJSONObject("data");


                                // setChecked fires the listeners from onCreateView whenever the
                                // state changes, and that is how the string fields pick up the
                                // server values. For example, a mobile_number of "2" checks
                                // cbMobile, and its listener sets mobile_number to "2".
                                if(jsonObject.optString("mobile_number").equalsIgnoreCase("1"))
                                {
                                    cbMobile.setChecked(false);
                                }
                                else
                                {
                                    cbMobile.setChecked(true);
                                }

                                if(jsonObject.optString("age").equalsIgnoreCase("1"))
                                {
                                    cbAge.setChecked(false);
                                }
                                else
                                {
                                    cbAge.setChecked(true);
                                }

                                if(jsonObject.optString("dob").equalsIgnoreCase("1"))
                                {
                                    cbDOB.setChecked(false);
                                }
                                else
                                {
                                    cbDOB.setChecked(true);
                                }

                                if(jsonObject.optString("occupation").equalsIgnoreCase("1"))
                                {
                                    cbOccupation.setChecked(false);
                                }
                                else
                                {
                                    cbOccupation.setChecked(true);
                                }

                                if(jsonObject.optString("address").equalsIgnoreCase("1"))
                                {
                                    cbAddress.setChecked(false);
                                }
                                else
                                {
                                    cbAddress.setChecked(true);
                                }

                                if(jsonObject.optString("self_annual_income").equalsIgnoreCase("1"))
                                {
                                    cbSalary.setChecked(false);
                                }
                                else
                                {
                                    cbSalary.setChecked(true);
                                }

                                if(jsonObject.optString("profile_image").equalsIgnoreCase("1"))
                                {
                                    cbPhoto.setChecked(false);
                                }
                                else
                                {
                                    cbPhoto.setChecked(true);
                                }

                            }
                            else
                            {
                                // A status other than "1" shows the server's message; a parse
                                // failure in this callback is dropped silently.
                                DialogBox.hide();
                                DialogBox.showDialog(context, js.optString("message"));

                            }
                        }
                        catch (Exception e)
                        {}
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        // Network failures are only logged; the boxes keep their current state.
                        Log.e("HttpClient", "error: " + error.toString());
                    }
                }
        )
        {
            // Supplies lang_type and token as request parameters, in addition to the token already
            // in the address.
            @Override
            protected Map<String, String> getParams()
            {
                Map<String,String>  params = new HashMap();
                params.put("lang_type", "en");
                params.put("token", token);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                Map<String, String> params = new HashMap<String, String>();
                // Declares a form-encoded content type for the request.
                params.put("Content-Type","application/x-www-form-urlencoded");
                return params;
            }
        };
        queue.add(getRequest);

    }
}
