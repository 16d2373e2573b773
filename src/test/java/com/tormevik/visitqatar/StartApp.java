/*
 * Finds the launcher activity through the package manager and starts it. It prints the visible
 * texts of each home row's panel and of the links panel. It then waits for a device registration
 * at the server and prints its DID.
 */
package com.tormevik.visitqatar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command (mvn -q test -Dtest=StartApp -Dtest.data=FILE): starts the stub server
 * with that data, starts the manifest's launcher activity and prints what the home screen shows.
 * The default test run leaves it out (see pom.xml).
 */
public class StartApp extends AppTestCase {

	@Test
	public void start() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// get(0) takes the first activity that matches the launcher intent.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
		Activity home = Robolectric.buildActivity(
				Class.forName(info.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
		System.out.println("Started " + info.activityInfo.name);
		ListView list = (ListView) home.findViewById(R.id.list);
		for (int position = 0; position < list.getAdapter().getCount(); position++) {
			System.out.println("Row " + (position + 1) + ":" + texts(row(list, position).findViewById(R.id.expandable)));
		}
		System.out.println("Links:" + texts(home.findViewById(R.id.linear_panel)));
		waitFor(() -> !server.registeredDevices().isEmpty());
		System.out.println("RegisterDevice posted, DID '" + server.registeredDevices().get(0) + "'");
	}

	/**
	 * Walks the view tree depth first and joins the text of each visible TextView as " [text]",
	 * with line breaks turned to spaces. A hidden TextView adds nothing, yet the children of a
	 * hidden group are still walked, and a null view gives "".
	 */
	static String texts(View view) {
		if (view instanceof TextView)
			return view.getVisibility() == View.VISIBLE ? " [" + ((TextView) view).getText().toString().replace('\n', ' ') + "]" : "";
		String all = "";
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				all += texts(((ViewGroup) view).getChildAt(i));
		return all;
	}
}
