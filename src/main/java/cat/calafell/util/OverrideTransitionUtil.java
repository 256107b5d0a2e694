package cat.calafell.util;

import android.app.Activity;

import cat.calafell.R;

/**
 * Screen transitions. Each method must run right after startActivity or finish, so the pair of
 * animations applies to that change of screen.
 */
public class OverrideTransitionUtil {

	public void slidUp(Activity activity) {
		activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
	}

	public void slidDown(Activity activity) {
		activity.overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
	}

	public void slidLeft(Activity activity) {
		activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
	}

	public void slidRight(Activity activity) {
		activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
	}

	public void flipHorizontal(Activity activity) {
		activity.overridePendingTransition(R.anim.rotate_in, R.anim.rotate_out);
	}
}
