/*
 * A plain holder whose five public fields are set once by the constructor; the dialog tests add
 * these to AdManager's list before building a dialog.
 */
package ad.dialog;

/** One ad of the items dialog. */
public class AdItem {
	public String title;
	public String description;
	public String imageUrl;
	public String jumpUrl;
	public int adId;

	public AdItem(String title, String description, String imageUrl, String jumpUrl, int adId) {
		this.title = title;
		this.description = description;
		this.imageUrl = imageUrl;
		this.jumpUrl = jumpUrl;
		this.adId = adId;
	}
}
