/*
 * Shows a non-cancelable identity form (name and ID card number), sends it through
 * YWCommonSDKTask.realNameTask and acts on the result. Success marks the user as verified and
 * closes the form; codes 2, 3 and 6 force the app to exit behind a tip dialog; any other result is
 * shown as an error. Widgets are bound in dialogCreated during the superclass constructor, then
 * the constructor stores its arguments and calls setViewData to wire the listeners. Every result
 * path reaches the UI through getOwnerActivity(), so the owner activity must be set, which
 * showRealNameDialog does.
 */
package com.ixlefen.commonsdk.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlefen.YWCommonApplication;
import com.ixlefen.commonsdk.YWCommonSDK;
import com.ixlefen.commonsdk.callback.OnRealNameCallback;
import com.ixlefen.commonsdk.tasks.YWCommonSDKTask;
import com.ixlefen.commonsdk.util.YWResource;
import com.yw.game.sdk.utils.ToastUtil;

public class RealNameDialog extends BaseDialog {
    private int mFrom = FROM_LOGIN;

    /**
     * 从登录进入实名认证界面
     */
    public static final int FROM_LOGIN = 1;
    /**
     * 从支付进入实名认证界面
     */
    public static final int FROM_PAY = 2;
    /**
     * 防沉迷模式登录超时
     */
    public static final int FROM_LOGIN_OUT_TIME = 3;

    /**
     * These fields are assigned by dialogCreated inside the superclass constructor and must stay
     * without initializers, because an initializer would run afterwards and reset them to null.
     */
    private TextView mTitleTv;
    private TextView mContentTv;
    private TextView mErrorMsg;
    private Button mSubmitBtn;
    private EditText mNameEdit;
    private EditText mIdCardEdit;
    private ImageView mCloseImg;

    /**
     * These initializers run after dialogCreated, and the constructor body then overwrites them
     * with the arguments.
     */
    private String limitMsg = "";
    private boolean mIsForceExit = false;

    public RealNameDialog(Context context, int from, boolean isForceExit, String limitMsg) {
        super(context, YWResource.getInstance(context).getStyleForId("ActivityDialog"));
        mFrom = from;
        mIsForceExit = isForceExit;
        this.limitMsg = limitMsg;
        // Must follow the assignments above, since setViewData reads limitMsg and the widgets
        // bound earlier.
        setViewData();
    }

    @Override
    protected void dialogCreated(View view) {
        mContentTv = view.findViewById(R.getIdForId("real_name_content_tv"));
        mTitleTv = view.findViewById(R.getIdForId("title_tv"));
        mErrorMsg = view.findViewById(R.getIdForId("tv_msg"));

        mNameEdit = view.findViewById(R.getIdForId("name_edit"));
        mIdCardEdit = view.findViewById(R.getIdForId("id_card_edit"));
        mSubmitBtn = view.findViewById(R.getIdForId("submit_btn"));
        mCloseImg = view.findViewById(R.getIdForId("close_img"));
    }

    @Override
    protected int getLayoutId() {
        return R.getLayoutForId("yw_game_real_name_layout");
    }

