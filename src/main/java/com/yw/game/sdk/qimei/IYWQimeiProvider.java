/*
 * Wraps a Qimei service: initQImei takes a context and channel id, the getters return its values,
 * and dispatch data arrives through IYWQimeiCallBack.
 */
package com.yw.game.sdk.qimei;

import android.content.Context;

public interface IYWQimeiProvider {

    /**
     * Qimei 初始化接口
     * @param context
     */
    void initQImei(Context context, String channelId);

    /**
     * 获取16位Qimei
     */
    String getQ16();

    /**
     * 获取36位Qimei
     */
    String getQ36();

    /**
     * 获取Qimei下发
     */
    void getQImeiDispatch(IYWQimeiCallBack callBack);
}
