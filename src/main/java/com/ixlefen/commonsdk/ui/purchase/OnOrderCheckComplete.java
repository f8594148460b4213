/*
 * Told when the order resupply list is done with, so that the channel payment can go on.
 */
package com.ixlefen.commonsdk.ui.purchase;

public interface OnOrderCheckComplete {

    // 继续渠道支付
    void continueChannelPay();
}
