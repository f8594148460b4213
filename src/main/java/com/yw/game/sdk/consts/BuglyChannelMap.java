/*
 * Gives a channel's Bugly tag id, with -1 for absent names.
 */
package com.yw.game.sdk.consts;

import java.util.HashMap;

/**
 * 渠道名 -> Bugly场景标签Id
 */
public class BuglyChannelMap extends HashMap<String, Integer> {

    public BuglyChannelMap() {
        put("bellalia", 37);
    }

    public int get(String channelName) {
        if (channelName == null) {
            return -1;
        }
        // super.get reaches HashMap.get(Object); an unqualified get here would call this method
        // again.
        return super.get(channelName) != null ? super.get(channelName) : -1;
    }
}
