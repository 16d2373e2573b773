// Stand-in for the old Facebook Android SDK's FacebookError (not served).
package com.facebook.android;

public class FacebookError extends RuntimeException {

	public FacebookError(String message) {
		super(message);
	}
}
