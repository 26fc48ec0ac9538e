/*
 * Stand-in for Cordova's DroidGap, which can't be had here: the Cordova framework is served only
 * from version 10 on, as AARs needing AndroidX resources that Debian's aapt can't link, and no
 * version has DroidGap. An Activity whose loadUrl shows the page in a WebView.
 */
package org.apache.cordova;

import android.app.Activity;
import android.webkit.WebView;

public class DroidGap extends Activity {
	public void loadUrl(String url) {
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		// As Cordova allows, a file page may read other URLs.
		webView.getSettings().setAllowUniversalAccessFromFileURLs(true);
		setContentView(webView);
		webView.loadUrl(url);
	}
}
