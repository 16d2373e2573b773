/*
 * A Robolectric shadow of loopj's inner ResponderHandler that still runs the real constructor and
 * also holds the response handler it was built with.
 */
package com.tormevik.visitqatar;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * loopj 1.4.4's ResponderHandler holds the app's response handler only weakly, so a garbage
 * collection between the answer and its delivery drops the callbacks (android-async-http issue
 * #453, fixed in 1.4.5). The shadow keeps the handler strongly for as long as its ResponderHandler
 * lives, as 1.4.5 does.
 */
@Implements(className = "com.loopj.android.http.AsyncHttpResponseHandler$ResponderHandler", isInAndroidSdk = false)
public class ShadowResponderHandler {

	@RealObject
	Object real;
	AsyncHttpResponseHandler responder;

	@Implementation
	protected void __constructor__(AsyncHttpResponseHandler responder) {
		this.responder = responder;
		// Declaring __constructor__ replaces the real constructor, so it is invoked here
		// explicitly with the same handler. Without this, the ResponderHandler would be left
		// unbuilt.
		Shadow.invokeConstructor(real.getClass(), real, ClassParameter.from(AsyncHttpResponseHandler.class, responder));
	}
}
