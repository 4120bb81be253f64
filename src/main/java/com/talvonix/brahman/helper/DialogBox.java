/*
 * Builds and shows three kinds of dialog: a full-screen error message, a loading indicator, and a
 * simple alert with an Ok button. Only the loading indicator is remembered, in a static field, so
 * hide() can close it later from any caller. The error and alert dialogs are local and close
 * through their own button, and the error dialog also closes with the Back key.
 */
package com.talvonix.brahman.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvolio.brahman.R;

/**
 * Used to Show and Hide Loader Dialog
 */

public class DialogBox {
    /**
     * Only the most recent loader is held. A second showLoader call replaces the reference, and
     * hide() then dismisses only the newer dialog.
     */
    private static Dialog loadingDialog;


    public static void showDialog(Context context, String response) {
        Log.e("error", response);
        final Dialog dialog = new Dialog(context, R.style.full_screen_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.errordialog);
        // Copies the window's current attributes first, so only width and height change and the
        // style's other settings stay.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        tvTitle.setText(response);
        ImageView ivOk = (ImageView) dialog.findViewById(R.id.ivOk);
        ivOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Needs an Activity because the dialog attaches to its window. The returned Dialog is the same
     * object hide() will dismiss.
     */
    public static Dialog showLoader(Activity activity, boolean isCancelable) {
        loadingDialog = new Dialog(activity);
        loadingDialog.setCancelable(isCancelable);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loadingDialog.setContentView(R.layout.dialog_loader);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = loadingDialog.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        loadingDialog.show();
        // Set after show(). This call replaces the ADJUST_RESIZE mode set earlier with one that
        // keeps the keyboard hidden while the loader is up.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        return loadingDialog;
    }

    /**
     * Does nothing when no loader was ever shown, and dismissing a loader that is already closed
     * has no effect.
     */
    public static void hide() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }


    public static void ShowAlertDialogs(Context context , String MSG) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(MSG)
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
        // The button is looked up after show(), when the dialog has created it; before that the
        // lookup would return null.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
    }

}
