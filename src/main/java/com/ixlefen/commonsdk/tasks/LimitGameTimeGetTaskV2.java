/*
 * Polls the server for the current player's play-time limit on a single-thread schedule and shows
 * the blocking dialog that matches the returned type. start schedules run at a fixed rate. Each
 * run does nothing when no open id is set; otherwise it calls YWCommonSDKTask.limitGameTimeGet and
 * routes types 2, 3 and 6 to a tip dialog, type 4 to a real-name prompt and type 5 to a real-name
 * expiry prompt. Boolean show-once flags stop later polls from stacking the same dialog until
 * clearShowState resets them. All dialog work is posted to the activity's UI thread, because run
 * executes on the executor's thread.
 */
package com.ixlefen.commonsdk.tasks;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.ixlefen.YWCommonApplication;
import com.ixlefen.commonsdk.YWCommonSDK;
import com.ixlefen.commonsdk.callback.OnCommonLimitTimeCallback;
import com.ixlefen.commonsdk.ui.dialog.AntiAddictionDetailDialog;
import com.ixlefen.commonsdk.ui.dialog.RealNameDialog;
import com.ixlefen.commonsdk.ui.dialog.TipDialog;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Description: 获取默认游戏限制时间任务
 */
public class LimitGameTimeGetTaskV2 implements Runnable {

    private static final String TAG = "LimitGameTimeGetTaskV2";

    /**
     * start sets this public flag and stop clears it; start returns at once while it is set, so a
     * second start adds no second schedule.
     */
    public boolean isRun = false;

    private ScheduledExecutorService mExecutorService;

    /**
     * Each guard is set before its dialog is posted, so repeated polls that return the same type
     * do not open a second copy.
     */
    private boolean tipShow = false;
    private boolean realNameShow = false;                   // 实名认证的提示
    private boolean realNameTimeOut = false;                // 实名认证后 到期提示
    private boolean isBindShow = false;

    private Activity mActivity;

    public LimitGameTimeGetTaskV2(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * 显示实名认证提示
     */
    private void showRealName(final int limitType, final String limitMsg) {
        if (mActivity == null) {
            return;
        }
        if (realNameShow) {
            return;
        }
        // Nothing in the type 4 dismiss listener clears this flag, so the real-name prompt appears
        // at most once until clearShowState runs.
        realNameShow = true;

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (limitType == 4) {
                    RealNameDialog.showRealNameDialog(mActivity, RealNameDialog.FROM_LOGIN, false, limitMsg, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {

                        }
                    });
                }
            }
        });
    }

    /**
     * 显示实名认证到期提示
     */
    private void showRealNameTimeOut(final int limitType, final String limitMsg) {
        if (mActivity == null) {
            return;
        }
        if (realNameTimeOut) {
            return;
        }
        realNameTimeOut = true;

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (limitType == 5) {
                    RealNameDialog.showRealNameDialog(mActivity, RealNameDialog.FROM_LOGIN, true, limitMsg, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            // Dismissing the expiry prompt clears its flag, unlike the type 4
                            // prompt, so a later poll that still returns 5 shows the prompt again.
                            realNameTimeOut = false;
                        }
                    });
                }
            }
        });
    }

    /**
     * 显示弹窗
     */
    private void showTipDialog(final int limitType, final String limitMsg) {
        if (mActivity == null) {
            return;
        }
        if (tipShow) {
            return;
        }
        // This flag is never cleared inside this class, and the dialog cannot be cancelled, so it
        // stays until the submit path dismisses it.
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
                        // closes. Clearing the open id also makes every later run return early.
                        // Otherwise the host's event handler is told the exit completed, and the
                        // dialog stays open.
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

    /**
     * Re-arms every dialog, so each can show again on the next poll result that matches it.
     */
    public void clearShowState() {
        tipShow = false;
        realNameShow = false;
        realNameTimeOut = false;
        isBindShow = false;
    }

    @Override
    public void run() {
        // No request is made while the open id is empty, and that includes the time after the tip
        // dialog's logout path has cleared it.
        if (TextUtils.isEmpty(YWCommonApplication.getOpenId())) {
            return;
        }
        YWCommonSDKTask.getInstance().limitGameTimeGet(mActivity, new OnCommonLimitTimeCallback() {
            @Override
            public void onError(int errCode, String errMsg) {

            }

            @Override
            public void onSuccess(JSONObject extendsInfo) {
                int type = extendsInfo.optInt("type");
                String msg = extendsInfo.optString("msg");

                Log.e(TAG, extendsInfo.toString());
                // Types 0 and -1 return early. Type 1 and types above 6 fall through every check
                // below and show nothing.
                if (type == 0 || type == -1) {
                    return;
                }

                if (type == 2 || type == 3 || type == 6) {
                    showTipDialog(type, msg);
                }
                if (type == 4) {
                    showRealName(type, msg);
                }
                if (type == 5) {
                    showRealNameTimeOut(type, msg);
                }
            }
        });
    }

    public void start() {
        if (isRun) {
            return;
        }
        if (mExecutorService == null) {
            mExecutorService = Executors.newScheduledThreadPool(1);
        }
        // A limitTime that is zero or negative is replaced by 30 and written back to the shared
        // SDK instance. Polls then run every 30 seconds, with the first one immediately because
        // the initial delay is 0.
        if (YWCommonSDK.getInstance().limitTime <= 0) {
            YWCommonSDK.getInstance().limitTime = 30;
        }
        isRun = true;
        mExecutorService.scheduleAtFixedRate(this, 0, YWCommonSDK.getInstance().limitTime, TimeUnit.SECONDS);
    }

    public void stop() {
        if (null != mExecutorService) {
            isRun = false;
            // shutdownNow cancels the periodic schedule and interrupts a run in progress. The
            // executor is set to null so that the next start creates a new one.
            mExecutorService.shutdownNow();
            mExecutorService = null;
        }
    }

}
