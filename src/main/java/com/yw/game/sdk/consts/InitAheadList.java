package com.yw.game.sdk.consts;

import java.util.ArrayList;

/**
 * 需要提前初始化的渠道Id（YWChannelProvider.initAhead）。
 * 本包的渠道（bellalia、simulation）都按正常顺序初始化，所以列表为空。
 */
public class InitAheadList extends ArrayList<Integer> {
}