    /**
     * 认证成功
     */
    private void realNameSucc(final String msg) {
        // The global verified flag is set on the calling thread even when there is no owner
        // activity to show the toast and dismiss the form.
        YWCommonApplication.setIsRealName(true);
        if (getOwnerActivity() != null) {
            // The toast and dismiss are posted to the owner activity's UI thread, so the task may
            // deliver its callback on any thread.
            getOwnerActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.show(getOwnerActivity(), msg, Toast.LENGTH_SHORT);
                    dismiss();
                }
            });
        }
    }

    private void setViewData() {
        if (!TextUtils.isEmpty(limitMsg)) {
            // Two full-width spaces indent the first line, as in Chinese paragraph layout; an
            // empty or null message keeps the layout's default text.
            mContentTv.setText(new StringBuilder().append("　　").append(limitMsg));
        }
        mSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears any earlier error before validating. The name is checked before the ID
                // number, so when both are empty only the name prompt shows.
                updateMsg("");
                String name = mNameEdit.getText().toString();
                String idCard = mIdCardEdit.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.show(getOwnerActivity(), "请输入您的姓名", Toast.LENGTH_SHORT);
                    updateMsg("请输入您的姓名");
                    return;
                }
                if (TextUtils.isEmpty(idCard)) {
                    ToastUtil.show(getOwnerActivity(), "请输入您的身份证号", Toast.LENGTH_SHORT);
                    updateMsg("请输入您的身份证号");
                    return;
                }
                // The raw field text is passed unchanged, ID number before name, and the outcome
                // comes back through this callback.
                YWCommonSDKTask.getInstance().realNameTask(getOwnerActivity(), idCard, name, new OnRealNameCallback() {
                    @Override
                    public void onError(int code, final String msg) {
                        // Code -41 arriving through onError takes the same path as onSuccess.
                        if (code == -41) {//认证成功
                            realNameSucc(msg);
                        } else if (code == 2 || code == 3 || code == 6) {
                            if (getOwnerActivity() != null) {
                                getOwnerActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        final TipDialog tipDialog = new TipDialog(getOwnerActivity());
                                        tipDialog.setCancelable(false);
                                        tipDialog.setCanceledOnTouchOutside(false);
                                        tipDialog.setTip(msg);
                                        tipDialog.setSubmitClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (YWCommonSDK.getEventHandler() != null) {
                                                    YWCommonSDK.getEventHandler().onExitComplete("success");
                                                }
                                                tipDialog.dismiss();
                                                RealNameDialog.this.dismiss();
                                                System.exit(0);
                                            }
                                        });
                                        tipDialog.show();
                                    }
                                });
                            }
                        } else {
                            // For any other code, the message appears both as a toast and in the
                            // error line, and the form stays open for another try.
                            if (getOwnerActivity() != null) {
                                getOwnerActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.show(getOwnerActivity(), msg, Toast.LENGTH_SHORT);
                                        updateMsg(msg);
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onSuccess(final String msg) {
                        realNameSucc(msg);
                    }
                });
            }
        });
        mCloseImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When forced exit is set, closing asks for confirmation with a cancel button;
                // otherwise the form simply closes.
                if (mIsForceExit) {
                    final TipDialog tipDialog = new TipDialog(getOwnerActivity());
                    tipDialog.setCancelable(false);
                    tipDialog.setCanceledOnTouchOutside(false);
                    tipDialog.setTipCenter("是否确定注销");
                    tipDialog.setDetailText("取消");
                    tipDialog.setDetailClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tipDialog.dismiss();
                        }
                    });
                    tipDialog.setSubmitClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // If the SDK reports that logout is possible, the stored open id is
                            // cleared and logout runs; otherwise the event handler gets
                            // onExitComplete("success"). Both dialogs close either way.
                            if (YWCommonSDK.getInstance().hasLogout(getOwnerActivity())) {
                                YWCommonApplication.setOpenId("");
                                YWCommonSDK.getInstance().logout(getOwnerActivity(), null);
                            } else {
                                if (YWCommonSDK.getEventHandler() != null) {
                                    YWCommonSDK.getEventHandler().onExitComplete("success");
                                }
                            }
                            tipDialog.dismiss();
                            RealNameDialog.this.dismiss();
                        }
                    });
                    tipDialog.show();
                } else {
                    RealNameDialog.this.dismiss();
                }
            }
        });
        // Focusing either field clears the error line, so an old message doesn't stay visible
        // while the user edits.
        mNameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    updateMsg("");
                }
            }
        });
        mIdCardEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    updateMsg("");
                }
            }
        });
    }

    /**
     * The owner activity is set here because all result handling goes through getOwnerActivity().
     * Back presses and outside touches are ignored, so only the close button or a result ends the
     * form. The dismiss listener is attached after show() and applies to the later dismissal.
     */
    public static void showRealNameDialog(Activity activity, int from, boolean isForceExit, String msg, DialogInterface.OnDismissListener listener) {
        RealNameDialog dialog = new RealNameDialog(activity, from, isForceExit, msg);
        dialog.setOwnerActivity(activity);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.setOnDismissListener(listener);
    }

    private void updateMsg(String msg){
        // findViewById returns null when the layout has no tv_msg; in that case the error line is
        // skipped.
        if(mErrorMsg != null){
            mErrorMsg.setText(msg);
        }
    }

}
