/*
 * Shared base of the Robolectric tests. startServer launches the stub server once, from the file
 * named by the test.data property or the default path. The static helpers drive screens the way a
 * user does: start runs an activity through its lifecycle, next follows the intent the previous
 * screen started, and waitFor, listCount and row let assertions run after asynchronous answers
 * have arrived and after a list has laid out its rows.
 */
package com.tormevik.visitqatar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * Base of the tests: the stub server runs with the tests' own data, and helpers wait for the
 * server's answers to reach the main looper.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowResponderHandler.class, instrumentedPackages = "com.loopj.android.http")
public abstract class AppTestCase {

	static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		// The static field outlives each test class, so later classes reuse the running server
		// instead of starting another.
		if (server == null)
			server = StubServer.start(System.getProperty("test.data", "src/test/resources/testdata.json"));
	}

	/** Runs the main looper until the condition holds (the server answers on a pool thread). */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		// 400 rounds with a 25 ms sleep cap the wait at roughly 10 seconds, plus the time spent
		// idling the looper.
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			Thread.sleep(25);
		}
		throw new AssertionError("timed out");
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		// setup() runs the lifecycle up to resumed and visible, so the views can be looked up as
		// soon as this returns.
		return controller.setup().get();
	}

	/** The activity that the given one started last, built and started the same way. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
		return start(type, intent);
	}

	static int listCount(Activity a, int listId) throws Exception {
		final ListView list = (ListView) a.findViewById(listId);
		waitFor(() -> list.getAdapter() != null);
		return list.getAdapter().getCount();
	}

	/** Lays out a list so that its rows exist as child views. */
	static View row(ListView list, int position) {
		// An exact 480 x 4000 frame gives the test lists room to lay out their rows. Child indices
		// count from the first visible row, so the position is offset by it.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	static void click(ViewGroup parent, int id) {
		parent.findViewById(id).performClick();
	}
}
