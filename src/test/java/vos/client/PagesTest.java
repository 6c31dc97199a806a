/*
 * Covers the screen flow. A link opens another MainActivity for a result, and that page reports
 * back. The back key has three cases: web history, more than one screen, and the last screen. All
 * screens can be closed from the bridge or from exitSystem. Each test builds its activities with
 * Robolectric and checks whether they are finishing.
 */
package vos.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import vos.client.DB.Db;
import vos.client.javaScript.JavaScriptInterface;
import vos.client.petroleum.MainActivity;
import vos.client.petroleum.PetroleumActivity;
import vos.client.utils.ScreenManager;

/** Pages opened from links, going back, and leaving the app. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {
	private static final String LINK = "https://example.com/report";

	private static boolean pressBack(Activity activity) {
		// Calls onKeyDown directly with a back-key press, and the result says whether the activity
		// handled it.
		return activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/** Each test is a new process: the database the last one opened is closed. */
	@After
	public void closeDatabase() {
		Db.close();
	}

	@Test
	public void linkOpensAPageThatCanCallTheOpenerBack() {
		MainActivity opener = Robolectric.setupActivity(MainActivity.class);
		WebView openerView = opener.getMyWebView();
		// Links do not load in place: the override returns true, and the opener starts a
		// MainActivity for a result with request code 3001 and the link as its "url" extra.
		assertTrue(shadowOf(openerView).getWebViewClient().shouldOverrideUrlLoading(openerView, LINK));
		IntentForResult started = shadowOf(opener).getNextStartedActivityForResult();
		assertEquals(3001, started.requestCode);
		assertEquals(LINK, started.intent.getStringExtra("url"));

		MainActivity page = Robolectric.buildActivity(MainActivity.class, started.intent).setup().get();
		assertEquals(LINK, shadowOf(page.getMyWebView()).getLastLoadedUrl());
		JavaScriptInterface js = BridgeTest.bridge(page);
		// set_can_callback sets the result to OK, and web_go_back then finishes the page so that
		// the result goes back.
		js.set_can_callback();
		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
		js.web_go_back();
		assertTrue(page.isFinishing());

		// A cancelled result loads nothing in the opener; only RESULT_OK makes it run
		// web_go_back_callback.
		shadowOf(opener).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(openerView).getLastLoadedUrl());
		shadowOf(opener).receiveResult(started.intent, Activity.RESULT_OK, null);
		assertEquals("javascript:web_go_back_callback()", shadowOf(openerView).getLastLoadedUrl());
	}

	@Test
	public void backKeyGoesBackInTheWebViewHistoryFirst() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		ShadowWebView web = shadowOf(activity.getMyWebView());
		// With two history entries the WebView can go back, so back takes one step there and the
		// activity stays.
		web.pushEntryToHistory(LINK);
		web.pushEntryToHistory(LINK + "/2");
		assertTrue(pressBack(activity));
		assertEquals(1, web.getGoBackInvocations());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void appCloseFinishesEveryScreen() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		PetroleumActivity notice = Robolectric.setupActivity(PetroleumActivity.class);
		// app_close from one screen's bridge finishes every tracked screen, including those of the
		// other activity class.
		BridgeTest.bridge(main).app_close();
		assertTrue(main.isFinishing());
		assertTrue(notice.isFinishing());
	}

	@Test
	public void backKeyOnTheLastScreenAsksForASecondPress() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// On the only screen, the first press is handled with a toast and nothing finishes; the
		// second press finishes it.
		assertTrue(pressBack(main));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		pressBack(main);
		assertTrue(main.isFinishing());
	}

	@Test
	public void backKeyFinishesTheTopOfTwoScreens() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		MainActivity top = Robolectric.setupActivity(MainActivity.class);
		// With two screens, back finishes only the top one and shows no toast.
		pressBack(top);
		assertTrue(top.isFinishing());
		assertFalse(main.isFinishing());
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void exitSystemFinishesTheOtherScreensAndItsOwn() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		PetroleumActivity notice = Robolectric.setupActivity(PetroleumActivity.class);
		// exitSystem takes null here and finishes every screen, its own included.
		notice.exitSystem(null);
		assertTrue(main.isFinishing());
		assertTrue(notice.isFinishing());
	}

	@Test
	public void screenCountFollowsScreensCreatedAndDestroyed() {
		Robolectric.setupActivity(MainActivity.class);
		// Each screen is counted when created and dropped when destroyed, so the count is 2 after
		// both are set up and 1 after destroy.
		ActivityController<PetroleumActivity> notice = Robolectric.buildActivity(PetroleumActivity.class).setup();
		assertEquals(2, ScreenManager.getScreenManager().getActivitysSize());
		notice.pause().stop().destroy();
		assertEquals(1, ScreenManager.getScreenManager().getActivitysSize());
	}
}
