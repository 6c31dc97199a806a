/*
 * Runs the app once under Robolectric from a plain main method and prints what came up. The
 * address of NoticeServiceStandIn is stored first, since HttpUtil reads the address on each call.
 * The service is then started from the intent the application queued at startup. Next the launcher
 * activity is built, and its WebView, its bridge and the loaded page are printed. Finally polling
 * and NoticeServiceStandIn are stopped.
 */
package vos.client;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.nio.file.Paths;

import noticeservice.NoticeServiceStandIn;
import vos.client.DB.GeneralDbDao;
import vos.client.petroleum.MainActivity;
import vos.client.service.NotifyService;
import vos.client.utils.Config;

/**
 * Starts the app with Robolectric as its host (see README): Robolectric creates VosApplication from
 * the manifest; this starts the NotifyService it asked for, against the notice service stand-in,
 * sets up the launcher activity and prints its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	public static void main(String[] args) {
		// Runs this class's one test through JUnit and prints each failure's trace; the exit
		// status is 0 on success and 1 otherwise.
		Result result = JUnitCore.runClasses(AppLauncher.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		NoticeServiceStandIn notices = new NoticeServiceStandIn(0, Paths.get("stubs/notices.txt"));
		GeneralDbDao.insert(Config.notifyInterfaceKey, notices.getAddress());
		Application app = RuntimeEnvironment.getApplication();
		Intent started = shadowOf(app).getNextStartedService();
		// Calling create and then startCommand with flags 0 and start id 1 goes through a first
		// start the way the system would.
		Robolectric.buildService(NotifyService.class, started).create().startCommand(0, 1);
		System.out.println("application: " + app.getClass().getName() + ", started " + started.getAction()
				+ " against " + notices.getAddress());

		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		WebView webView = activity.getMyWebView();
		ShadowWebView shadow = shadowOf(webView);
		System.out.println("activity: " + activity.getClass().getName() + " \"" + activity.getTitle() + "\"");
		System.out.println("view: " + activity.getResources().getResourceEntryName(webView.getId()) + " ("
				+ webView.getClass().getName() + "), bridge \"android\": " + shadow.getJavascriptInterface("android").getClass().getName());
		System.out.println("page (" + shadow.getLastLoadData().mimeType + "): " + shadow.getLastLoadData().data);

		// Polling stops before NoticeServiceStandIn does, so no poll is sent to a closed service.
		NotifyService.stopRunning();
		notices.stop();
	}
}
