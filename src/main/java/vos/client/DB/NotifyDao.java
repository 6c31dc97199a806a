/*
 * Keeps the notification switch as one row under Config.notifyKey: each setter deletes the old row
 * before inserting the new state, and the getter returns "1" when no row exists.
 */
package vos.client.DB;

import com.lidroid.xutils.util.LogUtils;

import vos.client.utils.Config;

public class NotifyDao {
	
	public static void set_notify_open() {
		GeneralDbDao.delete(Config.notifyKey);
		GeneralDbDao.insert(Config.notifyKey, Config.notifyOpenState);
	}

	public static void set_notify_close() {
		GeneralDbDao.delete(Config.notifyKey);
		GeneralDbDao.insert(Config.notifyKey, Config.notifyCloseState);
	
	}
	
	public static String get_notify_state(){
		String state=GeneralDbDao.getValueSingle(Config.notifyKey);
		
		if(state==null){
			LogUtils.v( "wq 1102 Config.notifyOpenState:1");
			state="1";
		}else{
			LogUtils.v( "wq 1102 state:"+state);
		}
		return state;
	}
}
