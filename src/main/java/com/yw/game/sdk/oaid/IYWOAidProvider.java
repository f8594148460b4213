package com.yw.game.sdk.oaid;

import android.content.Context;

public interface IYWOAidProvider {

    /**
     * OAid 初始化接口
     * @param context
     */
    void initOAid(Context context,String cert );

    /**
     * 获取OAid
     */
    String getOAid();
}
