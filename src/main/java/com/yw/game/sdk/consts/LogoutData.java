/*
 * hasLogout builds a fresh set on each call, so only constructor entries count; null gives false.
 */
package com.yw.game.sdk.consts;

import java.util.HashSet;

/**
 * 渠道类实现了登出（IYWChannelLogout）的渠道名
 */
public class LogoutData extends HashSet<String> {

    public LogoutData() {
        add("bellalia");
    }

    public static boolean hasLogout(String channelName) {
        return new LogoutData().contains(channelName);
    }
}
