package vos.client.interfaces;

/**
 * 文件描述：H5与Native 数据交互接口
 */

public interface HtmlDBInterface {

    /***
     * 将数据插入sqlite
     *
     * @param name
     * @param value
     */
    void db_insert(String name, String value);

    /**
     * 将sqlite 此key的值删除
     *
     * @param name
     */
    void db_delete(String name);

    /**
     * 将sqlite 值更新
     *
     * @param name
     * @param value
     */
    void db_update(String name, String value);

    /**
     * 查询全部sqlite 数据
     *
     * @return
     */
    String db_select_all();

    /**
     * 查询sqlite 当前key的值
     * @param name
     * @return
     */
    String db_select_value_single(String name);

    /**
     * 查询sqlite 当前key的值
     * @param name
     * @return
     */
    String db_select_value_string(String name);

    /**
     * 将用户名保存
     * @param userName
     * @param pass
     */
    void saveUser(String userName,String pass);

    /**
     * 清空用户名
     */
    void clearUser();

    /**
     * 获取用户名
     * @return
     */
    String getUser();

    /**
     * 清空当前Domino版本
     */
    void clearVersionInfo();

    /**
     * 保存当前Domino版本
     * @param info
     */
    void saveVersionInfo(String info);

    /**
     * 返回当前Domino版本
     * @return
     */
    String getVersionInfo();


    /**
     * 清除Domino登录超时时间
     */
    void clearTimeout();

    /**
     * 保存Domino登录超时时间
     * @param info
     */
    void saveTimeout(int info);

    /**
     * 获取Domino登录超时时间
     * @return
     */
    int getTimeout();
}
