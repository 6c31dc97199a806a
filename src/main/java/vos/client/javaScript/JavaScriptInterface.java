/*
 * Bridges a web page to native code: MainActivity registers one instance per screen under the name
 * android, and the page calls these methods. Key/value storage goes through db_insert, db_delete
 * and the two select methods, which delegate to GeneralDbDao. Because db_insert refuses a key that
 * already has a value, every save method clears its key first. Navigation methods act on the
 * Activity given at construction, and set_can_callback must run before web_go_back so that the
 * parent screen sees RESULT_OK.
 */
package vos.client.javaScript;

import android.app.Activity;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.util.LogUtils;

import vos.client.DB.GeneralDbDao;
import vos.client.DB.NotifyDao;
import vos.client.bean.GeneralBean;
import vos.client.bean.User;
import vos.client.interfaces.HtmlAppInterface;
import vos.client.interfaces.HtmlBackInterface;
import vos.client.interfaces.HtmlDBInterface;
import vos.client.interfaces.HtmlWebCallBackInterface;
import vos.client.interfaces.NotifySwitchInterface;
import vos.client.petroleum.MainActivity;
import vos.client.petroleum.PetroleumActivity;
import vos.client.utils.Config;
import vos.client.utils.ScreenManager;

/**
 * 类描述： H5 与Native 交互工具类
 */
public class JavaScriptInterface implements HtmlDBInterface, HtmlBackInterface, NotifySwitchInterface, HtmlWebCallBackInterface, HtmlAppInterface {

    /**
     * Host screen, used for toasts, finishing, setting the result and reaching its web view.
     */
    private Activity activity;

    public JavaScriptInterface(Activity activity) {
        this.activity = activity;
    }

    public void showToast(String str) {
        Toast.makeText(activity, str, Toast.LENGTH_SHORT).show();
    }

    /**
     * 将数据插入sqlite
     *
     * @param name
     * @param value
     */
    @Override
    public void db_insert(String name, String value) {
        System.out.println("wq 1028 插入");
        // A null or empty name is rejected with a toast and nothing is written.
        if (name != null && !name.equals("")) {
            // Existence is tested through db_select_value_string. A non-null result means the key
            // is taken and nothing is written, so overwriting needs db_update or a delete first.
            String db_value = db_select_value_string(name);
            if (db_value == null) {
                GeneralDbDao.insert(name, value);
            } else {
                showToast("当前name:(" + name + ")已存在，请检查是否已插入重复数据，避免数据丢失,如要更新，请使用更新方法");
            }
        } else {
            showToast("当前name为空，无法插入");
        }
    }

    /**
     * 将sqlite 此key的值删除
     *
     * @param name
     */
    @Override
    public void db_delete(String name) {
        System.out.println("wq 1028 删除");
        GeneralDbDao.delete(name);
    }

    /**
     * 将sqlite 值更新
     *
     * @param name
     */
    @Override
    public void db_update(String name, String value) {
        System.out.println("wq 1028 更新");
        GeneralDbDao.update(name, value);
    }

    /**
     * 查询全部sqlite 数据
     *
     * @return
     */
    @Override
    public String db_select_all() {
        System.out.println("wq 1028 查询所有");
        return GeneralDbDao.selectAll();
    }
    /**
     * 查询sqlite 当前key的值
     * @param name
     * @return
     */
    @Override
    public String db_select_value_string(String name) {
        System.out.println("wq 1028 查询name");
        return GeneralDbDao.getValueString(name);
    }

    @Override
    public String db_select_value_single(String name) {
        System.out.println("wq 1028 查询name");
        return GeneralDbDao.getValueSingle(name);
    }

    @Override
    public void saveUser(String name, String password) {

        // Clears both keys first, because db_insert would otherwise reject them as duplicates and
        // keep the old credentials.
        clearUser();
        // Yields 1 to 1000: Math.random() * 1000 is in [0, 1000), the cast gives 0 to 999, and 1
        // is added. With Config.isDebug set and random 42, name tom and password pw are stored as
        // tom(42) and pw(42).
        int random = (int) (Math.random() * 1000) + 1;
        db_insert(Config.userNameKey, name + (Config.isDebug ? "(" + random + ")" : ""));
        db_insert(Config.passwordKey, password + (Config.isDebug ? "(" + random + ")" : ""));
    }

