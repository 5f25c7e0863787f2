package ad.dialog;

public class AdConfig {
	/** Whether the dialogs show the "more" button; the SDK turns it on. */
	private static boolean moreEnabled = false;

	public static boolean isMoreEnabled() {
		return moreEnabled;
	}

	/**
	 * The value is static, so one setting holds for the whole process, tests included.
	 */
	public static void setMoreEnabled(boolean enabled) {
		moreEnabled = enabled;
	}
}
