/*
 * Drives JavaScriptInterface directly, the way the page would, against a MainActivity. JUnit
 * creates a new instance for every test method, so both fields and the activity are rebuilt each
 * time. The tests cover the name and value store, the saved login, settings that fall back to
 * Config, and the notification switch.
 */
package vos.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import vos.client.DB.Db;
import vos.client.DB.GeneralDbDao;
import vos.client.javaScript.JavaScriptInterface;
import vos.client.petroleum.MainActivity;
import vos.client.utils.Config;

/** What the page keeps through the bridge. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
	private final MainActivity activity = Robolectric.setupActivity(MainActivity.class);
	private final JavaScriptInterface js = bridge(activity);

	/**
	 * Shared with the other tests to reach an activity's bridge through the shadow of its WebView.
	 */
	static JavaScriptInterface bridge(MainActivity activity) {
		return (JavaScriptInterface) shadowOf(activity.getMyWebView()).getJavascriptInterface("android");
	}

	/** Each test is a new process: the database the last one opened is closed. */
	@After
	public void closeDatabase() {
		Db.close();
	}

	@Test
	public void storageKeepsNamesAndValues() {
		js.db_insert("station", "A1");
		js.db_insert("shift", "night");
		js.db_update("station", "B2");
		assertEquals("B2", js.db_select_value_single("station"));
		JSONObject row = JSON.parseObject(js.db_select_value_string("station"));
		assertEquals("station", row.getString("name"));
		assertEquals("B2", row.getString("value"));
		assertEquals(2, JSON.parseArray(js.db_select_all()).size());
		js.db_delete("shift");
		assertNull(js.db_select_value_single("shift"));

		// An empty name is refused with a toast, and nothing is stored.
		js.db_insert("", "x");
		assertEquals("当前name为空，无法插入", ShadowToast.getTextOfLatestToast());
		// Inserting a name that already exists is refused too, so station keeps B2 and only one
		// row remains once shift is deleted.
		js.db_insert("station", "C3");
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("当前name:(station)已存在"));
		assertEquals("B2", js.db_select_value_single("station"));
		assertEquals(1, JSON.parseArray(js.db_select_all()).size());
	}

	@Test
	public void loginIsRememberedUnderTheServiceKeys() {
		js.saveUser("zhang", "cGFzcw==");
		JSONObject user = JSON.parseObject(js.getUser());
		assertEquals("zhang", user.getString("userName"));
		assertEquals("cGFzcw==", user.getString("password"));
		// The id comes from the store, so a saved user has a positive id, and the time is set when
		// the user is saved.
		assertTrue(user.getIntValue("id") > 0);
		assertNotNull(user.getString("time"));
		assertEquals("zhang", GeneralDbDao.getValueSingle(Config.userNameKey));
		assertEquals("cGFzcw==", GeneralDbDao.getValueSingle(Config.passwordKey));
		js.clearUser();
		// Once the user is cleared, getUser answers an empty string rather than JSON.
		assertEquals("", js.getUser());
	}

	@Test
	public void settingsFallBackToConfig() {
		assertEquals(Config.defaultVersionInfo, js.getVersionInfo());
		js.saveVersionInfo("v2.0");
		assertEquals("v2.0", js.getVersionInfo());
		assertEquals("v2.0", activity.getVersion());
		js.clearVersionInfo();
		assertEquals(Config.defaultVersionInfo, activity.getVersion());

		assertEquals(Config.defaultTimeout, js.getTimeout());
		js.saveTimeout(9000);
		assertEquals(9000, js.getTimeout());
		// A timeout of 0, or stored text that is not a number such as "soon", reads back as the
		// default.
		js.saveTimeout(0);
		assertEquals(Config.defaultTimeout, js.getTimeout());
		js.db_update(Config.timeoutKey, "soon");
		assertEquals(Config.defaultTimeout, js.getTimeout());
		assertEquals(Config.appFrameworkTimeInfo, js.getAppFrameworkTimeInfo());
	}

	@Test
	public void notificationSwitchIsOpenUntilClosed() {
		// The switch reads open, "1", before anything has been stored.
		assertEquals("1", js.get_notify_state());
		js.set_notify_close();
		assertEquals("0", js.get_notify_state());
		js.set_notify_open();
		assertEquals("1", js.get_notify_state());
	}
}
