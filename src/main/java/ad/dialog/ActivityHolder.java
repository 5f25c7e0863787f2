package ad.dialog;

import android.app.Activity;

/** The activity that the SDK shows the dialog over. */
public class ActivityHolder {
	/**
	 * Static and set from outside; AdUtils.loadCachedBitmap reads its cache directory, so set it
	 * first.
	 */
	public static Activity activity;
}
