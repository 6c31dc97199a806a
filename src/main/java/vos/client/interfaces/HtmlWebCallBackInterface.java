package vos.client.interfaces;

/**
 * 文件描述： H5 页面 callback 结果处理接口
 */

public interface HtmlWebCallBackInterface {
    /**
     * 保存Callback 状态-需要调用
     */
    void set_can_callback();

    /**
     * 保存Callback 状态-不需要调用
     */
    void set_no_callback();

    /**
     * 回调当前页面callback函数
     */
    void callback();
}
