/*
 * Runs both activities under Robolectric and checks which bundled web page each one loads.
 * loadedPage takes the web view as the first child of the content view, reads its last loaded URL
 * from the shadow and opens the matching asset, so a page absent from assets fails the test. The
 * launcher test also checks that the photo activity is the launch target and that it starts the
 * message service.
 */
package org.obvaren.rencai;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivitiesTest {
	private final Context context = RuntimeEnvironment.getApplication();

	// The page that the activity's web view loaded, after checking it is in the app's assets.
	private String loadedPage(Activity activity) throws Exception {
		WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		String url = shadowOf(webView).getLastLoadedUrl();
		// Removing the asset URL prefix leaves a path relative to assets; open throws when that
		// file is absent.
		activity.getAssets().open(url.substring("file:///android_asset/".length())).close();
		return url;
	}

	@Test
	public void launcherOpensSaleAddPageAndStartsMessageService() throws Exception {
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity activity = Robolectric.buildActivity(PhotoActivity.class, launch).setup().get();
		assertEquals(PhotoActivity.class.getName(), launch.getComponent().getClassName());
		assertEquals("file:///android_asset/www/saleadd.html", loadedPage(activity));
		assertEquals(MessageService.class.getName(),
				shadowOf(activity).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void notificationIntentOpensMessagePage() throws Exception {
		Activity activity = Robolectric.buildActivity(MessageActivity.class,
				new Intent(context, MessageActivity.class)).setup().get();
		assertEquals("file:///android_asset/www/message.html", loadedPage(activity));
	}
}
