/*
 * Checks that queryYWGameOrderFromDB returns only orders from the last day. One order is stored
 * through getYWGameOrderInfo and another is built with a creation time 25 hours back, both for the
 * same open id, so age alone must decide which is returned.
 */
package com.ixlefen.commonsdk.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.ixlefen.YWCommonApplication;
import com.ixlefen.commonsdk.entity.YWGameOrderInfo;
import com.yw.game.sdk.utils.DateTimeUtil;

import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class YWGameOrderHelperTest {

    @Test
    public void queryKeepsOrdersOfTheLastDayOnly() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The old order is given the same open id, so only its age can exclude it.
        YWCommonApplication.setOpenId("open-1");
        JSONObject pay = new JSONObject().put("ywOrderId", "fresh").put("productName", "gems").put("amount", 6);
        YWGameOrderHelper.insertOrderInfoToDB(context, YWGameOrderHelper.getYWGameOrderInfo(pay));
        // 25 h is 90,000,000 ms, an hour past the one-day window.
        String dayAndHourAgo = DateTimeUtil.format("yyyy-MM-dd HH:mm:ss",
                new Date(System.currentTimeMillis() - 25 * 3600 * 1000L));
        YWGameOrderHelper.insertOrderInfoToDB(context,
                new YWGameOrderInfo("old", dayAndHourAgo, "gems", 6, pay.toString(), "open-1"));

        List<YWGameOrderInfo> orders = YWGameOrderHelper.queryYWGameOrderFromDB(context);

        assertEquals(1, orders.size());
        assertEquals("fresh", orders.get(0).getYwOrderId());
    }
}
