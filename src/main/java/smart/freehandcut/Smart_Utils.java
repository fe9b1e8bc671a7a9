package smart.freehandcut;

import android.graphics.Bitmap;

public class Smart_Utils {

	/**
	 * The composite that a clone editor made last: its first shot with the brushed regions of the
	 * other shots pasted over it.
	 */
	public static Bitmap tempbitmap;
}
