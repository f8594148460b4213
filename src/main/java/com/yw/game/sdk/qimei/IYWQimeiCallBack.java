package com.yw.game.sdk.qimei;

/**
 * Qimei下发回调，由Qimei插件回调
 */
public interface IYWQimeiCallBack {
}
