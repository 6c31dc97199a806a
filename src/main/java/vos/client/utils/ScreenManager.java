/*
 * A single shared object whose methods pass straight to the activity list held by VosApplication,
 * so every push, pop and count acts on that one list.
 */
package vos.client.utils;

import android.app.Activity;

import java.util.ArrayList;

import vos.client.VosApplication;

/**
 * The app's open screens, kept in VosApplication's activity list.
 */
public final class ScreenManager {
	private static final ScreenManager instance = new ScreenManager();

	private ScreenManager() {
	}

	public static ScreenManager getScreenManager() {
		return instance;
	}

	public void pushActivity(Activity activity) {
		VosApplication.getInstance().addActivity(activity);
	}

	public void popActivity(Activity activity) {
		VosApplication.getInstance().removeActivity(activity);
	}

	public void popAllActivity() {
		VosApplication.getInstance().clearActivities();
	}

	/**
	 * Finishes every tracked activity that is not of the given class.
	 */
	public void popAllActivityExceptMain(Class cls) {
		// Loops over a copy so that changes to the application's list during the loop cannot break
		// the iteration.
		for (Activity activity : new ArrayList<Activity>(VosApplication.getInstance().getActivities())) {
			// Compares exact classes, so subclasses of cls are finished too.
			if (activity.getClass() != cls) {
				activity.finish();
			}
		}
	}

	public int getActivitysSize() {
		return VosApplication.getInstance().getActivities().size();
	}
}
