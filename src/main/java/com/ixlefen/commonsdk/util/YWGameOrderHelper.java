/*
 * Keeps a local SQLite record of pay orders so that payments can be verified again later.
 * getYWGameOrderInfo turns an order's JSON into a YWGameOrderInfo, and insertOrderInfoToDB saves
 * it. queryYWGameOrderFromDB returns the current open id's rows from the last 24 hours, and
 * orderCheck sends each one to YWCommonSDKTask, deleting the row only when that check succeeds.
 * Every database method builds a fresh open helper that carries the table's create statement. The
 * stored creation time and pay JSON are what later queries and checks read back.
 */
package com.ixlefen.commonsdk.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.ixlefen.YWCommonApplication;
import com.ixlefen.commonsdk.callback.OnCommonSDKPayQueryCallback;
import com.ixlefen.commonsdk.database.YWGameDataBaseOpenHelper;
import com.ixlefen.commonsdk.entity.YWGameOrderInfo;
import com.ixlefen.commonsdk.tasks.YWCommonSDKTask;
import com.ixlefen.commonsdk.ui.purchase.OnOrderCheckComplete;
import com.ixlefen.commonsdk.ui.purchase.OrderCheckListDialog;
import com.yw.game.sdk.utils.DateTimeUtil;
import com.yw.game.sdk.utils.L;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * YWGameOrderHelper 作用：SDK支付订单管理类
 */

public class YWGameOrderHelper {

    private static final String TAG = YWGameOrderHelper.class.getSimpleName();

    /**
     * Width of the retry window in hours; the query turns it into 24 * 3600 * 1000 = 86,400,000
     * ms, which still fits in an int.
     */
    private static final int ORDER_CHECK_VALID_HOURS = 24;// 下单后，24小时内都被视为有效订单，都需要补单

