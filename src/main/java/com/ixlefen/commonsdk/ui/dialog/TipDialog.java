/*
 * A message dialog with a submit button and a secondary detail button, laid out from
 * yw_game_tip_layout. Widgets are bound in dialogCreated during construction, so every setter can
 * be called right after new TipDialog(context).
 */
package com.ixlefen.commonsdk.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixlefen.commonsdk.util.YWResource;

public class TipDialog extends BaseDialog {
    private TextView mTipTv;
    private Button mSubmitBtn;
    private Button mDetailBtn;

    public TipDialog(Context context) {
        super(context, YWResource.getInstance(context).getStyleForId("ActivityDialog"));
    }

    @Override
    protected void dialogCreated(View view) {
        mSubmitBtn = view.findViewById(R.getIdForId("submit_btn"));
        mDetailBtn = view.findViewById(R.getIdForId("detail_btn"));
        mTipTv = view.findViewById(R.getIdForId("tip_tv"));
    }

    @Override
    protected int getLayoutId() {
        return R.getLayoutForId("yw_game_tip_layout");
    }

    public void setTipCenter(String msg){
        mTipTv.setText(msg);
    }
    public void setTip(String msg){
        // Indents with two full-width spaces for body text, unlike setTipCenter, which sets the
        // message unchanged.
        mTipTv.setText("　　" + msg);
    }
    public void setDetailClickListener(View.OnClickListener listener){
        mDetailBtn.setOnClickListener(listener);
    }
    public void setDetailText(String msg){
        mDetailBtn.setText(msg);
    }
    public void setDetailVisible(int visiable){
        // Takes a View visibility constant such as View.GONE.
        mDetailBtn.setVisibility(visiable);
    }
    public void setSubmitClickListener(View.OnClickListener listener){
        // The listener replaces any previous one; RealNameDialog's listeners call dismiss()
        // themselves.
        mSubmitBtn.setOnClickListener(listener);
    }
}
