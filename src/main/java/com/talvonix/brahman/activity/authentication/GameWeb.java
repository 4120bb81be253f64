/*
 * Shows a web page, given by the "url" and "title" extras, in a full-screen WebView locked to
 * landscape. Links tapped inside the page load in the same WebView. The back icon closes the
 * screen, and the home icon returns to MainActivity.
 */
package com.talvonix.brahman.activity.authentication;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.talvonix.brahman.helper.StatusBarcolor;
import com.talvonix.brahman.navigationaldrawer.MainActivity;
import com.galvolio.brahman.R;

public class GameWeb extends AppCompatActivity {
    WebView mWebView;
    String url,title;
    TextView tvTitle;
    Context context;
    ImageView ivBack, ivHome;
    FirebaseAnalytics firebaseAnalytics;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gameview);
        context = this;
        mWebView = (WebView) findViewById(R.id.web);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivHome = (ImageView) findViewById(R.id.ivHome);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        try{
            firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        }catch (Exception ae){
        }
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ivHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MainActivity.class);
                // Returns to the MainActivity underneath (its home screen) instead of stacking a new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(intent);
                finish();
            }
        });
        getgameLink();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    private void getgameLink(){
        // Without extras, url and title stay null.
        Bundle bundle=getIntent().getExtras();
        if (bundle!=null){
            url=bundle.getString("url");
            title=bundle.getString("title");
        }
        tvTitle.setText(title);
        mWebView.getSettings().setJavaScriptEnabled(true);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Wide viewport honours the page's viewport meta tag, and overview mode zooms out so the
        // page's full width fits the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);



        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            public void onPageFinished(WebView view, String url) {

            }
        });

        mWebView.loadUrl(url);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatusBarcolor.setStatusbarColor(this);
        try {
            FirebaseAnalytics.getInstance(this).setCurrentScreen(this,"Games on Web", this.getClass().getSimpleName());
        }catch (Exception ae){
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed finishes the activity, and stopLoading then halts any page load
        // still running.
        mWebView.stopLoading();
    }

}
