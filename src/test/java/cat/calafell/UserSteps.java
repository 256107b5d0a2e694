package cat.calafell;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What a user does, in the host's terms: start the app from the launcher, wait, tap, go back, and
 * follow every screen the app starts. Screens still open are closed after each test.
 */
class UserSteps {

	private static final List<ActivityController<?>> open = new ArrayList<>();

	/** Starts the launcher activity of the manifest, as the launcher does. */
	static MapActivity launch() {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		String name = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(launcher, 0).get(0).activityInfo.name;
		launcher.setClassName(RuntimeEnvironment.getApplication(), name);
		return (MapActivity) start(launcher);
	}

	/** Launches and gets through the intro, and the tutorial when it shows, to the built map. */
	static MapActivity launchToMap() {
		MapActivity map = launch();
		idle(2600);
		if (map.findViewById(R.id.viewPager).getVisibility() == View.VISIBLE) {
			startButton(map).performClick();
		}
		waitFor(() -> map.findViewById(R.id.mainFooter).getVisibility() == View.VISIBLE);
		return map;
	}

	/** Swipes the tutorial to its last page and returns the start button shown there. */
	static View startButton(MapActivity map) {
		ViewPager pager = (ViewPager) map.findViewById(R.id.viewPager);
		for (int page = pager.getCurrentItem() + 1; page < 4; page++) {
			pager.setCurrentItem(page, false);
			idle(100);
		}
		for (int i = 0; i < pager.getChildCount(); i++) {
			View button = pager.getChildAt(i).findViewById(R.id.btnEmpezarTutorial);
			if (button.getVisibility() == View.VISIBLE) return button;
		}
		throw new AssertionError("no start button shows");
	}

	/** Opens the screen the app has just started, and returns it. */
	static Activity follow() {
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("no screen was started", next);
		return start(next);
	}

	static void tap(Activity activity, int id) {
		assertTrue(activity.findViewById(id).performClick());
		idle(100);
		settle();
	}

	/** The text a TextView of the screen shows. */
	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Taps the view that shows this text. */
	static void tapText(Activity activity, String text) {
		View view = withText(activity.getWindow().getDecorView(), text);
		assertNotNull("nothing shows " + text, view);
		view.performClick();
		idle(100);
		settle();
	}

	private static View withText(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = withText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** Back from the top screen: it closes and, unless it opened another, the one below comes back. */
	static void back(Activity activity) {
		activity.onBackPressed();
		idle(100);
		settle();
	}

	/** Closes the screens that finished; the one below comes back unless a new one was started. */
	private static void settle() {
		settle(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null);
	}

	private static void settle(boolean resumeBelow) {
		while (!open.isEmpty() && last().get().isFinishing()) {
			open.remove(open.size() - 1).pause().stop().destroy();
			if (!open.isEmpty() && resumeBelow) {
				last().restart().resume();
			}
		}
		idle(50);
	}

	/** A touch event on the view, one pointer per pair of coordinates. */
	static void touch(View view, int action, float... xy) {
		int pointers = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[pointers];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
		for (int i = 0; i < pointers; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, pointers, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	/** Lets ms of the app's time pass on the main thread, giving its other threads real time too. */
	static void idle(long ms) {
		for (long t = 0; t < ms; t += 50) {
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			sleep(2);
		}
	}

	/** Idles until the condition holds, for ten seconds at most. */
	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			sleep(20);
		}
	}

	/** Turns the device: the top screen is made again from its saved state, and returned. */
	static Activity turn() {
		last().recreate();
		idle(50);
		return last().get();
	}

	static void closeAll() {
		while (!open.isEmpty()) open.remove(open.size() - 1).pause().stop().destroy();
	}

	private static ActivityController<?> last() {
		return open.get(open.size() - 1);
	}

	private static Activity start(Intent intent) {
		settle(false);
		if (!open.isEmpty()) last().pause().stop();
		ActivityController<? extends Activity> controller;
		try {
			controller = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
		open.add(controller);
		controller.setup();
		idle(50);
		return controller.get();
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}
}
