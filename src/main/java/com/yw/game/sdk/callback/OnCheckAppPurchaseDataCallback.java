/*
 * onSuccess hands over two lists, while onFail carries no reason at all.
 */
package com.yw.game.sdk.callback;

import java.util.List;

/**
 * 未完成购买数据回调，数据和签名按下标对应
 */
public interface OnCheckAppPurchaseDataCallback {

    void onSuccess(List<String> appPurchaseDatas, List<String> appPurchaseSigns);

    void onFail();
}
