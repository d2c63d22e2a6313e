// Stands in for com.mozillaonline.providers.downloads.Downloads of the download provider library
// (not served by any registry): the content URI of this replacement's download table.
package com.mozillaonline.providers.downloads;

import android.net.Uri;

public final class Downloads {
	public static final String AUTHORITY = "com.mozillaonline.downloads";

	/** Every change to the table is notified here. */
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/my_downloads");

	private Downloads() {
	}
}
