/*
 * Exercises NotifyService's polling against NoticeServiceStandIn or a local HttpServer, the notice
 * page, the service's stored period and restart, and HttpUtil's error on a bad status. The running
 * flag is static and the polling thread is an instance field, and both are reached by reflection.
 * allowPolling must run before each start, because an earlier stopRunning leaves the flag off.
 * stopPolling must end each started service so that no polling thread outlives its test.
 */
package vos.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ksoap2.transport.HttpResponseException;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowWebView;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import noticeservice.NoticeServiceStandIn;
import vos.client.DB.Db;
import vos.client.DB.GeneralDbDao;
import vos.client.javaScript.JavaScriptInterface;
import vos.client.petroleum.MainActivity;
import vos.client.petroleum.PetroleumActivity;
import vos.client.service.NotifyService;
import vos.client.utils.Config;
import vos.client.utils.CryptoUtil;
import vos.client.utils.HttpUtil;

/** Polling the notice service and opening a notice. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private static void await(BooleanSupplier condition) throws InterruptedException {
		// Checks the condition every 50 ms and fails with "timed out" once 20 seconds pass without
		// it holding.
		for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean(); Thread.sleep(50)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
		}
	}

	/** Lets the service poll again after an earlier stopRunning, as a new process would. */
	private static void allowPolling() throws Exception {
		Field running = NotifyService.class.getDeclaredField("isRunning");
		running.setAccessible(true);
		running.setBoolean(null, true);
	}

	/** Starts the service VosApplication asked for. */
	private ServiceController<NotifyService> startService() throws Exception {
		allowPolling();
		// getNextStartedService takes the intent VosApplication queued; flags 0 and start id 1
		// make this a first start.
		return Robolectric.buildService(NotifyService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
	}

	/** Ends the service's polling thread and waits for it, so that no poll outlasts the test. */
	private static void stopPolling(NotifyService service) throws Exception {
		NotifyService.stopRunning();
		Field field = NotifyService.class.getDeclaredField("thread");
		field.setAccessible(true);
		Thread thread = (Thread) field.get(service);
		// The interrupt covers a thread that is blocked waiting, and join then waits until the
		// thread has really ended.
		thread.interrupt();
		thread.join();
	}

	private boolean badgeCount(int count) {
		// True if any broadcast so far set the launcher badge to count; a missing badge_count
		// reads as -1, which matches no real count.
		return shadowOf(app).getBroadcastIntents().stream().anyMatch(intent -> "android.intent.action.BADGE_COUNT_UPDATE".equals(intent.getAction())
				&& intent.getIntExtra("badge_count", -1) == count);
	}

	/** Each test is a new process: the database the last one opened is closed. */
	@After
	public void closeDatabase() {
		Db.close();
	}

	@Test
	public void pollingPostsTheNextNoticeWhileTheSwitchIsOpen() throws Exception {
		NoticeServiceStandIn notices = new NoticeServiceStandIn(0, Paths.get("stubs/notices.txt"));
		NotifyService service = null;
		try {
			// The address must be stored before the service starts, since HttpUtil reads it on
			// each poll.
			GeneralDbDao.insert(Config.notifyInterfaceKey, notices.getAddress());
			JavaScriptInterface js = BridgeTest.bridge(Robolectric.setupActivity(MainActivity.class));
			js.saveUser("demo", CryptoUtil.encryptBASE64("demo123".getBytes()));
			service = startService().get();

			ShadowNotificationManager manager = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
			// Waits until the stored period reads "1000", which is stored once an answer has been
			// handled, before looking at the notification.
			await(() -> "1000".equals(GeneralDbDao.getValueSingle(Config.get_period_key)));
			Notification notification = manager.getAllNotifications().get(0);
			assertEquals("安全检查通知", notification.extras.getString(Notification.EXTRA_TITLE));
			assertEquals("本周五对各加油站进行安全检查。", notification.extras.getString(Notification.EXTRA_TEXT));
			// Tapping opens PetroleumActivity with the notice's url as the "url" extra, which that
			// activity loads.
			Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
			assertEquals(PetroleumActivity.class.getName(), tap.getComponent().getClassName());
			assertEquals("http://localhost/notice/1", tap.getStringExtra("url"));
			assertTrue(badgeCount(2));

			// With the switch closed the badge drops to 1, and the manager still holds only the
			// first notification, so no second one was posted.
			js.set_notify_close();
			await(() -> badgeCount(1));
			assertEquals(1, manager.size());
		} finally {
			if (service != null) {
				stopPolling(service);
			}
			notices.stop();
		}
	}

	@Test
	public void pollingOutlivesAnEmptyAnswerAndAStartAfterItEnded() throws Exception {
		AtomicInteger polls = new AtomicInteger();
		HttpServer empty = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		empty.createContext("/", exchange -> {
			polls.incrementAndGet();
			// An empty getNoticeReturn gives an empty answer text, which must neither stop polling
			// nor change the stored period.
			byte[] answer = "<Envelope><Body><getNoticeResponse><getNoticeReturn/></getNoticeResponse></Body></Envelope>".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		empty.start();
		ServiceController<NotifyService> service = null;
		try {
			GeneralDbDao.insert(Config.notifyInterfaceKey, "http://127.0.0.1:" + empty.getAddress().getPort() + "/");
			GeneralDbDao.insert(Config.userNameKey, "demo");
			GeneralDbDao.insert(Config.passwordKey, CryptoUtil.encryptBASE64("demo123".getBytes()));
			// A 100 ms period makes two polls come quickly.
			GeneralDbDao.insert(Config.get_period_key, "100");
			service = startService();
			await(() -> polls.get() >= 2);
			assertEquals("100", GeneralDbDao.getValueSingle(Config.get_period_key));

			// Ending polling and then starting the same service again with start id 2 must begin a
			// new round of polls.
			stopPolling(service.get());
			allowPolling();
			service.startCommand(0, 2);
			await(() -> polls.get() >= 3);
		} finally {
			if (service != null) {
				stopPolling(service.get());
			}
			empty.stop(0);
		}
	}

	@Test
	public void noticeOpensInPetroleumActivityWithTheBridge() {
		PetroleumActivity notice = Robolectric.buildActivity(PetroleumActivity.class,
				new Intent(app, PetroleumActivity.class).putExtra("url", "http://localhost/notice/1")).setup().get();
		ShadowWebView web = shadowOf(notice.getmPriView());
		// The url extra is loaded, and the bridge's callback then loads a javascript: URL that
		// runs the page's web_go_back_callback.
		assertEquals("http://localhost/notice/1", web.getLastLoadedUrl());
		((JavaScriptInterface) web.getJavascriptInterface("android")).callback();
		assertEquals("javascript:web_go_back_callback()", web.getLastLoadedUrl());

		PetroleumActivity portal = Robolectric.setupActivity(PetroleumActivity.class);
		// Without the extra, the configured default page is loaded.
		assertEquals(Config.defaultHttpURL, shadowOf(portal.getmPriView()).getLastLoadedUrl());
	}

	@Test
	public void serviceTakesTheStoredPeriodElseTheDefault() throws Exception {
		Field period = NotifyService.class.getDeclaredField("get_period");
		period.setAccessible(true);
		// A missing, zero or non-numeric stored period falls back to the default, while 5000 is
		// taken as it is. The key is deleted first so each case starts from nothing.
		String[] stored = { null, "0", "soon", "5000" };
		int[] expected = { Config.get_period_default_value, Config.get_period_default_value, Config.get_period_default_value, 5000 };
		for (int i = 0; i < stored.length; i++) {
			GeneralDbDao.delete(Config.get_period_key);
			if (stored[i] != null) {
				GeneralDbDao.insert(Config.get_period_key, stored[i]);
			}
			Robolectric.buildService(NotifyService.class).create();
			// get_period is static, so it is read with a null target, and the stored text labels
			// any failing case.
			assertEquals(stored[i], expected[i], period.getInt(null));
		}
	}

	@Test
	public void serviceStartsItselfAgainWhenDestroyed() {
		// Cleared so that the only started service seen is the one destroy asks for.
		shadowOf(app).clearStartedServices();
		Robolectric.buildService(NotifyService.class).create().destroy();
		assertEquals(NotifyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void statusOtherThan200IsAnHttpResponseException() throws Exception {
		NoticeServiceStandIn notices = new NoticeServiceStandIn(0, Paths.get("stubs/notices.txt"));
		try {
			// Swapping the path of NoticeServiceStandIn for /missing makes it answer 404, which
			// HttpUtil must raise as an HttpResponseException carrying that code.
			GeneralDbDao.insert(Config.notifyInterfaceKey, notices.getAddress().replace(NoticeServiceStandIn.PATH, "/missing"));
			HttpUtil.getWebserviceData("demo", CryptoUtil.encryptBASE64("demo123".getBytes()));
			fail("no HttpResponseException");
		} catch (HttpResponseException e) {
			assertEquals(404, e.getStatusCode());
		} finally {
			notices.stop();
		}
	}
}
