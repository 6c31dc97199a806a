/*
 * Checks the cold start. The application is VosApplication, and it asks for NotifyService. The
 * launcher activity shows the bundled test.java asset in its WebView, with JavaScriptInterface
 * registered as "android".
 */
package vos.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import vos.client.DB.Db;
import vos.client.javaScript.JavaScriptInterface;
import vos.client.petroleum.MainActivity;
import vos.client.service.NotifyService;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	/** Each test is a new process: the database the last one opened is closed. */
	@After
	public void closeDatabase() {
		Db.close();
	}

	@Test
	public void startRunsTheServiceAndShowsTheBundledPageWithTheBridge() {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof VosApplication);
		Intent started = shadowOf(app).getNextStartedService();
		// Resolving the queued intent shows that it reaches NotifyService, whether the intent
		// names a class or only an action.
		assertEquals(NotifyService.class.getName(),
				app.getPackageManager().resolveService(started, 0).serviceInfo.name);

		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		ShadowWebView web = shadowOf(activity.getMyWebView());
		// The page is loaded as data rather than by URL, so the loaded text must equal the asset's
		// text exactly.
		assertEquals(activity.getFromAssets("test.java"), web.getLastLoadData().data);
		assertTrue(web.getLastLoadData().data.contains("function web_go_back_callback()"));
		assertTrue(web.getJavascriptInterface("android") instanceof JavaScriptInterface);
	}
}
