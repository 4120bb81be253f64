/*
 * Shows the server's review status for the user's submitted document request and lets them move
 * on. Every time the screen resumes with a network connection, it shows a loader and sends a GET
 * request carrying the saved token. The response fills the request id, the time and a coloured
 * status label, plus the reason when the request was rejected, and it sets document_status. The
 * Next button reads that field to choose the next screen, while Skip always stores page_no "5",
 * opens the main screen and closes this one.
 */
package com.talvonix.brahman.activity.authentication;

import com.talvonix.brahman.helper.AppConstant;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.talvonix.brahman.helper.DialogBox;
import com.talvonix.brahman.helper.IsNetworkAvailable;
import com.talvonix.brahman.helper.SharedPreferenceVariable;
import com.talvonix.brahman.interfaces.VolleyResponseListener;
import com.talvonix.brahman.navigationaldrawer.MainActivity;
import com.talvonix.brahman.volleymultipart.VolleyUtils;
import com.galvolio.brahman.R;

import org.json.JSONObject;

public class ActivityRequestResult extends AppCompatActivity implements View.OnClickListener {
    Context  context;
    TextView tvReason,tvStatus,tvId,tvTime,tvskip;
    Button   btnNext;
    /**
     * document_status stays null until a response with status "1" arrives, and onClick reads it to
     * pick where Next goes.
     */
    String token,  document_status;
    FirebaseAnalytics firebaseAnalytics;
    com.google.android.gms.ads.doubleclick.PublisherAdView mAdView;
    com.google.android.gms.ads.doubleclick.PublisherAdView adViewContainer;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN,
                android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.requestreport);
        this.context=this;
        // The token is read only once here, then added to the status query in getResultStatus.
        this.token= SharedPreferenceVariable.loadSavedPreferences(context, "token");
        // If the analytics instance cannot be obtained, the error is ignored so the screen still
        // opens.
        try {
            firebaseAnalytics=FirebaseAnalytics.getInstance(this);
        }catch (Exception e){}

        init();
    }

    private void init() {
        this.btnNext = findViewById(R.id.btnNextReport);
        adViewContainer= findViewById(R.id.publisherAdView);
        this.tvStatus = findViewById(R.id.tvStatus);
        this.tvskip = findViewById(R.id.tvSkip);
        this.tvReason = findViewById(R.id.tvReason);
        this.tvTime   = findViewById(R.id.tvDateTime);
        this.tvId     = findViewById(R.id.tvReqId);
        this.tvskip   = findViewById(R.id.tvSkip);
        this.btnNext.setOnClickListener(this);
        this.tvskip.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnNextReport:
                // A rejected request ("2") goes to the attached-documents screen to resubmit. Any
                // other status, or none fetched yet, continues to the main screen with the same
                // page_no as Skip.
                if("2".equalsIgnoreCase(document_status)){
                    startActivity(new Intent(context, ActivityAttacheddocuments.class));
                }else {
                    // Next does not call finish(), so pressing back returns here and onResume
                    // fetches the status again.
                    SharedPreferenceVariable.savePreferences(context, "page_no", "5");
                    startActivity(new Intent(context, MainActivity.class).putExtra("isLogin","0"));
                }
                break;

            case R.id.tvSkip:
                SharedPreferenceVariable.savePreferences(context, "page_no", "5");
                startActivity(new Intent(context, MainActivity.class).putExtra("isLogin","0"));
                // Skip closes this activity, so pressing back from the main screen does not return
                // here.
                finish();

                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            FirebaseAnalytics.getInstance(this).setCurrentScreen(this, "Documents Result", getClass().getSimpleName());
        }catch (Exception e){}
        // The request runs in onResume rather than onCreate, so the status is fetched again each
        // time the user comes back, for example after resubmitting documents.
        if (!IsNetworkAvailable.isNetworkAvailable(context)) {
            DialogBox.showDialog(context, context.getResources().getString(R.string.internet));
        } else {
            // The loader shown here is hidden in both onError and onResponse.
            DialogBox.showLoader(this,false);
            getResultStatus();
        }

    }

    private void getResultStatus() {
        // The query string is appended directly to KEY_REQUEST_STATUS, so that constant must
        // already end where parameters can follow.
        VolleyUtils.GET_METHOD(context, AppConstant.KEY_REQUEST_STATUS + "lang_type=en&token=" + token, new VolleyResponseListener() {
            @Override
            public void onError(String message) {
                DialogBox.hide();
                DialogBox.showDialog(context, message);
            }

            @Override
            public void onResponse(Object response) {
                Log.e("ResquestResult",response.toString());
                DialogBox.hide();
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    // Only status "1" fills the labels; any other value shows the server's message
                    // in a dialog instead.
                    if(jsonObject.optString("status").equalsIgnoreCase("1")){
                        // If "data" is missing, jsonObject1 is null and the next line throws; the
                        // catch below logs the error and the labels stay unchanged.
                        JSONObject jsonObject1=jsonObject.optJSONObject("data");
                        tvId.setText("Request Id : - " + jsonObject1.optString("request_id"));
                        tvTime.setText(jsonObject1.optString("datetime"));
                        // "0" and "3" pending, "1" approved, "2" rejected
                        document_status=jsonObject1.optString("document_status");
                        // For "0", the visibility of btnNext is left as the layout set it. For
                        // example, "2" shows "Rejected" in red with reject_reason and makes Next
                        // visible, while "3" shows grey "Pending" and hides Next.
                        if(document_status.equalsIgnoreCase("0")){
                            tvStatus.setTextColor(getResources().getColor(R.color.gradient));
                            tvStatus.setText("Pending");
                        }else if(document_status.equalsIgnoreCase("1")){
                            tvStatus.setTextColor(getResources().getColor(R.color.green));
                           tvStatus.setText("Approved");
                            btnNext.setVisibility(View.VISIBLE);
                        }else if(document_status.equalsIgnoreCase("2")){
                            tvStatus.setTextColor(getResources().getColor(R.color.red));
                            tvStatus.setText("Rejected");
                            tvReason.setText(jsonObject1.optString("reject_reason"));
                            btnNext.setVisibility(View.VISIBLE);
                        }else if(document_status.equalsIgnoreCase("3")){
                            tvStatus.setTextColor(getResources().getColor(R.color.lightgrey));
                            tvStatus.setText("Pending");
                            btnNext.setVisibility(View.GONE);
                        }
                    }else{
                        DialogBox.hide();
                        DialogBox.showDialog(context, jsonObject.optString("message"));
                    }


                } catch (Exception e) {
                    // Any parse or field error is only logged, and the screen keeps its previous
                    // contents.
                    Log.e("Exx",e.toString());
                }

            }
        });
    }

}
