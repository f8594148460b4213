/*
 * Takes play-time reports from an IYWCheckHuaweiPay instance, sends each one as a signed POST to
 * the server's time-check endpoint, and shows a blocking tip dialog when the reply asks for one.
 * setIywCheckHuaweiPay must be called first: it stores the activity and registers this object as
 * the limit-time callback, and onPlayTime cannot arrive before that. Each report is posted through
 * a Handler, with a 15 second delay on the first report only, and the request is built and sent
 * when that posting runs. A reply with a non-zero code, or with a body type other than 2 or 3,
 * shows nothing.
 */
package com.ixlefen.commonsdk.tasks;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.ixlefen.YWCommonApplication;
import com.ixlefen.commonsdk.YWCommonSDK;
import com.ixlefen.commonsdk.ui.dialog.AntiAddictionDetailDialog;
import com.ixlefen.commonsdk.ui.dialog.TipDialog;
import com.ixlefen.commonsdk.util.SignUtil;
import com.yw.game.sdk.IYWCheckHuaweiPay;
import com.yw.game.sdk.callback.OnHuaweiLimitTimeCallback;
import com.yw.game.sdk.http.ApiConfig;
import com.yw.game.sdk.http.IYWReqCallback;
import com.yw.game.sdk.http.YWRequestManager;
import com.yw.game.sdk.utils.Utils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Description: 华为渠道防沉迷
 */
public class LimitTimeHuawei implements OnHuaweiLimitTimeCallback {

    private static final String TAG = "LimitTimeHuawei";

    private boolean tipShow = false;

    private Activity mActivity;
    private IYWCheckHuaweiPay iywCheckHuaweiPay;

    /**
     * The flag flips on the first call, so a second report that arrives within those 15 seconds is
     * sent with no delay.
     */
    private boolean firstPost = true;                        // 是否第一次提交，第一次提交给个缓冲时间

    @Override
    public void onPlayTime(final boolean isAdult, final int playerDuration) {
        long delay = 0;
        if (firstPost) {
            firstPost = false;
            delay = 15 * 1000;
        }
        // new Handler() binds to the calling thread's Looper, so onPlayTime must be called on a
        // thread that has one, and the delayed runnable runs on that same thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String checkUrl = ApiConfig.getHuaweiApiCheckTime();
                long timestamp = Utils.getCurrentTimestamp();

                HashMap<String, String> body = new HashMap<>();
                body.put("timestamp", String.valueOf(timestamp));
                // String.valueOf on a boolean sends the text "true" or "false".
                body.put("isAdult", String.valueOf(isAdult));
                // The duration is multiplied by 60 before sending; for example, a playerDuration
                // of 12 is sent as "720".
                body.put("gameTime", String.valueOf(playerDuration * 60));
                // The signature is computed over timestamp, isAdult and gameTime before "sign" is
                // added, so the sign value never covers itself.
                String sign = SignUtil.getSign(body, "YOUR_SIGN_KEY");
                body.put("sign", sign);

                YWRequestManager.getInstance().doPost(checkUrl, body, new IYWReqCallback() {
                    @Override
                    public void onReqFailed(String errMsg) {
                        Log.e(TAG, "onPlayTime " + errMsg);
                    }

                    @Override
                    public void onReqSuccess(org.json.JSONObject response) {
                        try {
                            int code = response.optInt("code");
                            // Any non-zero code drops the reply silently. The surrounding try
                            // turns an exception from the reply handling into a printed stack
                            // trace instead of letting it leave the request callback.
                            if (code != 0) {
                                return;
                            }
                            JSONObject extInfo = response.optJSONObject("body");
                            int type = extInfo.optInt("type");
                            String msg = extInfo.optString("msg");

                            Log.e(TAG, response.toString());

                            // Only types 2 and 3 show a dialog on this path; the other types the
                            // polling task handles are ignored here.
                            if (type == 2 || type == 3) {
                                showTipDialog(type, msg);
                            }
                        }catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
            }
        }, delay);
    }


    /**
     * 显示弹窗
     */
    private void showTipDialog(final int limitType, final String limitMsg) {
        if (mActivity == null) {
            return;
        }
        // tipShow is set once and is never reset in this class, so each instance shows at most one
        // tip dialog.
        if (tipShow) {
            return;
        }
        tipShow = true;

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final TipDialog tipDialog = new TipDialog(mActivity);
                tipDialog.setCancelable(false);
                tipDialog.setCanceledOnTouchOutside(false);
                tipDialog.setTip(limitMsg);
                tipDialog.setDetailClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AntiAddictionDetailDialog antiAddictionDetailDialog =  new AntiAddictionDetailDialog(mActivity);
                        antiAddictionDetailDialog.show();
                    }
                });
                tipDialog.setSubmitClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // If hasLogout is true, the open id is cleared, logout runs and the dialog
                        // closes. Otherwise the host's event handler is told the exit completed,
                        // and the dialog stays on screen.
                        if (YWCommonSDK.getInstance().hasLogout(mActivity)) {
                            YWCommonApplication.setOpenId("");
                            YWCommonSDK.getInstance().logout(mActivity, null);
                            tipDialog.dismiss();
                        } else if (YWCommonSDK.getEventHandler() != null) {
                            YWCommonSDK.getEventHandler().onExitComplete("success");
                        }
                    }
                });
                tipDialog.show();
            }
        });
    }

    public void setIywCheckHuaweiPay(Activity activity, IYWCheckHuaweiPay iywCheckHuaweiPay) {
        this.iywCheckHuaweiPay = iywCheckHuaweiPay;
        this.mActivity = activity;
        // iywCheckHuaweiPay must be non-null, because it is dereferenced right after it is stored.
        this.iywCheckHuaweiPay.setLimitTimeCallBack(this);
    }
}
