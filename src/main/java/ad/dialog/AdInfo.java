package ad.dialog;

/** The current full-screen ad: its image file on the device and where it leads. */
public class AdInfo {
	public String title;
	public String imagePath;
	public String targetUrl;
	public int adId;
	public int adType;

	/**
	 * Values are stored as given; nothing is checked, so null paths or URLs pass through.
	 */
	public AdInfo(String title, String imagePath, String targetUrl, int adId, int adType) {
		this.title = title;
		this.imagePath = imagePath;
		this.targetUrl = targetUrl;
		this.adId = adId;
		this.adType = adType;
	}
}
