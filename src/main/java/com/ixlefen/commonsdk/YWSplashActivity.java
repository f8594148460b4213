/*
 * Abstract full-screen splash screen that shows the drawable "yw_splash" and then hands control to
 * the subclass through onSplashEnd. onCreate first tries a reflected analytics start on one
 * channel and switches the window to full screen. It then inflates the layout and looks up the
 * image, all by resource name at runtime. With no image, onSplashEnd runs at once; otherwise the
 * image is shown and onSplashEnd is posted to run 2000 ms later, unless the splash is destroyed
 * first. The shown bitmap, a copy of the drawable's, is kept in bm and recycled in onDestroy.
 */
package com.ixlefen.commonsdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.yw.game.sdk.utils.ChannelUtil;
import com.yw.game.sdk.utils.L;
import com.yw.game.sdk.utils.YWResourceUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 闪屏页：全屏显示 yw_splash 图片两秒后回调 onSplashEnd()。
 */
public abstract class YWSplashActivity extends Activity {

    private static final String TAG = YWSplashActivity.class.getSimpleName();
    private static final String ACTION_YW_LENOVO_SPLASH_CLASS = "com.yw.union.sdk.splash.lenovo";
    /**
     * Implicit action used by startGameActivity, so the target activity is chosen by its intent
     * filter and not by class.
     */
    private static final String ACTION_YW_MAIN_CLASS = "com.yw.union.sdk.main";

    private ImageView splashIv;
    /**
     * Bitmap currently shown in splashIv; it is kept so onDestroy can recycle it.
     */
    private Bitmap bm;
    /**
     * The delayed onSplashEnd, removed in onDestroy so a destroyed splash starts no game.
     */
    private Runnable splashEndRunnable;

    /**
     * Scales the bitmap by the smaller of the width and height ratios, so the whole image fits the
     * screen with its aspect kept. For example, a 1080x1920 screen and a 540x1280 bitmap give
     * ratios 2.0 and 1.5; 1.5 is used, giving 810x1920.
     */
    public Bitmap getAdaptedBitmap(Bitmap bitmap) {
        WindowManager wm = (WindowManager) this.getBaseContext().getSystemService(WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        int screenHeight = wm.getDefaultDisplay().getHeight();
        L.e(TAG, "screen width:" + screenWidth + ", height:" + screenHeight);
        L.e(TAG, "bitmap width:" + (float) bitmap.getWidth() + ", height:" + (float) bitmap.getHeight());
        // 计算缩放比例
        float scaleWidth = ((float) screenWidth) / bitmap.getWidth();
        float scaleHeight = ((float) screenHeight) / bitmap.getHeight();

        L.e(TAG, "scale width:" + scaleWidth + ", height:" + scaleHeight);
        // 取最小值
        if (scaleHeight < scaleWidth) {
            scaleWidth = scaleHeight;
        }
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleWidth);
        // 得到新的图片
        Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        L.e(TAG, "bitmap width:" + (float) newbm.getWidth() + ", height:" + (float) newbm.getHeight());
        return newbm;
    }

    private void adapteToScreen(Drawable drawable) {
        L.d(TAG, "adapteToScreen()");
        // The drawable must be a BitmapDrawable, since any other type fails this cast. Its bitmap
        // is shared through the resource cache, so a copy is shown and later recycled.
        bm = ((BitmapDrawable) drawable).getBitmap().copy(Bitmap.Config.ARGB_8888, false);
        // The view is made visible only when a usable, non-recycled bitmap exists.
        if (bm != null && !bm.isRecycled()) {
            splashIv.setImageBitmap(bm);
            splashIv.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 初始化华为数据分析工具
     */
    private void initHuaweiAnalytics() {
        ChannelUtil.isOfficialPluginChannel(this);
        boolean isHuawei = ChannelUtil.isHuaweiSDK(this);
        if (isHuawei) {
            try {
                // The class is loaded by reflection, so it need not be on the classpath; any
                // failure is only printed and the splash continues.
                Class hiAnalyticsClass = Class.forName("com.huawei.hms.analytics.HiAnalytics");
                Method getInstanceMethod = hiAnalyticsClass.getMethod("getInstance", Activity.class);
                getInstanceMethod.invoke(null, this);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 启动游戏MainActivity
     */
    private void startGameActivity() {
        // 启动游戏第一个界面
        Intent intent = new Intent();
        // NEW_TASK is set and the splash then finishes, so it does not stay in the back stack
        // behind the game screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(ACTION_YW_MAIN_CLASS);
        startActivity(intent);
        finish();
    }

    /**
     * Called once per onCreate, either at once when there is no image or 2000 ms after the image
     * is shown.
     */
    public abstract void onSplashEnd();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        L.d(TAG, "onCreate()");

        initHuaweiAnalytics();
        // Must run before setContentView, because Android requires requestWindowFeature to be
        // called before any content is added.
        openFullScreenModel(this);
        setContentView(YWResourceUtils.getLayoutResId(this, "yw_splash_layout"));
        // The id is resolved by name in the running package rather than through the R constant.
        splashIv = findViewById(getResources().getIdentifier("yw_splash_iv", "id", getPackageName()));
        Drawable drawable = YWResourceUtils.getDrawableRes(this, "yw_splash");
        if (drawable == null) {
            this.onSplashEnd();
            L.e(TAG, "splash not found. If spalsh pic is necessary, please check!");
        }else {
            L.d(TAG, "splash found.");
            adapteToScreen(drawable);
            // The delay is posted on the view, so onSplashEnd runs on the main thread.
            splashIv.postDelayed(splashEndRunnable = new Runnable() {
                @Override
                public void run() {
                    onSplashEnd();
                }
            }, 2000);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        YWCommonSDK.getInstance().onNewIntent(this, intent);
    }

    /**
     * 初始化ySDK
     */
    public void initYSDK(){

    }

    @Override
    protected void onDestroy() {
        L.d(TAG, "onDestroy()");
        super.onDestroy();
        if (splashIv != null) {
            splashIv.removeCallbacks(splashEndRunnable);
        }
        // The bitmap is recycled only if it is still live, and the reference is then cleared.
        if (bm != null && !bm.isRecycled()) {
            bm.recycle();
        }
        bm = null;
    }

    public void openFullScreenModel(Activity context) {
        L.d(TAG,"requestWindowFeature requestWindowFeature  ");
        context.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        WindowManager.LayoutParams params = context.getWindow().getAttributes();
        // On API 28 and later the cutout mode is set to short edges by reflection, which lets the
        // splash draw into a display cutout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                Field field = WindowManager.LayoutParams.class.getField("layoutInDisplayCutoutMode");
                Field param = WindowManager.LayoutParams.class.getField("LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES"); //Android P
                // The field is static, so the object passed to get is ignored.
                Object objParam = param.get(WindowManager.LayoutParams.class);
                if (objParam != null){
                    int value = Integer.parseInt(String.valueOf(objParam));
                    field.set(params, value);
                }
            }catch (NoSuchFieldException ex) {
                ex.printStackTrace();
            }catch (IllegalAccessException ex) {
                ex.printStackTrace();
            }
        }

        context.getWindow().setAttributes(params);
        // The new flags are ORed onto the current visibility, so flags already set are kept.
        int uiOpt = context.getWindow().getDecorView().getSystemUiVisibility() | (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        context.getWindow().getDecorView().setSystemUiVisibility(uiOpt);
    }
}
