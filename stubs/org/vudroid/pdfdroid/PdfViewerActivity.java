// Stands in for org.vudroid.pdfdroid.PdfViewerActivity of VuDroid (a native PDF renderer, not
// served by any registry): renders nothing and shows the opened file's name. The app opens it only
// for a PDF, after loading the native library "vudroid", which is absent here.
package org.vudroid.pdfdroid;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class PdfViewerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView name = new TextView(this);
		name.setText(getIntent().getData().getLastPathSegment());
		setContentView(name);
	}
}
