/*
 * Shows a person's name, mobile number and parent's mobile number from the intent extras, with a
 * banner ad at the top. Tapping the map row opens a map link at the given latitude and longitude,
 * and each call icon dials its number directly. Calls need the CALL_PHONE permission. When the
 * permission is missing, isMobile records which icon was tapped so that onRequestPermissionsResult
 * can dial the same number after it is granted.
 */
package com.talvonix.brahman.activity.authentication;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.galvolio.brahman.R;

public class HelpDetails extends AppCompatActivity {

    TextView tvName,tvMobile,tvPMobile;
    LinearLayout llMap;
    ImageView ivCall,ivPCall;
    String lat,lng;
    /**
     * Only one permission is requested, which is why the result handler expects exactly one grant
     * result.
     */
    String[] mPermission = {Manifest.permission.CALL_PHONE};
    public static final int REQUEST_CODE_PERMISSION = 2;
    PackageManager packageManager;
    String parent,mobile;
    /**
     * True when the last tap was the user's own number and false for the parent's number. It is
     * read only after a permission grant.
     */
    boolean isMobile=true;
    FirebaseAnalytics firebaseAnalytics;


    PublisherAdView mAdView,adViewContainer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.helpuser);
        try {
            firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        } catch (Exception ae) {
        }
        adViewContainer = findViewById(R.id.publisherAdViews);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The diagonal is found with Pythagoras from pixels divided by dots per inch. For 1080 by
        // 1920 pixels at 420 dpi, the sides are about 2.57 and 4.57 inches, so the diagonal is the
        // square root of 27.5, about 5.25 inches, which takes the middle branch.
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
        double screenInches = Math.sqrt(x + y);
        mAdView = new PublisherAdView(this);
        if (screenInches < 5) {
            //Smart Phone
            mAdView.setAdSizes(new AdSize(300, 250));
        } else if (screenInches < 7) {
            //7" tablet
            mAdView.setAdSizes(new AdSize(300, 250));
        } else {
            //10" tablet
            mAdView.setAdSizes(new AdSize(300, 250));
        }
        mAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // The ad view is created in code and placed inside the layout's container.
        adViewContainer.addView(mAdView);
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.e("LoaddShowdDPS", "Load");
            }

            @Override
            public void onAdFailedToLoad(int i) {
                Log.e("MainShow", "Failed");
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {

            }
        });
        packageManager = getPackageManager();
        tvName=(TextView)findViewById(R.id.tvName);
        llMap=(LinearLayout)findViewById(R.id.llMap);
        tvMobile=(TextView)findViewById(R.id.tvMobile);
        tvPMobile=(TextView)findViewById(R.id.tvParentMobile);
        ivCall=(ImageView)findViewById(R.id.ivCall);
        ivPCall=(ImageView)findViewById(R.id.ivPCall);


        llMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // "loc:" places a pin at the given latitude and longitude, and the text in
                // parentheses becomes its label. Any app that shows the link opens it (Maps or a
                // browser).
                Uri mapUrl = Uri.parse("http://maps.google.com/maps?q=loc:" + lat + "," + lng + " (Label which you want)");
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, mapUrl);
                startActivity(mapIntent);

            }
        });

        // The mobile, parent, latitude and longitude values are kept in fields because the click
        // listeners and the permission callback read them later.
        Bundle bundle=getIntent().getExtras();
        String name="";
        if (bundle!=null){
            name=bundle.getString("name");
             mobile=bundle.getString("mobile");
            parent=bundle.getString("parent");
            lat=bundle.getString("latitude");
            lng=bundle.getString("longitude");

            tvMobile.setText(mobile);
            tvPMobile.setText(parent);
            tvName.setText(name);
        }

        ivPCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both call icons follow the same steps and differ only in the number chosen and
                // in the isMobile flag.
                int callPermission = ActivityCompat.checkSelfPermission(HelpDetails.this,
                        mPermission[0]);
                if (callPermission != PackageManager.PERMISSION_GRANTED) {
                    isMobile=false;
                    ActivityCompat.requestPermissions(HelpDetails.this,
                            mPermission, REQUEST_CODE_PERMISSION);
                }else {
                    isMobile=false;
                    callPhone(parent);
                }
            }
        });
        ivCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int callPermission = ActivityCompat.checkSelfPermission(HelpDetails.this,
                        mPermission[0]);
                if (callPermission != PackageManager.PERMISSION_GRANTED) {
                    isMobile=true;
                    ActivityCompat.requestPermissions(HelpDetails.this,
                            mPermission, REQUEST_CODE_PERMISSION);
                }else {
                    isMobile=true;
                    callPhone(mobile);
                }
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        Log.e("Req Code",requestCode+"");
        switch (requestCode){
            case REQUEST_CODE_PERMISSION:
                // If granted, the call goes to the number chosen by the last tap. If denied, a
                // toast is shown; the next tap asks again.
                if (grantResults.length==1 && grantResults[0] ==
                        PackageManager.PERMISSION_GRANTED) {
                    Log.e("1","Main");
                    if (isMobile==true){
                        callPhone(mobile);
                    }else {
                        callPhone(parent);
                    }
                }else {
                    Toast.makeText(this, "Please accept permission to Call", Toast.LENGTH_SHORT).show();
                }break;
        }
    }
    private void callPhone(String phoneno) {
        // ACTION_CALL starts the call at once without a dialer confirmation, which is why it needs
        // CALL_PHONE.
        Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneno));
        this.startActivity(callIntent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            FirebaseAnalytics.getInstance(this).setCurrentScreen(this,"Help Details", this.getClass().getSimpleName());
        }catch (Exception ae){
        }
    }
}
