/*
 * Holds app-wide settings: the server address and port, the portal and notify web service URLs
 * built from them, timeouts, database key names, notify on and off values, and photo size limits.
 */
package vos.client.utils;

public class Config {
	public static boolean isDebug = false;
	public static final String PATH = "/petroleum";
	public static String defaultVersionInfo = "版本号：v1.1";
	public static final String defaultServiceIP = "http://203.0.113.10";
	public static String defaultPort = "88";//服务端口号
	/**
	 * Built once at class load from defaultPort, so later changes to defaultPort reach neither
	 * this URL nor defaultNoitfyInterface.
	 */
	public static final String defaultHttpURL = defaultServiceIP + ":" + defaultPort + "/HSE/PublicCenter.nsf/frmPortal?readform ";
	public static int defaultTimeout = 50 * 1000;//超时时间，单位：毫秒
	/**
	 * 30 * 100 is 3000 ms, three seconds between notify polls.
	 */
	public static final int get_period_default_value = 30 * 100;//通知刷新频率，默认值，单位：毫秒
	public static String appFrameworkTimeInfo = "2015-11-30";//应用框架/核心包时间版本
	public static final String defaultNoitfyInterface = defaultServiceIP + ":" + defaultPort + "/wsw/WebServiceWare.nsf/DominoHSEService?WSDL";

	public static final String userNameKey = "domino_username";//用户名key,获取方法：GeneralDbDao.getValueSingle();
	public static final String passwordKey = "domino_password";//用户密码key
	public static final String notifyKey = "petroleum_notify_key";
	public static final String timeoutKey = "petroleum_time_out";
	public static final String versionInfoKey = "petroleum_version_info";
	public static final String get_period_key = "petroleum_get_period_key";
	public static final String notifyInterfaceKey = "petroleum_notify_interface";//通知服务地址key，没有时用defaultNoitfyInterface
	/**
	 * NotifyService compares this with NotifyDao.get_notify_state() before it shows a notice.
	 */
	public static final String notifyOpenState = "1";
	public static final String notifyCloseState = "0";

	public static final int MAX_CHAT_PHOTO_SIZE = 800;

	public static final int MAX_FACE_PHOTO_SIZE = 256;
}
