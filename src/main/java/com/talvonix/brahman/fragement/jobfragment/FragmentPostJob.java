/*
 * Collects a job title, description and salary and posts them to the server. The button handler
 * checks the fields in a fixed order and the network, then shows a loader and calls postJob.
 * postJob builds its parameters from the current field text. On success, it shows a full-screen
 * dialog with the server's message, whose OK button replaces the host activity with
 * JobMainActivity. On a failed status, it shows the server's message in a plain dialog, and the
 * back key opens MainActivity.
 */
package com.talvonix.brahman.fragement.jobfragment;

import com.talvonix.brahman.helper.AppConstant;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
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

public class FragmentPostJob extends Fragment {
    Context context;
    Button btnSend;
    EditText exDescription,exSalary,exTitle;

    FirebaseAnalytics firebaseAnalytics;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.postjob,container,false);
       // context is assigned after initView. That still works because the click listener reads
       // context only when tapped, after onCreateView has returned.
       initView(view);firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        context=getActivity();
        return view;
    }

    private void initView(View view) {
        exDescription = view.findViewById(R.id.exMessage);
        exSalary = view.findViewById(R.id.exSalary);
        exTitle = view.findViewById(R.id.exTitle);

        btnSend = view.findViewById(R.id.btnPost);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Fields are checked as title, then description, then salary, and only the first
                // empty one is reported. For example, a filled title with an empty description
                // shows the enterjob message without looking at salary. Text made only of spaces
                // counts as non-empty.
                if(TextUtils.isEmpty(exTitle.getText().toString())){
                    DialogBox.showDialog(context,context.getResources().getString(R.string.entertitle));
                }else if(TextUtils.isEmpty(exDescription.getText().toString())){
                    DialogBox.showDialog(context,context.getResources().getString(R.string.enterjob));
                }else if(TextUtils.isEmpty(exSalary.getText().toString())){
                    DialogBox.showDialog(context,context.getResources().getString(R.string.salarypermonth));
                }else if(!IsNetworkAvailable.isNetworkAvailable(getActivity())){
                    DialogBox.showDialog(context,context.getResources().getString(R.string.internet));
                }else{
                // The loader is hidden in both the error and the response callback of postJob.
                DialogBox.showLoader(getActivity(),false);
                postJob();
                }
            }
        });

    }

    public void postJob() {
        // The parameters are built when the request is made, so they hold the field text as it was
        // at the tap.
        VolleyUtils.POST_METHOD(getActivity(), AppConstant.KEY_POST_JOB, getPostgPrams(), new VolleyResponseListener() {
            @Override
            public void onError(String message) {
                DialogBox.hide();
                DialogBox.showDialog(getActivity(),message);
            }

            @Override
            public void onResponse(Object response) {
                Log.e("PossT",response.toString());
                DialogBox.hide();
                JSONObject object = null;
                try {
                    object = new JSONObject(response.toString());
                    // Success is recognised only by the status string "1", ignoring case.
                    if(object.optString("status").equalsIgnoreCase("1")){
                        // Only the description is cleared. The title and salary keep their text.
                        exDescription.setText("");

                        final Dialog dialog = new Dialog(context, R.style.full_screen_dialog);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setCancelable(true);
                        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.setContentView(R.layout.errordialog);
                        // The window's current attributes are copied and then set to fill the
                        // screen, so the dialog covers the screen behind its transparent
                        // background.
                        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                        Window window = dialog.getWindow();
                        lp.copyFrom(window.getAttributes());
                        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                        window.setAttributes(lp);
                        // The soft keyboard is kept hidden while the dialog shows.
                        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                        TextView tvTitle = dialog.findViewById(R.id.tvTitle);
                        // The dialog title shows the server's success message.
                        tvTitle.setText(object.optString("message"));
                        ImageView ivOk = (ImageView) dialog.findViewById(R.id.ivOk);
                        ivOk.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                // Confirming closes the dialog and opens JobMainActivity afresh (list tab
                                // first) in place of this one.
                                startActivity(new Intent(getActivity(),JobMainActivity.class));
                                // Finishing the host activity takes it off the back stack, so back
                                // from JobMainActivity does not return here.
                                getActivity().finish();
                            }
                        });
                        dialog.show();

                    } else{
                        // A status other than "1" shows the server's message, and the form keeps
                        // every field.
                        DialogBox.showDialog(getActivity(), object.optString("message"));
                    }

                } catch (Exception e) {

                }


            }
        });
    }
    /**
     * Salary is sent exactly as typed, not parsed as a number. The token comes from preferences
     * each time.
     */
    public Map<String,String> getPostgPrams(){
        Map<String,String> params = new HashMap<>();
        params.put("lang_type","en");
        params.put("token",SharedPreferenceVariable.loadSavedPreferences(context,"token"));
        params.put("title",exTitle.getText().toString());
        params.put("salary",exSalary.getText().toString());
        params.put("description",exDescription.getText().toString());
        return params;
    }


    @Override
    public void onResume() {
        super.onResume();
        try {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
                firebaseAnalytics.setCurrentScreen(activity, "Post Jobs", this.getClass().getSimpleName());
            }
        }catch (Exception e){

        }
        // The view must be focusable and focused to receive key events, including the back key
        // below.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if( keyCode == KeyEvent.KEYCODE_BACK )
                {
                    // Back opens MainActivity once per press, on the key-up.
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        startActivity(new Intent(getActivity(), MainActivity.class));
                    }
                    return true;
                }
                return false;
            }
        } );

    }
}
