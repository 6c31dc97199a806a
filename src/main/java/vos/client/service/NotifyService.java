/*
 * Runs a background polling loop as an Android service. On each pass the loop reads the stored
 * user name and password and fetches a notice from the web service. It parses the JSON into a
 * NotifyBean, updates the launcher badge count, may raise a notification, and records the server's
 * polling period before sleeping that long. onCreate seeds the period from the database,
 * onStartCommand starts the thread that runs the shared poll Runnable, and onDestroy starts the
 * service again. The static isRunning flag and get_period are shared by every instance, and
 * stopRunning ends the loop after its current pass.
 */
package vos.client.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.util.LogUtils;

import java.io.IOException;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.ksoap2.transport.HttpResponseException;
import org.xmlpull.v1.XmlPullParserException;

import vos.client.DB.GeneralDbDao;
import vos.client.DB.NotifyDao;
import vos.client.VosApplication;
import vos.client.bean.NotifyBean;
import vos.client.petroleum.PetroleumActivity;
import vos.client.petroleum.R;
import vos.client.utils.Config;
import vos.client.utils.CryptoUtil;
import vos.client.utils.HttpUtil;

public class NotifyService extends Service {

	private static final String TAG = "NotifyService";

	public static final String ACTION = "vos.client.service.NotifyService";

	/**
	 * Sleep time in milliseconds between passes; onCreate seeds it, and afterwards only positive
	 * server values replace it.
	 */
	private static int get_period;
	/**
	 * Checked at the top of each pass, so clearing it ends the loop once the current pass and its
	 * sleep are done.
	 */
	private static boolean isRunning = true;

