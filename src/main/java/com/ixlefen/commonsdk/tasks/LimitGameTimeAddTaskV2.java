/*
 * Reports the current player's play time to the server on a single-thread schedule, the twin of
 * LimitGameTimeGetTaskV2. start schedules run at a fixed rate of YWCommonSDK's limitTime seconds,
 * the first report one period after start. Each run does nothing when no open id is set; otherwise
 * it sends the seconds of one period through YWCommonSDKTask.limitGameTimeAdd. stop ends the
 * schedule, so time while the activity is stopped is not reported.
 */
package com.ixlefen.commonsdk.tasks;

import android.app.Activity;
import android.text.TextUtils;

import com.ixlefen.YWCommonApplication;
import com.ixlefen.commonsdk.YWCommonSDK;
import com.ixlefen.commonsdk.callback.OnCommonLimitTimeCallback;
import com.yw.game.sdk.utils.L;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Description: 上报游戏时长任务
 */
public class LimitGameTimeAddTaskV2 implements Runnable {

    private static final String TAG = "LimitGameTimeAddTaskV2";

    /**
     * start sets this public flag and stop clears it; start returns at once while it is set, so a
     * second start adds no second schedule. YWChannelProvider reads it too.
     */
    public boolean isRun = false;

    private ScheduledExecutorService mExecutorService;

    /**
     * Seconds between two reports, taken from limitTime at start.
     */
    private long mPeriod;

    private Activity mActivity;

    public LimitGameTimeAddTaskV2(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public void run() {
        // No report while the open id is empty, e.g. after a logout.
        if (TextUtils.isEmpty(YWCommonApplication.getOpenId())) {
            return;
        }
        YWCommonSDKTask.getInstance().limitGameTimeAdd(mActivity, mPeriod, new OnCommonLimitTimeCallback() {
            @Override
            public void onError(int errCode, String errMsg) {
                L.e(TAG, "limitGameTimeAdd onError: " + errCode + " " + errMsg);
            }

            @Override
            public void onSuccess(JSONObject extendsInfo) {
                L.d(TAG, "limitGameTimeAdd onSuccess: " + extendsInfo);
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
        // Same interval as the polling task: a limitTime of zero or less becomes 30 seconds.
        if (YWCommonSDK.getInstance().limitTime <= 0) {
            YWCommonSDK.getInstance().limitTime = 30;
        }
        mPeriod = YWCommonSDK.getInstance().limitTime;
        isRun = true;
        mExecutorService.scheduleAtFixedRate(this, mPeriod, mPeriod, TimeUnit.SECONDS);
    }

    public void stop() {
        if (null != mExecutorService) {
            isRun = false;
            mExecutorService.shutdownNow();
            mExecutorService = null;
        }
    }

}
