package ad.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdUtils {
	private static final String TAG = "AdUtils";

	/** count distinct random indexes from min to max, both included (fewer if the range is smaller). */
	public static int[] randomIndexes(int min, int max, int count) {
		// Stays empty when min is greater than max, so the result is then an empty array.
		List<Integer> range = new ArrayList<Integer>();
		for (int i = min; i <= max; i++) {
			range.add(i);
		}
		Collections.shuffle(range);
		// Example: min 0, max 4, count 3 gives three of 0 to 4 in random order; count 9 gives all
		// five.
		int[] indexes = new int[Math.min(count, range.size())];
		for (int i = 0; i < indexes.length; i++) {
			indexes[i] = range.get(i);
		}
		return indexes;
	}

	public static void openAd(Context context, String url, int adId) {
		openAd(context, url, adId, 0);
	}

	/** Opens the ad's URL with an ACTION_VIEW intent. */
	public static void openAd(Context context, String url, int adId, int adType) {
		Log.i(TAG, "openAd adId=" + adId + " adType=" + adType + " " + url);
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// Needed when the context is not an activity; without it startActivity throws there.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** The bitmap cached under the key in the app's cache directory, or null. */
	public static Bitmap loadCachedBitmap(String key) {
		// Throws NullPointerException if ActivityHolder.activity has not been set.
		File file = new File(ActivityHolder.activity.getCacheDir(), key);
		return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
	}
}
