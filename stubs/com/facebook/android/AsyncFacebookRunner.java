/*
 * Stand-in for the old Facebook Android SDK's AsyncFacebookRunner.
 */
package com.facebook.android;

public class AsyncFacebookRunner {
	private final Facebook facebook;

	public AsyncFacebookRunner(Facebook facebook) {
		this.facebook = facebook;
	}
}
