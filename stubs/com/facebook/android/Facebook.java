/*
 * Stand-in for the old Facebook Android SDK's Facebook class (a sign-in service, not served
 * here). Sign-in always succeeds; the dialogs report their action and parameters through
 * android.util.Log under the tag "Facebook" and complete through the listener given.
 */
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.Arrays;

public class Facebook {
	public static final String TAG = "Facebook";
	private final String appId;
	private boolean sessionValid;

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	public Facebook(String appId) {
		this.appId = appId;
	}

	public boolean isSessionValid() {
		return sessionValid;
	}

	/**
	 * No sign-in dialog appears here: the session turns valid and onComplete gets an empty Bundle
	 * at once, unlike the SDK.
	 */
	public void authorize(Activity activity, String[] permissions, DialogListener listener) {
		Log.i(TAG, "authorize " + appId + " " + Arrays.toString(permissions));
		sessionValid = true;
		listener.onComplete(new Bundle());
	}

	public void dialog(Context context, String action, Bundle parameters, DialogListener listener) {
		StringBuilder report = new StringBuilder("dialog " + action);
		for (String key : parameters.keySet()) {
			report.append("\n").append(key).append("=").append(parameters.getString(key));
		}
		Log.i(TAG, report.toString());
		listener.onComplete(new Bundle());
	}

	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}
}
