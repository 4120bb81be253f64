/*
 * An edit text that intercepts key events before the soft keyboard can handle them, logging each
 * one.
 */
package com.talvonix.brahman.helper;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;

public class CustomEdit extends AppCompatEditText {

    public CustomEdit(Context context, AttributeSet attrs)
    {
        super( context, attrs );
    }

    /**
     * Consumes every key event before the IME receives it.
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        Log.e("Log", "onKeyPreIme");
        // Returning true marks the event as handled here, so a Back press never reaches the IME to
        // close the keyboard.
        return true;
    }


}
