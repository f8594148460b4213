/*
 * Base for the SDK's dialogs: the constructor applies a theme, then init() inflates the subclass's
 * layout through YWResource, hands the root view to dialogCreated so the subclass can bind its
 * widgets, and installs that view as the window's content at wrap-content size. All of this runs
 * inside the superclass constructor, so subclass widget fields are ready when the subclass
 * constructor body starts, but subclass field initializers run only after it.
 */
package com.ixlefen.commonsdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ixlefen.commonsdk.util.LogUtil;
import com.ixlefen.commonsdk.util.YWResource;

public abstract class BaseDialog extends Dialog {
    protected Context context;

    protected YWResource R;
    private boolean isLandscape = true;
    private boolean enableWindowsSale = false;

    private View.OnClickListener leftBtnOnclickListener;
    private View.OnClickListener rightBtnOnclickListener;
    private String title;
    private DisplayMetrics displayMetrics;

    public BaseDialog(Context context) {
        // Uses the "Dialog" style looked up by name through YWResource; the two-argument
        // constructor does the rest.
        this(context, YWResource.getInstance(context).getStyleForId("Dialog"));
        R = YWResource.getInstance(context);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        // R must be assigned before init(), since getLayoutId and dialogCreated in subclasses look
        // up resources through it.
        R = YWResource.getInstance(context);
        this.context = context;
        init();
    }

    private void initDialogWindows() {
    }

    protected void init() {
        displayMetrics = getContext().getResources().getDisplayMetrics();
        initDialogWindows();
        // The id from getLayoutId is resolved to a View through R; dialogCreated sees this view
        // before it becomes the content view.
        View view = R.getLayoutForId(getLayoutId());
        dialogCreated(view);
        getWindow().setContentView(view);

        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // The window fits its content in both directions, unless show scales it to the screen.
        attributes.width = attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(attributes);

    }

    /**
     * 设置横竖屏
     * @param isLandscape
     */
    public void setLandscape(boolean isLandscape) {
        this.isLandscape = isLandscape;
    }

    /**
     * 是否开启窗口适应屏幕
     */
    public void enableWindowsSaleFit(boolean enableWindowsSaleFit) {
        this.enableWindowsSale = enableWindowsSaleFit;
    }

    /**
     * dialog加载完成回调此方法
     */
    protected abstract void dialogCreated(View view);

    /**
     * 获取布局文件id
     * @return
     */
    protected abstract int getLayoutId();

    /**
     * 启用窗口适合屏幕
     */
    private void enableWindowScale() {
        Window window = getWindow();
        if (window == null) return;
        WindowManager.LayoutParams params = window.getAttributes();
        if (params != null) {
            params.gravity = Gravity.CENTER;
            params.width = (int) (displayMetrics.widthPixels * (0.85));
            if (isLandscape)
                params.height = (int) (displayMetrics.heightPixels * (0.7));
            else {
                params.width = displayMetrics.widthPixels;
                params.height = (int) (displayMetrics.heightPixels * (0.5));
            }
        }
        window.setAttributes(params);
    }

    private void setWidthHeight() {
        if (enableWindowsSale)
            enableWindowScale();
    }

    public void setLeftBtnOnclickListener(View.OnClickListener leftBtnOnclickListener) {
        this.leftBtnOnclickListener = leftBtnOnclickListener;
    }

    public void setRightBtnOnclickListener(View.OnClickListener rightBtnOnclickListener) {
        this.rightBtnOnclickListener = rightBtnOnclickListener;
    }

    public void setTitle(String title) {
        this.title = title;
        super.setTitle(title);
    }

    @Override
    public void show() {
        // Any exception thrown while showing is printed and logged instead of reaching the caller,
        // so a failed show leaves the dialog hidden without crashing.
        try {
            setWidthHeight();
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(e.toString());
        }
    }
}
