package ad.dialog;

import android.content.Context;

public class ResUtils {
	/** The id of the drawable of that name in the app's package, or 0. */
	public static int getResId(Context context, String name) {
		// The lookup by name is slower than a generated R id; keep it out of tight loops.
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}
}
