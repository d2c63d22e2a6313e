// Stands in for org.vudroid.pdfdroid.PdfViewerActivity of VuDroid (a native PDF renderer, not
// served by any registry): shows the opened file's name and its text. The app opens only text
// files here (its PDF branch loads the native library "vudroid" first, which is absent).
package org.vudroid.pdfdroid;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class PdfViewerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		File file = new File(getIntent().getData().getPath());
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView name = new TextView(this);
		name.setText(file.getName());
		layout.addView(name);
		try {
			TextView body = new TextView(this);
			body.setText(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
			layout.addView(body);
		} catch (IOException e) {
			// the name alone is shown
		}
		ScrollView scroll = new ScrollView(this);
		scroll.addView(layout);
		setContentView(scroll);
	}
}
