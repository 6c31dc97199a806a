package vos.client.interfaces;

/**
 * 文件描述：H5与Native通知开关数据交互接口
 */

public interface NotifySwitchInterface {
    /**
     * 开通通知
     */
    public void set_notify_open();

    /**
     * 关闭通知
     */
    public void set_notify_close();

    /**
     * 获取通知状态
     * @return
     */
    public String get_notify_state();
}
