package vos.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import vos.client.DB.Db;
import vos.client.petroleum.ActivityLoading;
import vos.client.petroleum.ActivityQchlSelectPhoto;
import vos.client.petroleum.MainActivity;
import vos.client.petroleum.R;
import vos.client.receiver.TimeBroadcastReceiver;
import vos.client.utils.Files;
import vos.client.utils.WaitWindow;

/** A photo for an upload, the wait window and the repeating alarm. */
@RunWith(RobolectricTestRunner.class)
public class PhotoWaitAlarmTest {
	private final MainActivity main = Robolectric.setupActivity(MainActivity.class);
	private final List<Uri> received = new ArrayList<>();

	/** The page's file input: returns the select screen MainActivity opened for it. */
	private ActivityQchlSelectPhoto openChooser() {
		((MainActivity.AndroidWebClient) shadowOf(main.getMyWebView()).getWebChromeClient()).openFileChooser(received::add);
		IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(MainActivity.FILECHOOSER_RESULTCODE, chooser.requestCode);
		return Robolectric.buildActivity(ActivityQchlSelectPhoto.class, chooser.intent).setup().get();
	}

	/** Hands the select screen's result back to MainActivity, as the system does once it finishes. */
	private void handBack(ActivityQchlSelectPhoto select) {
		assertTrue(select.isFinishing());
		ShadowActivity shadow = shadowOf(select);
		shadowOf(main).receiveResult(new Intent(main, ActivityQchlSelectPhoto.class), shadow.getResultCode(), shadow.getResultIntent());
	}

	/** Each test is a new process: the database the last one opened is closed. */
	@After
	public void closeDatabase() {
		Db.close();
	}

	@Test
	public void albumPhotoGoesToThePage() {
		ActivityQchlSelectPhoto select = openChooser();
		assertEquals("拍照", ((TextView) select.findViewById(R.id.btn_shoot)).getText().toString());
		assertEquals("从相册选择", ((TextView) select.findViewById(R.id.btn_select_photo)).getText().toString());
		assertEquals("取消", ((TextView) select.findViewById(R.id.cancel)).getText().toString());
		select.findViewById(R.id.btn_select_photo).performClick();
		IntentForResult pick = shadowOf(select).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(ActivityQchlSelectPhoto.CODE_SELECT_PHOTO, pick.requestCode);
		Uri photo = Uri.parse("content://media/external/images/media/7");
		shadowOf(select).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
		handBack(select);
		assertEquals(photo, received.get(0));
	}

	@Test
	public void shotPhotoGoesToThePageAndCancelGivesNull() throws Exception {
		MediaProvider.install();
		ActivityQchlSelectPhoto select = openChooser();
		select.findViewById(R.id.btn_shoot).performClick();
		IntentForResult capture = shadowOf(select).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		String photo = Files.parseImageUri(capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), select);
		assertTrue(photo.startsWith(Environment.getExternalStorageDirectory() + "/petroleum_bj/"));
		// The system ends the process while the camera is in front, then brings the screen back.
		Bundle state = new Bundle();
		InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(select, state);
		Field path = ActivityQchlSelectPhoto.class.getDeclaredField("filePath");
		path.setAccessible(true);
		path.set(null, null);
		select = Robolectric.buildActivity(ActivityQchlSelectPhoto.class, select.getIntent()).setup(state).get();
		shadowOf(select).receiveResult(capture.intent, Activity.RESULT_OK, null);
		handBack(select);
		assertEquals(Uri.fromFile(new File(photo)), received.get(0));

		ActivityQchlSelectPhoto cancelled = openChooser();
		cancelled.findViewById(R.id.cancel).performClick();
		handBack(cancelled);
		assertEquals(2, received.size());
		assertNull(received.get(1));
	}

	@Test
	public void waitWindowShowsTheTitleUntilClosed() {
		WaitWindow.open(main, "正在加载");
		Intent shown = shadowOf(main).getNextStartedActivity();
		WaitWindow.open(main, "again");
		assertNull(shadowOf(main).getNextStartedActivity());
		ActivityLoading loading = Robolectric.buildActivity(ActivityLoading.class, shown).setup().get();
		assertEquals("正在加载", ((TextView) loading.findViewById(R.id.title)).getText().toString());
		WaitWindow.close();
		assertTrue(loading.isFinishing());
	}

	@Test
	public void repeatingAlarmReachesTimeBroadcastReceiver() throws Exception {
		VosApplication app = (VosApplication) RuntimeEnvironment.getApplication();
		app.scheduleAlarmLoop();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
		assertEquals(1, alarms.getScheduledAlarms().size());
		ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
		assertEquals(60000, alarm.getIntervalMs());
		Intent intent = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(TimeBroadcastReceiver.class.getName(),
				app.getPackageManager().queryBroadcastReceivers(intent, 0).get(0).activityInfo.name);

		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.equals("wq 1102 intent.getAction():repeating")));
	}
}