    // 删除数据库-订单信息
    public static boolean deleteOrderInfoFromDB(Context pContext, YWGameOrderInfo pOrderInfo) {
        L.d(TAG, "deleteOrderInfoFromDB()");

        boolean isSuccess = false;

        YWGameDataBaseOpenHelper dbOpenHelper = getYWGameOrderDBOpenHelper(pContext);

        StringBuilder sb = new StringBuilder();
        // Removes every row with this orderId, duplicates included; the result is true whenever no
        // SQLException occurs, even if no row matched.
        sb.append("delete from ").append("yw_game_table_order_info").append(" where orderId = ?");

        try {
            SQLiteDatabase db = dbOpenHelper.getSqLiteWriteDatabase();
            db.execSQL(sb.toString(), new Object[] { pOrderInfo.getYwOrderId() });
            isSuccess = true;
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return isSuccess;
    }

    // 获取数据库-订单信息
    public static YWGameDataBaseOpenHelper getYWGameOrderDBOpenHelper(Context pContext) {
        // Schema passed to the open helper; orderCreateTime holds the text written by
        // getYWGameOrderInfo, and payParams holds the full pay JSON, which orderCheck parses
        // again.
        StringBuilder needCreateTable = new StringBuilder();
        needCreateTable.append("create table ").append("yw_game_table_order_info").append("(")
                .append("id").append(" integer primary key autoincrement,");
        needCreateTable.append("orderId").append(" varchar(100) NOT NULL,");
        needCreateTable.append("productName").append(" varchar(100) NOT NULL,");
        needCreateTable.append("orderCreateTime").append(" datetime NOT NULL,");
        needCreateTable.append("amount").append(" double NOT NULL,");
        needCreateTable.append("payParams").append(" varchar(3000) NOT NULL,");
        needCreateTable.append("ywOpenId").append(" varchar(100) NOT NULL");
        needCreateTable.append(")");

        // Every call passes the same database name and version 1, so all methods here name the
        // same database.
        YWGameDataBaseOpenHelper dbOpenHelper = new YWGameDataBaseOpenHelper(pContext,
                "yw_game_db_order_info", 1,
                needCreateTable.toString());

        return dbOpenHelper;
    }

    // 调用渠道支付后，用来进行订单验证的订单信息
    public static YWGameOrderInfo getYWGameOrderInfo(JSONObject pPayOrderJson) {

        // optDouble yields NaN and optString an empty string when a key is missing; no check is
        // made here.
        double amount = pPayOrderJson.optDouble("amount");// 支付金额
        String productName = pPayOrderJson.optString("productName");// 产品名称

        String ywOrderId = pPayOrderJson.optString("ywOrderId");// 订单入参
        // Creation time comes from the device clock at this call, not from the JSON, in the layout
        // that queryYWGameOrderFromDB compares as text.
        String createDateStr = DateTimeUtil.format("yyyy-MM-dd HH:mm:ss", new Date());// 创建时间
        String payParams = pPayOrderJson.toString(); // 所有参数

        YWGameOrderInfo ywGameOrderInfo = new YWGameOrderInfo(ywOrderId, createDateStr, productName, amount, payParams,
                YWCommonApplication.getOpenId());

        return ywGameOrderInfo;
    }

    // 保存订单信息
    public static boolean insertOrderInfoToDB(Context pContext, YWGameOrderInfo pOrderInfo) {
        L.d(TAG, "insertOrderInfoToDB(), orderInfo:" + pOrderInfo.toString());

        YWGameDataBaseOpenHelper dbOpenHelper = getYWGameOrderDBOpenHelper(pContext);

        ContentValues values = new ContentValues();
        values.put("orderId", pOrderInfo.getYwOrderId());
        values.put("productName", pOrderInfo.getProductName());
        values.put("orderCreateTime", pOrderInfo.getOrderCreateDateTime());
        values.put("amount", pOrderInfo.getAmount());
        values.put("payParams", pOrderInfo.getPayParams());
        values.put("ywOpenId", pOrderInfo.getYwOpenId());

        SQLiteDatabase db = dbOpenHelper.getSqLiteWriteDatabase();
        // insert returns -1 on failure; orderId has no unique constraint, so saving the same order
        // twice leaves two rows.
        long rowId = db.insert("yw_game_table_order_info", null, values);

        return rowId > -1;
    }

    // 检查当前订单，是否需要补单，并检查补单成功
    public static void orderCheck(final Activity activity, final YWGameOrderInfo orderInfo,
            final OnCheckPayComplete callback) {
        String payParams = orderInfo.getPayParams();
        try {
            // If the stored JSON cannot be parsed, only the stack trace is printed and callback
            // receives neither onSuccess nor onError.
            JSONObject payParamsJson = new JSONObject(payParams);
            YWCommonSDKTask.getInstance().orderCheck(activity, payParamsJson, orderInfo, new OnCommonSDKPayQueryCallback() {
                @Override
                public void onSuccess(JSONObject pPayInfoJson) {
                    L.e(TAG, "Active checkPay() success");
                    // The server check already passed, so a failed delete is only logged; the row
                    // stays and will be checked again within the window.
                    if (!deleteOrderInfoFromDB(activity, orderInfo)) {
                        L.e(TAG, "数据库-订单 删除失败，但反查成功，可以忽略");
                    }
                    callback.onSuccess();
                }

                @Override
                public void onError(int pStateCode, String pMessage) {

                    L.e(TAG, "Active checkPay() onError, errorMsg:" + pMessage + ", orderInfo:"
                            + orderInfo.toString());
                    // The row is kept on error, so later queries return the order again until it
                    // is older than 24 hours.
                    callback.onError();

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    // 主动查询订单
    public static void autoCheckAllOrder(final Activity activity) {
        // Starts one check per stored order without waiting between them; the outcomes are only
        // logged.
        List<YWGameOrderInfo> orderList = queryYWGameOrderFromDB(activity);
        if ((orderList != null) && (orderList.size() > 0)) {
            for (YWGameOrderInfo orderInfo : orderList) {
                orderCheck(activity, orderInfo, new OnCheckPayComplete() {
                    @Override
                    public void onSuccess() {
                         L.d(TAG, "自动补单成功");
                    }
                    
                    @Override
                    public void onError() {
                         L.e(TAG, "自动补单失败");
                    }
                });
            }
        }
    }

    // 查询有效期内当前用户的订单信息
    public static List<YWGameOrderInfo> queryYWGameOrderFromDB(Context pContext) {
        L.e(TAG, "queryYWGameOrderFromDB()");

        List<YWGameOrderInfo> ywGameOrderInfos = new ArrayList<YWGameOrderInfo>();

        // Cutoff is now minus 24 hours; for example, 2,000,000,000,000 ms gives 1,999,913,600,000
        // ms.
        long times = System.currentTimeMillis() - (ORDER_CHECK_VALID_HOURS * 3600 * 1000);
        String lastDateTime = DateTimeUtil.times(times);

        L.e(TAG, "lastDateTime:" + lastDateTime);
        YWGameDataBaseOpenHelper dbOpenHelper = YWGameOrderHelper.getYWGameOrderDBOpenHelper(pContext);
        SQLiteDatabase db = dbOpenHelper.getSqLiteReadDatabase();
        // orderCreateTime is compared as text, so this relies on DateTimeUtil.times producing the
        // same fixed-width layout used at insert; the strict > excludes an order created exactly
        // at the cutoff.
        String selection = "orderCreateTime" + " > ? and "
                + "ywOpenId" + " = ?";
        // Rows with other open ids stay in the table but are never returned for the current user.
        String[] selectionArgs = new String[] { lastDateTime, YWCommonApplication.getOpenId() };
        String orderBy = null;
        String groupBy = null;
        String having = null;
        String columns[] = null;

        Cursor cursor = db.query("yw_game_table_order_info", columns, selection, selectionArgs,
                groupBy, having, orderBy);

        // moveToFirst guards against an empty result; each pass then places the cursor explicitly
        // by index.
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                String orderId = cursor.getString(cursor.getColumnIndex("orderId"));
                String productName = cursor.getString(cursor
                        .getColumnIndex("productName"));
                String orderCreateTime = cursor.getString(cursor
                        .getColumnIndex("orderCreateTime"));
                double amount = cursor.getDouble(cursor.getColumnIndex("amount"));
                String payParams = cursor
                        .getString(cursor.getColumnIndex("payParams"));
                String ywOpenId = cursor
                        .getString(cursor.getColumnIndex("ywOpenId"));

                // Argument order matches getYWGameOrderInfo: orderId, creation time, product name,
                // amount, pay JSON, open id.
                YWGameOrderInfo orderInfo = new YWGameOrderInfo(orderId, orderCreateTime, productName, amount,
                        payParams, ywOpenId);
                ywGameOrderInfos.add(orderInfo);
            }
        }

        cursor.close();
        L.e(TAG, "fall order size:" + ywGameOrderInfos.size());

        return ywGameOrderInfos;
    }

    // 显示需要补单的订单列表
    public static void showYWGameNeedCheckOrderList(final Activity activity, final OnOrderCheckComplete callback) {
        // With no pending orders, the flow goes straight to channel pay; otherwise the dialog
        // lists them, and channel pay continues only once the dialog reports continueChannelPay.
        List<YWGameOrderInfo> orderInfoList = YWGameOrderHelper.queryYWGameOrderFromDB(activity);
        if ((orderInfoList != null) && (orderInfoList.size() > 0)) {
            OrderCheckListDialog.showOrderCheckListDialog(activity, orderInfoList, new OnOrderCheckComplete() {
                @Override
                public void continueChannelPay() {
                    callback.continueChannelPay();
                }
            });
        } else {
            callback.continueChannelPay();
        }
    }

    /**
     * orderCheck forwards the SDK query result here; nothing is called if the stored JSON fails to
     * parse.
     */
    public interface OnCheckPayComplete {

        // 验证成功
        void onSuccess();

        // 验证失败
        void onError();
    }

}
