/*
 * Robolectric tests for AdDialogView's styles 101, 102 and 103, and for any other style. Each
 * dialog gets three callbacks that record "exit", "cancel" or "more" in a shared list. The tests
 * click views found by a tree walk, then check the recorded events, the URL of the started
 * activity, the widths of decoded images and the box heights. The static ad state is reset before
 * each test so that earlier tests cannot leak into it.
 */
package ad.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brameren.slotstournament.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class AdDialogViewTest {
	private MainActivity activity;
	private final List<String> events = new ArrayList<String>();

	@Before
	public void start() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ActivityHolder.activity = activity;
		AdConfig.setMoreEnabled(false);
		AdManager.getItems().clear();
	}

	/**
	 * The exit callback records whether the activity is finishing at that moment, so a test can
	 * tell which exit button finished it.
	 */
	private AdDialogView dialog(int style) {
		return new AdDialogView(activity, style, () -> events.add("exit " + activity.isFinishing()),
				() -> events.add("cancel"), () -> events.add("more"));
	}

	/** The views of the tree that react to a click, in the order they were added. */
	private static List<View> clickable(View view, List<View> found) {
		// Pre-order walk: a parent is listed before its children, and the indexes passed to click
		// follow that order. The indexes refer to the list as it was collected before any click.
		if (view.hasOnClickListeners()) {
			found.add(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				clickable(((ViewGroup) view).getChildAt(i), found);
			}
		}
		return found;
	}

	private static List<View> click(View dialog, int... indexes) {
		List<View> views = clickable(dialog, new ArrayList<View>());
		for (int index : indexes) {
			views.get(index).performClick();
		}
		return views;
	}

	private String opened() {
		return shadowOf(activity).getNextStartedActivity().getDataString();
	}

	/**
	 * Writes a black PNG that is width pixels wide and 5 high, so a test can later tell by its
	 * width which bitmap a view decoded.
	 */
	private String image(String name, int width) throws Exception {
		File file = new File(activity.getCacheDir(), name);
		ImageIO.write(new BufferedImage(width, 5, BufferedImage.TYPE_INT_RGB), "png", file);
		return file.getPath();
	}

	@Test
	public void exitDialogFinishesOnYesAndShowsMoreOnlyWhenEnabled() {
		// Without the more button, style 101 has three clickables: 1 and 2 cancel, and 0 exits and
		// finishes the activity. Enabling more adds a fourth view, and index 1 becomes the more
		// button.
		assertEquals(3, click(dialog(101), 1, 2, 0).size());
		assertEquals(Arrays.asList("cancel", "cancel", "exit true"), events);
		AdConfig.setMoreEnabled(true);
		assertEquals(4, click(dialog(101), 1).size());
		assertEquals("more", events.get(3));
	}

	@Test
	public void itemsDialogShowsTwoRowsThatOpenTheirOwnAds() throws Exception {
		// Only Alpha's image is cached, under a key built from the hash of "a.png". The width
		// check below expects Alpha's icon to be 7 pixels wide and Beta's not.
		image("img-" + "a.png".hashCode(), 7);
		AdManager.getItems().add(new AdItem("Alpha", "first game", "http://cdn/a.png", "market://details?id=Alpha", 1));
		AdManager.getItems().add(new AdItem("Beta", "second game", "b.png", "market://details?id=Beta", 2));
		AdDialogView view = dialog(102);
		// Five clickables: one per row at 0 and 1 (checked below), then 2, which exits without
		// finishing, and 3 and 4, which cancel.
		List<View> buttons = click(view, 2, 3, 4);
		assertEquals(5, buttons.size());
		assertEquals(Arrays.asList("exit false", "cancel", "cancel"), events);
		for (int row = 0; row < 2; row++) {
			// Each row's parent holds the icon at child 1, the title at 2 and the description at
			// 3. Rows are matched by title, so their order does not matter.
			ViewGroup product = (ViewGroup) buttons.get(row).getParent();
			String title = ((TextView) product.getChildAt(2)).getText().toString();
			assertEquals(title.equals("Alpha") ? "first game" : "second game", ((TextView) product.getChildAt(3)).getText().toString());
			BitmapDrawable icon = (BitmapDrawable) ((ImageView) product.getChildAt(1)).getDrawable();
			assertEquals(title.equals("Alpha"), icon.getBitmap().getWidth() == 7);
			buttons.get(row).performClick();
			assertEquals("market://details?id=" + title, opened());
		}
		// With two items the inner box is 320dp high, converted to pixels with the display density
		// and truncated. One item gives four clickables and a 230dp box.
		View box = ((ViewGroup) view.getChildAt(0)).getChildAt(0);
		assertEquals((int) (320 * RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density), box.getLayoutParams().height);

		AdManager.getItems().remove(1);
		view = dialog(102);
		assertEquals(4, clickable(view, new ArrayList<View>()).size());
		box = ((ViewGroup) view.getChildAt(0)).getChildAt(0);
		assertEquals((int) (230 * RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density), box.getLayoutParams().height);
	}

	@Test
	public void singleAdDialogShowsTheCurrentAdInBothLayouts() throws Exception {
		AdManager.setCurrentInfo(new AdInfo("Lucky Reels", image("current.png", 9), "market://details?id=reels", 9, 2));
		// The portrait layout has three clickables: 0 exits, 1 cancels, and 2 is the ad image. It
		// shows the 9-pixel file as its background, and clicking it opens the target URL.
		List<View> views = click(dialog(103), 0, 1, 2);
		assertEquals(Arrays.asList("exit false", "cancel"), events);
		ImageView content = (ImageView) views.get(2);
		assertEquals(9, ((BitmapDrawable) content.getBackground()).getBitmap().getWidth());
		assertEquals("market://details?id=reels", opened());

		// A landscape qualifier gives the wide layout, which has four clickables. The image is at
		// 0; two of the four open the ad and the other two exit and cancel. The title sits two
		// levels above view 1.
		RuntimeEnvironment.setQualifiers("w800dp-h480dp");
		AdDialogView wide = dialog(103);
		views = click(wide, 0, 1, 2, 3);
		assertEquals(Arrays.asList("exit false", "cancel", "exit false", "cancel"), events);
		assertEquals(9, ((BitmapDrawable) views.get(0).getBackground()).getBitmap().getWidth());
		assertEquals("market://details?id=reels", opened());
		assertEquals("market://details?id=reels", opened());
		ViewGroup texts = (ViewGroup) ((ViewGroup) views.get(1).getParent()).getParent();
		assertEquals("Lucky Reels", ((TextView) texts.getChildAt(0)).getText().toString());
	}

	@Test
	public void anyOtherStyleIsEmpty() {
		// An unknown style builds no children and calls no callback.
		assertEquals(0, dialog(104).getChildCount());
		assertFalse(activity.isFinishing());
		assertTrue(events.isEmpty());
	}
}
