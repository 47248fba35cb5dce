/*
 * Supplies the application class, built on BaseDroidApp, with a static helper that shows a
 * full-screen, untitled about dialog whose title joins a localized label with the app name and
 * version, and whose body is a bundled HTML page.
 */
package com.calretor.qiblacamera;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.briledex.BaseDroidApp;

public class QiblaApp extends BaseDroidApp {
	/* showing about dialog for the created application */
	public static void showAbout(Context context) {
		final Dialog d = new Dialog(context);
		// Must be called before setContentView, since Android rejects window features requested
		// after content is set.
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(R.layout.about);
		// Applied after the content is set so that the window fills the screen instead of wrapping
		// its layout.
		d.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		LinearLayout layout = (LinearLayout) d.findViewById(R.id.layoutPreviewRoot);
		TextView tv = (TextView) d.findViewById(R.id.aboutTitle);
		tv.setText(context.getResources().getString(R.string.about) + " " + APP_NAME + " Versi " + APP_VERSION_NAME);
		WebView textWebView = (WebView) d.findViewById(R.id.text_about);
		textWebView.loadUrl("file:///android_asset/about/about.html");

		ImageView ibClose = (ImageView) d.findViewById(R.id.closePreview);
		ibClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				d.dismiss();
			}
		});
		d.show();
	}
}
