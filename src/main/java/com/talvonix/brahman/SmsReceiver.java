package com.talvonix.brahman;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.talvonix.brahman.interfaces.SmsListener;

public class SmsReceiver extends BroadcastReceiver {

	/**
	 * There is a single static listener; binding again replaces it, and binding null stops
	 * delivery.
	 */
	private static SmsListener mListener;

	@Override
	public void onReceive(Context context, Intent intent) {

		Bundle data = intent.getExtras();

		Object[] pdus = (Object[]) data.get("pdus");

		// Each PDU of a multipart message reaches the listener as its own body; the parts are not
		// joined.
		for (int i = 0; i < pdus.length; i++) {
			SmsMessage smsMessage = SmsMessage.createFromPdu((byte[]) pdus[i]);

			String sender = smsMessage.getDisplayOriginatingAddress();
			//You must check here if the sender is your provider and not another one with same text.

			String messageBody = smsMessage.getMessageBody();

			//Pass on the text to our listener.
			if (mListener != null) {
				mListener.messageReceived(messageBody);
			}
		}
	}

	public static void bindListener(SmsListener listener) {
		mListener = listener;
	}
}