    @Override
    public void clearUser() {

        db_delete(Config.userNameKey);
        db_delete(Config.passwordKey);
    }

    @Override
    public String getUser() {
        String json = "";
        String userName = db_select_value_string(Config.userNameKey);
        String password = db_select_value_single(Config.passwordKey);
        // The name entry is parsed as JSON into a GeneralBean, whose id, value and time fill the
        // User; the password from db_select_value_single is used as returned.
        GeneralBean generalBean = JSON.parseObject(userName, GeneralBean.class);
        // When parsing yields null, for example with no stored name, an empty string is returned
        // instead of JSON.
        if (generalBean == null) {

        } else {
            User user = new User();
            user.setId(generalBean.getId());
            user.setUserName(generalBean.getValue());
            user.setPassword(password);
            user.setTime(generalBean.getTime());
            json = JSON.toJSONString(user);
            LogUtils.v("wq 1102 getUser id:" + generalBean.getId());
        }

        return json;
    }

    /**
     * 结束当前Activity
     */
    @Override
    public void web_go_back() {
        LogUtils.v("wq 1106 js调用了关闭当前页面");
        // Skips finish when the screen is already finishing, so repeated calls from the page do
        // nothing more.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * 退出APP，关闭所有activity
     */
    @Override
    public void app_close() {
        LogUtils.v("wq 1102 退出应用-所有Activity");
        ScreenManager.getScreenManager().popAllActivity();
    }

    /**
     * 开启通知
     */
    @Override
    public void set_notify_open() {
        NotifyDao.set_notify_open();
    }

    /**
     * 关闭通知
     */
    @Override
    public void set_notify_close() {
        NotifyDao.set_notify_close();
    }

    /**
     * 获取推送开关状态
     *
     * @return
     */
    @Override
    public String get_notify_state() {
        return NotifyDao.get_notify_state();
    }

    /**
     * 回调H5页面的web_go_back_callback函数
     */
    @Override
    public void callback() {
        // Runs web_go_back_callback in the host's web view. Hosts of any other type get nothing.
        if (activity instanceof PetroleumActivity) {
            ((PetroleumActivity) activity).getmPriView().loadUrl("javascript:web_go_back_callback()");
        } else if (activity instanceof MainActivity) {
            ((MainActivity) activity).getMyWebView().loadUrl("javascript:web_go_back_callback()");
        }

    }

    /**
     * The parent MainActivity reads this result only once this screen finishes; set_no_callback
     * sets RESULT_CANCELED to undo it.
     */
    @Override
    public void set_can_callback() {
        activity.setResult(Activity.RESULT_OK);
        LogUtils.v("wq 1104 setResult设置OK成功");
    }

    @Override
    public void set_no_callback() {
        activity.setResult(Activity.RESULT_CANCELED);
        LogUtils.v("wq 1104 setResult设置CANCELED成功");
    }

    @Override
    public void saveVersionInfo(String info) {
        clearVersionInfo();
        db_insert(Config.versionInfoKey, info);
    }

    @Override
    public void clearVersionInfo() {
        db_delete(Config.versionInfoKey);
    }

    @Override
    public String getVersionInfo() {
        // Starts from Config.defaultVersionInfo and replaces it only when a stored value exists.
        String result = Config.defaultVersionInfo;
        String db_value = db_select_value_single(Config.versionInfoKey);
        if (db_value == null) {
        } else {
            result = db_value;
        }
        return result;

    }


    @Override
    public void clearTimeout() {
        db_delete(Config.timeoutKey);
    }

    @Override
    public void saveTimeout(int info) {
        clearTimeout();
        // Stored as text, for example 30 becomes "30", and getTimeout parses it back.
        db_insert(Config.timeoutKey, info + "");

    }

    @Override
    public int getTimeout() {
        // Falls back to Config.defaultTimeout for a missing entry, for text Integer.valueOf cannot
        // parse such as abc, and for any value of zero or less. Stored 30 gives 30; stored -5
        // gives the default.
        int result = Config.defaultTimeout;
        String db_value = db_select_value_single(Config.timeoutKey);
        if (db_value == null) {
        } else {
            try {
                result = Integer.valueOf(db_value);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        if (result <= 0) {
            result = Config.defaultTimeout;
        }


        return result;
    }

    @Override
    public String getAppFrameworkTimeInfo() {
        return Config.appFrameworkTimeInfo;
    }


}
