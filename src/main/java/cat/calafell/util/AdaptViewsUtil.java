package cat.calafell.util;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

public class AdaptViewsUtil {

	private static final String TAG = "AdaptViewsUtil";

	/**
	 * Adjusts View px width and height. A value of 0 keeps that dimension as it is. Any exception,
	 * such as missing layout params, is printed and the view keeps its size.
	 */
	public void viewScalePx(View v, int width, int height) {
		try {
			Log.d(TAG, "Escalando(X,Y): (" + width + ", " + height + ")");
			ViewGroup.LayoutParams params = v.getLayoutParams();
			if (width != 0) params.width = width;
			if (height != 0) params.height = height;
			v.setLayoutParams(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
