/*
 * Tracks one loading screen through static flags. open starts ActivityLoading with a title extra
 * unless a screen is already marked started, and close finishes it through its static instance
 * field. All methods lock the class, and closing stays true from close until the next open.
 */
package vos.client.utils;

import android.content.Context;
import android.content.Intent;

import com.lidroid.xutils.util.LogUtils;

import vos.client.petroleum.ActivityLoading;

/**
 * 进度窗口的操作.
 * 
 */
public final class WaitWindow {
	private static boolean closing;

	private static boolean IsStarted;

	/**
	 * 关闭进度窗口.
	 */
	public synchronized static void close() {
		closing = true;
		// If the activity has not set its instance yet, close only logs, but the started flag is
		// still cleared.
		if (IsStarted) {
			IsStarted = false;
			if (ActivityLoading.instance != null) {

				ActivityLoading.instance.finish();
				ActivityLoading.instance = null;
			} else {
				LogUtils.v("ProgressWindow: instance is null");
			}
		}
	}

	/**
	 * 打开进度窗口.
	 * 
	 * @param str
	 *            对话框的标题.
	 */
	public synchronized static void open(Context con, String str) {
		LogUtils.v("wq 1030 调用了open："+IsStarted);
		if (!IsStarted) {
			Intent intent = new Intent();
			intent.setClass(con, ActivityLoading.class);
			intent.putExtra("title", str);
			con.startActivity(intent);
			IsStarted = true;
			closing = false;
		}

	}

	/**
	 * 获取进度窗口加载状态
	 */
	public synchronized static boolean getIsClosing() {
		return closing;
	}
}
