package ad.dialog;

import java.util.ArrayList;
import java.util.List;

/** The ad data that the SDK holds for the dialogs. */
public class AdManager {
	/**
	 * Final and static: callers clear or fill this one list rather than replacing it.
	 */
	private static final List<AdItem> items = new ArrayList<AdItem>();
	/**
	 * Null until setCurrentInfo is called.
	 */
	private static AdInfo current;

	/** The items dialog's ads; the SDK fills this list. */
	public static List<AdItem> getItems() {
		return items;
	}

	public static AdInfo currentInfo() {
		return current;
	}

	public static void setCurrentInfo(AdInfo info) {
		current = info;
	}
}
