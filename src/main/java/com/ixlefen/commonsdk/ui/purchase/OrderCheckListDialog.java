/*
 * Shows one shared dialog that lists unfinished orders so the user can retry each one, then hands
 * control back to channel payment when the dialog closes. showOrderCheckListDialog stores the
 * activity, list and listener in static fields. It then creates the dialog on the UI thread unless
 * one is showing, and shows it only when the list has entries. onCreate reads those
 * statics for its resource lookups, so they must be set before show. Every dismissal reaches
 * onStop, which calls continueChannelPay and then clears all statics, so the next call builds a
 * fresh dialog.
 */
package com.ixlefen.commonsdk.ui.purchase;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.ixlefen.commonsdk.entity.YWGameOrderInfo;
import com.ixlefen.commonsdk.util.YWGameOrderHelper;
import com.yw.game.sdk.utils.L;
import com.yw.game.sdk.utils.ToastUtil;
import com.yw.game.sdk.utils.YWResourceUtils;

import java.util.List;

// 补单对话框
public class OrderCheckListDialog extends Dialog {

    public OrderCheckListDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
    private static final String TAG = OrderCheckListDialog.class.getSimpleName();
    private Button continuePayBtn; // 继续支付
    private ListView orderCheckLv; // 订单列表
    private OrderListAdapter adpter; // ListView适配器
    /**
     * Shared state for the single dialog instance. showOrderCheckListDialog sets these fields and
     * destroy resets them to null.
     */
    static List<YWGameOrderInfo> dataList; // 未完成订单列表
    static Activity mActivity; // 当前的ACTIVITY
    static OnOrderCheckComplete onOrderCheckComplete; // 对话框关闭后的结果监听
    static OrderCheckListDialog dialog; // dialog instance
    /**
     * Style name resolved at run time through YWResourceUtils into the theme id passed to the
     * constructor.
     */
    protected static final String YW_UNION_GAME_THEME_STYLE = "YWUnionCommonDialog_Theme";

    /**
     * 隐藏对话框
     */
    public static void hideDialog() {
        // The null check covers calls made before any show, or after onStop has already run
        // destroy.
        if(dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void initListener(){
        continuePayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing the dialog leads to onStop, and it is onStop that starts
                // continueChannelPay, not this button.
                hideDialog();
            }
        });
    }

    private void initView(){
        //通过资源反射获取
        int order_check_listview_id = YWResourceUtils.getIdForId(mActivity, "order_check_listview");
        orderCheckLv = findViewById(order_check_listview_id);
        int orderListItem = YWResourceUtils.getLayoutResId(mActivity,"yw_union_game_order_list_item");
        // Each row's button passes that row's order, and the list the adapter is built on, to
        // checkOrder, so removing an order from it appears once notifyDataSetChanged runs.
        final List<YWGameOrderInfo> shownList = dataList;
        adpter = new OrderListAdapter<YWGameOrderInfo>(mActivity, shownList, orderListItem, new OrderListAdapter.OnCheckOrderBtnClicked() {
            @Override
            public void onClick(final YWGameOrderInfo orderInfo) {
                checkOrder(orderInfo, shownList);
            }
        });
        orderCheckLv.setAdapter(adpter);
        //通过资源反射获取
        int continue_pay_btn_id = YWResourceUtils.getIdForId(mActivity, "continue_pay_btn");
        // The button is found here, but its click listener is attached in initListener, which
        // onCreate calls after this method.
        continuePayBtn = findViewById(continue_pay_btn_id);
    }

    /**
     * 补单
     */
    private void checkOrder(final YWGameOrderInfo orderInfo, final List<YWGameOrderInfo> list) {
        // The answer may come after onStop's destroy has cleared the statics, so it uses this.
        final Activity activity = mActivity;
        YWGameOrderHelper.orderCheck(activity, orderInfo, new YWGameOrderHelper.OnCheckPayComplete() {
            @Override
            public void onError() {
                L.e(TAG, "checkOrder >> onError()");
                ToastUtil.showLong(activity, "补单失败，请联系客服补单~");
            }

            @Override
            public void onSuccess() {
                L.d(TAG, "checkOrder >> onSuccess()");
                //移除已补单成功的订单
                list.remove(orderInfo);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //更新列表
                        adpter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    /**
     * 回收静态变量
     */
    private void destroy() {
        dialog = null;
        mActivity = null;
        dataList = null;
        onOrderCheckComplete = null;
    }

    /**
     * 显示订单管理对话框——单例
     * @param activity
     * @param list
     * @param listener
     */
    public static void showOrderCheckListDialog(final Activity activity, List<YWGameOrderInfo> list, OnOrderCheckComplete listener) {
        L.d(TAG, "showOrderCheckListDialog()");
        mActivity = activity;
        dataList = list;
        onOrderCheckComplete = listener;
        // Resolved on the calling thread before posting, because the runnable needs a final value.
        final int resId = YWResourceUtils.getStyleForId(activity, YW_UNION_GAME_THEME_STYLE);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A dialog that is not showing is made again, so it belongs to this activity.
                if(dialog == null || !dialog.isShowing()) {
                    dialog = new OrderCheckListDialog(activity, resId);
                }
                // A null or empty list never shows the dialog, so onStop and continueChannelPay
                // are not reached on that path. A call made while the dialog is showing only
                // replaces the statics.
                if(!dialog.isShowing() && dataList != null && dataList.size()>0) {
                    dialog.show();
                }
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int dialogLayoutResId = YWResourceUtils.getLayoutResId(mActivity, "yw_union_game_dialog_order_check_list");//通过资源反射获取
        setContentView(dialogLayoutResId);
        initView();
        initListener();
    }

    @Override
    protected void onStop() {
        L.e(TAG, "onStop()");
        super.onStop();
        // The listener must run before destroy, because destroy sets it to null.
        if(onOrderCheckComplete != null) {
            onOrderCheckComplete.continueChannelPay();//继续渠道支付
        }
        destroy();
    }
}
