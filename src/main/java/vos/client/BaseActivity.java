/*
 * Keeps every activity registered with ScreenManager from creation until destruction, so the back
 * key can tell whether this is the last screen left. On the last screen, back must be pressed
 * twice within two seconds to finish; otherwise it finishes the current one. getVersion reads a
 * stored version string, falling back to a configured default.
 */
package vos.client;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.lidroid.xutils.util.LogUtils;

import java.util.Timer;
import java.util.TimerTask;

import vos.client.DB.GeneralDbDao;
import vos.client.utils.Config;
import vos.client.utils.ScreenManager;

public class BaseActivity extends Activity {
	private static Boolean isExit = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScreenManager.getScreenManager().pushActivity(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtils.v("wq 1103 activity onDestroy");
		ScreenManager.getScreenManager().popActivity(this);
	}
	public void exitSystem(View v) {
		ScreenManager.getScreenManager().popAllActivityExceptMain(getClass());
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {		
		// Returns true for every key code, so none reaches Activity's default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(ScreenManager.getScreenManager().getActivitysSize()<=1)
				exitBy2Click();
			else finish();
		}
			return true;
	}
	 private void exitBy2Click() {
	        Timer tExit;
	        // Example: a back press at 0 s arms the flag and shows the toast; another at 1.5 s
	        // finishes, but one at 2.5 s finds the flag cleared and arms it again.
	        if (!isExit) {
	            isExit = true; // 准备退出
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
	            tExit = new Timer();
	            tExit.schedule(new TimerTask() {
	                @Override
	                public void run() {
	                    isExit = false; // 取消退出
	                }
	            }, 2000); // 2秒内未再次按下返回键则取消退出状态
	
	        } else {
	            finish();
	        }
	}
	 public String  getVersion(){
		 String dbVersionInfo=GeneralDbDao.getValueSingle(Config.versionInfoKey);
		 if(dbVersionInfo==null)dbVersionInfo=Config.defaultVersionInfo;
		 return dbVersionInfo;
	}
}
