package vos.client.interfaces;

/**
 * 文件描述：APP 对于App Framework Time 提供接口方法
 */

public interface HtmlAppInterface {
    /**
     * 获取AppFramework的版本号,时间戳
     */
    public String getAppFrameworkTimeInfo();
}
