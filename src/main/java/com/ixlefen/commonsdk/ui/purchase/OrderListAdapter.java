/*
 * Binds unfinished orders to the rows of the resupply list. Each row, inflated from the layout id
 * given at construction, shows the order's product name, amount and creation time, and its button
 * hands that row's order to the OnCheckOrderBtnClicked listener.
 */
package com.ixlefen.commonsdk.ui.purchase;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ixlefen.commonsdk.entity.YWGameOrderInfo;
import com.ixlefen.commonsdk.ui.common.YWGameCommonAdapter;
import com.yw.game.sdk.utils.YWResourceUtils;

import java.util.List;

// 补单列表适配器
public class OrderListAdapter<T> extends YWGameCommonAdapter<T> {

    private OnCheckOrderBtnClicked onCheckOrderBtnClicked;

    public OrderListAdapter(Activity activity, List<T> list, int layoutResId, OnCheckOrderBtnClicked listener) {
        super(activity, list, layoutResId);
        this.onCheckOrderBtnClicked = listener;
    }

    @Override
    protected View convertView(View convertView, ViewGroup parent, T item) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(layoutResId, parent, false);
        }
        final YWGameOrderInfo orderInfo = (YWGameOrderInfo) item;
        TextView productNameTv = convertView.findViewById(YWResourceUtils.getIdForId(mActivity, "product_name_tv"));
        TextView amountTv = convertView.findViewById(YWResourceUtils.getIdForId(mActivity, "amount_tv"));
        TextView orderTimeTv = convertView.findViewById(YWResourceUtils.getIdForId(mActivity, "order_time_tv"));
        Button checkOrderBtn = convertView.findViewById(YWResourceUtils.getIdForId(mActivity, "check_order_btn"));

        productNameTv.setText(orderInfo.getProductName());
        amountTv.setText(orderInfo.getAmount() + "元");
        orderTimeTv.setText(orderInfo.getOrderCreateDateTime());
        // A recycled row gets a new listener, so the button always checks the order it shows.
        checkOrderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCheckOrderBtnClicked.onClick(orderInfo);
            }
        });
        return convertView;
    }

    /**
     * 补单按钮点击
     */
    public interface OnCheckOrderBtnClicked {
        void onClick(YWGameOrderInfo orderInfo);
    }
}
