package com.yw.game.union;

import android.app.Application;

/**
 * 渠道Application，YWCommonApplication的父类
 */
public class ChannelApplication extends Application {
}
