/*
 * Collects an advertisement request from the user: company, contact person, mobile and landline
 * are typed in, while state and city come back from SelectionActivity through
 * startActivityForResult. The request codes typeState and TYpeCity route each result into stateId
 * or cityId and its text field. A city can only be picked once a state id exists, because that id
 * is sent to the city picker. The OK button validates the fields in order, checks the network, and
 * posts getParams to the advertisement endpoint. The response status then chooses one outcome: a
 * success popup that returns to MainActivity, a blocking dialog that clears preferences and opens
 * login, or the server's message. onResume also sets up MainActivity's shared toolbar and turns
 * the back key into a start of MainActivity.
 */
package com.talvonix.brahman.fragement;

import com.talvonix.brahman.helper.AppConstant;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.talvonix.brahman.activity.authentication.NewLogin;
import com.talvonix.brahman.activity.authentication.SelectionActivity;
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

public class FragmenrtAdvertisement extends Fragment implements View.OnClickListener{

    EditText exComName, exContactPerson, exLandline, exMobile, exCity, exState;
    Button btnOk;
    /**
     * Set in onCreateView; resource lookups, dialogs and request callbacks all rely on it.
     */
    Context context;
    String token, mobileNumber;
    FirebaseAnalytics firebaseAnalytics;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view=inflater.inflate(R.layout.advertisement,container,false);
        context=getActivity();
        try{
            firebaseAnalytics= FirebaseAnalytics.getInstance(getActivity());
        }catch (Exception e){

        }
        intiView(view);