	private final Runnable poll = new Runnable() {

		@Override
		public void run() {
			while (isRunning) {
				System.out.println("wq 1029 循环执行通知");
				try {
					// Credentials come from the general key-value table; if either is missing or
					// empty the web call is skipped but the pass still sleeps.
					String userName = GeneralDbDao.getValueSingle(Config.userNameKey);
					String password = GeneralDbDao.getValueSingle(Config.passwordKey);
					if (Config.isDebug) {
						userName = "demo_user";
						password = CryptoUtil.encryptBASE64("YOUR_PASSWORD".getBytes());
					}
					LogUtils.v("wq 1106 userName:" + userName);
					LogUtils.v("wq 1106 password:" + (password == null ? "null" : "******"));
					if (userName == null || userName.equals("") || password == null || password.equals("")) {
						System.out.println("wq 1029 没有存用户和密码");
					} else {
						System.out.println("wq 1029 用户和密码已得到");
						// An HttpResponseException, IOException or XmlPullParserException from
						// here jumps to the catch blocks, which skip the sleep, so the next pass
						// starts at once.
						String result = HttpUtil.getWebserviceData(userName, password);
						NotifyBean bean = JSON.parseObject(result, NotifyBean.class);
						// An empty answer parses to no bean: nothing to show, and the period stays.
						if (bean != null) {
							// The badge count follows every parsed answer, even one without a
							// title or content.
							ShortcutBadger.with(getApplicationContext()).count(bean.getNotice_number());
							if (bean.getContent() != null && ! "".equals(bean.getContent()) && bean.getTitle() != null && ! "".equals(bean.getTitle())) {
								// Shown only when the stored notify state equals
								// Config.notifyOpenState, "1".
								if (Config.notifyOpenState.equals(NotifyDao.get_notify_state())) {
									notifyPetroleum(bean.getTitle(), bean.getContent(), bean.getUrl());
								}
							}
							// A non-positive period keeps the current sleep time but is still
							// written below; for example a stored "0" is turned back into the 3000
							// ms default by onCreate.
							if (bean.getGet_period() > 0) {
								get_period = bean.getGet_period();
							}
							// Insert when no value is stored yet, otherwise update the existing
							// one.
							String period = GeneralDbDao.getValueSingle(Config.get_period_key);
							if (null == period) {
								GeneralDbDao.insert(Config.get_period_key, bean.getGet_period() + "");
							} else {
								GeneralDbDao.update(Config.get_period_key, bean.getGet_period() + "");
							}
						}
					}
					System.out.println("wq 1029 等待时间：" + get_period);
					if (Config.isDebug) {
						Thread.sleep(1000);//debug版测试用
					} else {
						Thread.sleep(get_period);
					}
				} catch (HttpResponseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Replaced in onStartCommand once it has terminated; every thread it holds runs the same poll.
	 */
	Thread thread = new Thread(poll);

	/**
	 * Builds a notification with sound and vibration that opens PetroleumActivity, carrying url as
	 * an extra only when it is non-empty.
	 */
	private void notifyPetroleum(String title, String content, String url) {
		NotificationManager nm = (NotificationManager) VosApplication.getInstance().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(VosApplication.getInstance().getApplicationContext());
		// setOngoing is called twice and the later false wins, so the user can swipe the notice
		// away.
		builder.setContentTitle(title).setContentText(content).setAutoCancel(true).setOngoing(true).setWhen(System.currentTimeMillis() ).setOngoing(false).setDefaults(Notification.DEFAULT_SOUND).setSmallIcon(R.drawable.icon);
		Intent all = new Intent(VosApplication.getInstance().getApplicationContext(), PetroleumActivity.class);
		if (null != url && ! "".equals(url)) {
			all.putExtra("url", url);
		}
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites its
		// extras, so tapping opens the newest url.
		PendingIntent pt = PendingIntent.getActivity(VosApplication.getInstance().getApplicationContext(), 0, all, PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(pt);
		Notification notification = builder.build();
		// Assigning flags replaces any builder flags with auto-cancel alone; defaults gain vibrate
		// on top of the sound set above.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		// The fixed id 1 makes each new notice replace the previous one instead of stacking.
		nm.notify(1, notification);
	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.v(TAG, "ServiceDemo onBind");
		return null;
	}

	@Override
	public void onCreate() {
		Log.v(TAG, "ServiceDemo onCreate");
		super.onCreate();
		// Empty, non-numeric or non-positive stored text falls back to the default, so "abc" and
		// "-5" both give 3000 ms.
		String period = GeneralDbDao.getValueSingle(Config.get_period_key);
		if (null != period && ! "".equals(period)) {
			try {
				int value = Integer.valueOf(period);
				if (value <= 0) {
					get_period = Config.get_period_default_value;
				} else {
					get_period = value;
				}
			} catch (NumberFormatException e) {
				get_period = Config.get_period_default_value;
				e.printStackTrace();
			}
		} else {
			get_period = Config.get_period_default_value;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtils.v("wq 1103 通知服务关闭了");
		// Starts itself again as soon as it is destroyed, so the polling service comes back after
		// being stopped.
		Intent intent = new Intent(this, NotifyService.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startService(intent);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Log.v(TAG, "ServiceDemo onStart");
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtils.v("wq 1103 onStartCommand");
		Log.v(TAG, "ServiceDemo onStartCommand");
		// A thread that has ended cannot start again, so a new one takes up the polling.
		if (thread.getState() == Thread.State.TERMINATED) {
			thread = new Thread(poll);
		}
		// Guards against calling start on a live thread, which Thread does not allow.
		if ( !thread.isAlive()) {
			thread.start();
		}
		return super.onStartCommand(intent, START_STICKY, startId);
	}

	public static void stopRunning() {
		isRunning = false;
	}

	/**
	 * Scans up to Integer.MAX_VALUE running services and returns true on the first one whose class
	 * name equals className.
	 */
	public boolean isServiceRunning(final String className) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);
		for (ActivityManager.RunningServiceInfo serviceInfo : serviceList) {
			if (className.equals(serviceInfo.service.getClassName())) {
				isRunning = true;
				return isRunning;
			}
		}
		return isRunning;
	}

}
