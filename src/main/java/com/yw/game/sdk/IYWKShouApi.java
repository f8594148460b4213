package com.yw.game.sdk;

/**
 * 快手渠道接口
 */
public interface IYWKShouApi {

    /**
     * 快手渠道号，随下单请求发送
     */
    String getKShouChannel();
}