        return view;
    }

    private void intiView(View view) {
        exComName=(EditText)view.findViewById(R.id.exCompanyName);

        exContactPerson=(EditText)view.findViewById(R.id.exContact);

        exMobile=(EditText)view.findViewById(R.id.exMobile);

        exLandline=(EditText)view.findViewById(R.id.exLandlineno);

        exCity=(EditText)view.findViewById(R.id.exCity);

        exState=(EditText)view.findViewById(R.id.exState);

        btnOk=(Button)view.findViewById(R.id.btnOk);

        // City and state are chosen by tapping rather than typing; onClick handles both.
        exCity.setOnClickListener(this);

        exState.setOnClickListener(this);
        btnOk.setOnClickListener(this);

    }

    public void onResume() {
        super.onResume();
        // Analytics and toolbar setup sit in a try block, so a failure there still lets the title,
        // home icon and back handling below run.
        try{
            if (getActivity()!= null) {
                firebaseAnalytics.getInstance(getActivity()).setCurrentScreen(getActivity(), "Advertisement Request", this.getClass().getSimpleName());
            }
            MainActivity.toolbar.setVisibility(View.VISIBLE);
        }catch (Exception e){

        }
        // These lines run outside the try block and use the context captured in onCreateView.
        MainActivity.tvTitle.setText(context.getResources().getString(R.string.advertisment));
        MainActivity.ivHome.setVisibility(View.VISIBLE);
        // The view must be focusable and hold focus, or the key listener below never receives the
        // back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning true for both the down and the up event blocks the default back
                // action. Starting MainActivity only on ACTION_UP gives one start per press.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        startActivity(new Intent(getActivity(), MainActivity.class));
                    }
                    return true;
                }
                return false;
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns a code other than RESULT_OK, so the current state and city
        // stay as they were.
        if(resultCode==Activity.RESULT_OK){
            switch (requestCode){
                // For example, a picked state with id "12" sets stateId to "12", shows its name,
                // and empties cityId so that checkValidation asks for a city again.
                case typeState:
                    stateId = data.getStringExtra("id");
                    exState.setText(data.getStringExtra("name"));
                    // a city of the previous state no longer matches
                    cityId = "";
                    break;

                case TYpeCity:
                    cityId = data.getStringExtra("id");
                    exCity.setText(data.getStringExtra("name"));

                    break;

            }
        }
    }
    /**
     * The request codes match the "type" extra sent to SelectionActivity: "2" picks a state and
     * "3" picks a city.
     */
    public static final int typeState = 2;
    public static final int TYpeCity = 3;
    /**
     * An empty string means nothing has been picked yet; onClick and checkValidation test for
     * exactly that.
     */
    String stateId="", cityId="";

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.exState:
                // Only the city text is cleared here; cityId is reset only when a new state
                // actually comes back in onActivityResult.
                exCity.setText("");
                startActivityForResult(new Intent(context,SelectionActivity.class).putExtra("id", "").putExtra("type", "2"),typeState);
                break;
            case R.id.exCity:
                // The city picker gets stateId as its "id" extra, so until a state is chosen a tap
                // on city only shows "Select State".
                if(stateId.equalsIgnoreCase("") ){
                    DialogBox.showDialog(context,"Select State");
                    return;
                }else {
                    startActivityForResult(new Intent(context,SelectionActivity.class).putExtra("type", "3").putExtra("id", stateId),TYpeCity);
                }
                break;

            case R.id.btnOk:
                checkValidation();
                break;
        }
    }

    /**
     * The first failing check shows its message and stops, so at most one dialog appears per tap.
     * Landline is not checked, and state and city are checked by id rather than by text.
     */
    private void checkValidation() {
        if(TextUtils.isEmpty(exComName.getText().toString())){
            DialogBox.showDialog(context,context.getResources().getString(R.string.companyname));
        }else if(TextUtils.isEmpty(exContactPerson.getText().toString())){
            DialogBox.showDialog(context,context.getResources().getString(R.string.contactperson));
        }else if(TextUtils.isEmpty(exMobile.getText().toString())){
            DialogBox.showDialog(context,context.getResources().getString(R.string.Mobile));
        }else if(stateId.equalsIgnoreCase("") || TextUtils.isEmpty(stateId)){
            DialogBox.showDialog(context,context.getResources().getString(R.string.statevalida));
        }
        else if(cityId.equalsIgnoreCase("") || TextUtils.isEmpty(cityId)){
            DialogBox.showDialog(context,context.getResources().getString(R.string.selectCity));
        }


        else{
            if(!IsNetworkAvailable.isNetworkAvailable(getActivity())) {
                DialogBox.showDialog(context, context.getResources().getString(R.string.internet));
            }else{
                sendRequestForAdvertisement();
            }
        }
    }

    private void sendRequestForAdvertisement() {

        // Both callbacks call DialogBox.hide before showing anything else.
        VolleyUtils.POST_METHOD(context, AppConstant.KEY_ADVERTISEMENT, getParams(), new VolleyResponseListener() {
            @Override
            public void onError(String message) {
                DialogBox.hide();
                DialogBox.showDialog(context, message);
            }

            @Override
            public void onResponse(Object response) {
                Log.e("Respomnse", response.toString());
                DialogBox.hide();
                try{
                    JSONObject jo = new JSONObject(response.toString());
                    // Status "1" is success, "3" and "4" log the user out through a full-screen
                    // dialog, and any other status shows the server's message.
                    if(jo.optString("status").equalsIgnoreCase("1")){
                        commonpopup(jo.optString("message"));

                    }else if(jo.optString("status").equalsIgnoreCase("3")){
                        try{
                            DialogBox.hide();
                        }catch (Exception e){

                        }

                        // The dialog cannot be cancelled and has no title, so tapping ivOk is the
                        // only way to leave it.
                        final Dialog dialog=new Dialog(getActivity(), R.style.full_screen_dialog);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setCancelable(false);
                        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                        dialog.setContentView(R.layout.errordialog);

                        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                        Window window = dialog.getWindow();
                        lp.copyFrom(window.getAttributes());
                        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                        window.setAttributes(lp);
                        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                        TextView tvTitle=(TextView)dialog.findViewById(R.id.tvTitle);
                        tvTitle.setText("Your Profile has been deleted.Please contact Admin");
                        ImageView ivOk=(ImageView)dialog.findViewById(R.id.ivOk);

                        ivOk.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Preferences are cleared before login opens, so the stored token
                                // is gone for the next request.
                                SharedPreferenceVariable.ClearSharePref(getActivity());
                                dialog.dismiss();
                                startActivity(new Intent(getActivity(), NewLogin.class));
                            }
                        });

                        dialog.show();
                    }
                    else if(jo.optString("status").equalsIgnoreCase("4")){
                        try{
                            DialogBox.hide();
                        }catch (Exception e){

                        }

                        final Dialog dialog=new Dialog(getActivity(), R.style.full_screen_dialog);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setCancelable(false);
                        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                        dialog.setContentView(R.layout.errordialog);

                        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                        Window window = dialog.getWindow();
                        lp.copyFrom(window.getAttributes());
                        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                        window.setAttributes(lp);
                        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                        TextView tvTitle=(TextView)dialog.findViewById(R.id.tvTitle);
                        tvTitle.setText("Your Profile has been Blocked.Please contact Admin");
                        ImageView ivOk=(ImageView)dialog.findViewById(R.id.ivOk);

                        ivOk.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SharedPreferenceVariable.ClearSharePref(getActivity());
                                dialog.dismiss();
                                // Unlike the status "3" path, this start clears the task, so back
                                // cannot return to the old screens.
                                startActivity(new Intent(getActivity(), NewLogin.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                            }
                        });

                        dialog.show();
                    }

                    else {
                        DialogBox.showDialog(context, jo.optString("message"));
                    }
                }catch (Exception e){

                }
            }
        });

    }
    /**
     * Builds the POST body. For example, company " Acme ", stateId "12" and cityId "40" give
     * company_name "Acme", state "12" and city "40", with the token read from shared preferences.
     */
    public Map<String,String> getParams(){
        Map<String, String> p = new HashMap<>();
        p.put("token", SharedPreferenceVariable.loadSavedPreferences(context, "token"));
        p.put("lang_type","en");
        p.put("company_name",exComName.getText().toString().trim());
        p.put("state",stateId);
        p.put("city",cityId);
        p.put("contact_person",exContactPerson.getText().toString().trim());
        // The mobile number is sent untrimmed, while the other typed fields are trimmed.
        p.put("mobile_number",exMobile.getText().toString());
        p.put("landline_number",exLandline.getText().toString().trim());
        // Area and pincode are always sent as empty strings.
        p.put("area","");
        p.put("pincode","");
        // log the request without the session token
        Map<String, String> logged = new HashMap<>(p);
        logged.remove("token");
        Log.e("Adcvertisment",logged.toString());
        return p;
    }



    /**
     * Shows a dialog that cannot be cancelled. Its Ok button starts MainActivity before dismissing
     * the dialog.
     */
    public void commonpopup(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyDialogTheme);
        builder.setMessage(message).setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(context, MainActivity.class));
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
        // The button is recolored after show(), since that is when the dialog's button exists.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.colorPrimary));


    }
}
