package vos.client.DB;

import com.lidroid.xutils.util.LogUtils;

public class NotifyDao {
	
	public static void set_notify_open() {
		// Delete before insert, so exactly one row holds the key.
		GeneralDbDao.delete("petroleum_notify_key");
		GeneralDbDao.insert("petroleum_notify_key", "1");
	}

	public static void set_notify_close() {
		GeneralDbDao.delete("petroleum_notify_key");
		GeneralDbDao.insert("petroleum_notify_key", "0");
	
	}
	
	public static String get_notify_state(){
		String state=GeneralDbDao.getValueSingle("petroleum_notify_key");
		
		// A missing key counts as open, "1".
		if(state==null){
			LogUtils.v( "wq 1102 Config.notifyOpenState:1");
			state="1";
		}else{
			LogUtils.v( "wq 1102 state:"+state);
		}
		return state;
	}
}
