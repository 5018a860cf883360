/*
 * Stand-in for the old Facebook Android SDK's AsyncFacebookRunner: the app only builds one.
 */
package com.facebook.android;

public class AsyncFacebookRunner {

	/**
	 * The Facebook object is ignored here, while the SDK keeps it for its requests.
	 */
	public AsyncFacebookRunner(Facebook facebook) {
	}
}
