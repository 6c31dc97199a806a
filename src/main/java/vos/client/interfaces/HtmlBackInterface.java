/*
 * Navigation requests a page makes: leave this screen, or exit the app.
 */
package vos.client.interfaces;

/**
 * 文件描述：返回上一个界面接口
 */

public interface HtmlBackInterface {
    /**
     * 结束当前Activity
     */
    void web_go_back();

    void app_close();

}
