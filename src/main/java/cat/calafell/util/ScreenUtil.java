package cat.calafell.util;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ScreenUtil {

	/**
	 * The metrics of the display the activity is shown on, sizes in px.
	 */
	public DisplayMetrics measureScreen(Activity activity) {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		return displayMetrics;
	}
}
