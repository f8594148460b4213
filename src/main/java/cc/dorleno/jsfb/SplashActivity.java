/*
 * Gates entry into the game behind a version check, a privacy dialog and runtime permissions. When
 * the splash ends, onSplashEnd compares the installed versionCode with the one stored in the
 * "dlen" preferences. If it rose, a worker thread deletes several folders under the files
 * directory, stores the new code and posts MESSAGE_DEL_END to MyHandler, which brings control back
 * into checkPermission. checkPermission reads the channel from manifest meta-data and the
 * showPrivacyDialog flag from the resConfig asset, then shows the privacy dialog or asks delivery
 * to check permissions. Once PermissionUtils reports completion, toWow sets up crash reporting,
 * starts Wow and finishes this activity.
 */
package cc.dorleno.jsfb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.tencent.bugly.crashreport.CrashReport;
import com.ixlefen.commonsdk.YWCommonSDK;
import com.ixlefen.commonsdk.YWSplashActivity;
import com.yw.game.sdk.utils.ChannelUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Runnable so the activity itself can be posted on handler as a retry task; onDestroy
 * removes exactly that task.
 */
public class SplashActivity extends YWSplashActivity implements Runnable {
	private static final String TAG = "cocos SplashActivity";
    /**
     * Set from the CHANEL_NAME meta-data in checkPermission and handed to the privacy dialog;
     * stays null if the package lookup fails.
     */
    private String channelName;
    /**
     * Null until checkPermission runs, which is why onDestroy checks it before removing callbacks.
     */
    private Handler handler;
    private AlertDialog alertDialog;
    private PermissionUtils permissionUtils;
    /**
     * True at start and after onResume, false after onPause and onDestroy; only run reads it, to
     * decide between asking for permissions now or retrying later.
     */
    private boolean isTopActivity=true;
    /**
     * 当前版本
     *
     */
    public int getCurrentVersionCode() {
        // Returns 0 when the package lookup fails, and 0 is never greater than a stored code of 0
        // or more, so a failed lookup skips the folder wipe in onSplashEnd.
        PackageInfo packageInfo = null;
        String packageName = getApplicationContext().getApplicationInfo().packageName;
        try {
            packageInfo = getApplicationContext().getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
        int versionCode = packageInfo.versionCode;
        return versionCode;

    }

    /**
     * 当前版本号是否比上次记录的版本号更高
     *
     */
    public boolean isVersionCodeUp() {
        int versionCode = 0;
        // The default of 0 means a first launch counts as an upgrade: with versionCode 5 and
        // nothing stored, 5 > 0 is true and the wipe runs.
        SharedPreferences preferences = getSharedPreferences("dlen", MODE_PRIVATE);
        versionCode = preferences.getInt("versionCode", 0);
        return getCurrentVersionCode() > versionCode;
    }
    public void showLoadingDialog() {


			// Each call builds a new dialog and overwrites the field, so dismissLoadingDialog only
			// reaches the most recent one.
			alertDialog = new AlertDialog.Builder(this).create();
			// An empty ColorDrawable makes the window background transparent, so only the inflated
			// layout is visible.
			alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
			alertDialog.setCancelable(false);
			alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// Consuming back and search, together with the non-cancelable settings, keeps
					// the dialog up until dismissLoadingDialog is called.
					if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK) {
						return true;
					}
					return false;
				}
			});
			alertDialog.setCanceledOnTouchOutside(false);
			// Shown first: showing installs the dialog's own content, which would replace the
			// layout. The layout is looked up by name at runtime through getIdentifier instead of
			// a generated resource constant.
			alertDialog.show();
			alertDialog.setContentView(getResources().getIdentifier("loading_alert", "layout", getPackageName()));


    }

    public void dismissLoadingDialog() {

			// The null and isShowing checks make it harmless to call this before any dialog was
			// shown, or twice.
			if (null != alertDialog && alertDialog.isShowing()) {
				alertDialog.dismiss();
			}

    }
    /**
     * 删除目录
     */
    public boolean deleteDirectory(String dir) {
        // Returns false for a missing path or a plain file. Otherwise it deletes depth-first,
        // because File.delete only removes a directory once it is empty.
        File dirFile = new File(dir);
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }
        boolean flag = true;
        //删除文件夹中的所有文件包括子目录
        File[] files = dirFile.listFiles();
        // Stops at the first failure and returns false up through every enclosing call. Example:
        // in dir with a.txt and sub/, if a file inside sub fails to delete, the loop breaks and
        // neither sub nor dir is removed.
        for (int i = 0; i < files.length; i++) {
            //删除子文件
            if (files[i].isFile()) {
                flag = deleteFile(files[i].getAbsolutePath());
                if (!flag) break;
            } //删除子目录
            else {
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag) break;
            }
        }
        if (!flag) return false;
        //删除当前目录
        if (dirFile.delete()) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * 删除单个文件
     *
     * @param filePath
     *            被删除文件的文件名
     * @return 文件删除成功返回true，否则返回false
     */
    @Override
    public boolean deleteFile(String filePath) {
        // Overrides Context.deleteFile. It treats its argument as a full path and deletes only a
        // regular file, returning false for directories and missing paths.
        File file = new File(filePath);
        if (file.exists() && file.isFile()) {
            return file.delete();
        }
        return false;
    }
    /**
     * 删除文件或文件夹及文件夹下的所有文件
     */
    public boolean deleteFolder(String filePath) {
        // Dispatches on the path's type, so callers can pass either a file or a directory; a
        // missing path returns false.
        File file = new File(filePath);
        if (!file.exists()) {
            return false;
        } else {
            if (file.isFile()) {
                // 为文件时调用删除文件方法
                return deleteFile(filePath);
            } else {
                // 为目录时调用删除目录方法
                return deleteDirectory(filePath);
            }
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // This local TAG shadows the class field and is only the label passed to delivery.
        String TAG = "进入游戏";
        // The result goes to delivery first, which holds the PermissionUtils registered in
        // checkPermission, so its completion listener can fire and lead to toWow.
        WowApplication.instance().delivery().onRequestPermissionsResult(TAG, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    @Override public void onCreate(Bundle savedInstanceState)
    {
        // Nothing else happens at creation; the launch flow starts in onSplashEnd.
        super.onCreate(savedInstanceState);

    }

    private void checkPermission()
    {
        // The listener is the only route into toWow, so the game starts only after PermissionUtils
        // reports completion.
        permissionUtils = new PermissionUtils(this);
        permissionUtils.setPermissionListener(new PermissionUtils.PermissionListener() {
            @Override
            public void onPermissionComplete() {
                toWow();
            }
        });
        // Registering with delivery lets delivery's permission checks and
        // onRequestPermissionsResult reach this instance.
        WowApplication.instance().delivery().setPermissionUtils(permissionUtils);
        // Created here, on the thread running checkPermission; run reposts itself on this handler.
        handler = new Handler();
        WowApplication.instance().delivery().setIsFromGameCenter(isOpenFromGameCenter(this));
        PackageManager packageManager = getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = packageManager.getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (applicationInfo != null) {
            channelName = applicationInfo.metaData.getString("CHANEL_NAME");
        }
        // Defaults to true: getBoolean throws JSONException when the key is missing or not a
        // boolean, which leaves the dialog enabled.
        boolean showAgreement = true;
        String configFileContext = getRecConfigContext();
        try {
            JSONObject json = new JSONObject(new String(configFileContext));
            showAgreement = json.getBoolean("showPrivacyDialog");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Either branch ends in delivery's permission check, with the dialog first when the flag
        // is on.
        if (showAgreement) {
            WowApplication.instance().showPrivacyDialog(this, channelName, handler, true);
        } else {
            WowApplication.instance().delivery().checkPermission();
        }
    }

    private void hideBottomUIMenu() {
        Window window = getWindow();
        //隐藏虚拟按键，并且全屏
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            View v = getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            WindowManager.LayoutParams params = window.getAttributes();
            // IMMERSIVE_STICKY keeps both the status and navigation bars hidden, letting them
            // reappear only briefly after a swipe from the edge.
            params.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |    // hide nav bar
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            // From Lollipop the window draws its own opaque black status bar background instead of
            // a translucent one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(getResources().getColor(android.R.color.black));
            }
            window.setAttributes(params);
        }
    }

    @Override
    public void onSplashEnd() {
        Log.d("cocos","onSplashEnd onSplashEnd  onSplashEnd");
        Log.d("cocos","onSplashEnd onSplashEnd  isFromGameCenter "+isOpenFromGameCenter(this));
        // The version check decides whether stored folders are wiped before the permission flow;
        // when the version is unchanged, checkPermission runs at once.
        if (isVersionCodeUp()) {
            //删除文件夹
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "onSplashEnd: deleteFolder start");
                    // Missing folders make deleteFolder return false, and every return value is
                    // ignored, so one failed deletion does not stop the rest.
                    deleteFolder(getFilesDir().getAbsolutePath() + File.separatorChar + "res");
                    deleteFolder(getFilesDir().getAbsolutePath() + File.separatorChar + "scripts");
                    deleteFolder(getFilesDir().getAbsolutePath() + File.separatorChar + "temp");
                    deleteFolder(getFilesDir().getAbsolutePath() + File.separatorChar + "index");
                    deleteFolder(getFilesDir().getAbsolutePath() + File.separatorChar + "indexInPackage");
                    deleteFolder(getFilesDir().getAbsolutePath() + File.separatorChar + "version");
                    // The new code is saved only after all deletions, so a process killed mid-wipe
                    // leaves the old code stored and the wipe runs again next launch.
                    int code = getCurrentVersionCode();
                    SharedPreferences.Editor editor = getSharedPreferences("dlen", MODE_PRIVATE).edit();
                    editor.putInt("versionCode", code);
                    editor.commit();
                    Log.d(TAG, "onSplashEnd: deleteFolder end");
                    Message delMsg = Message.obtain();
                    delMsg.what = MyHandler.MESSAGE_DEL_END;
                    myHandler.sendMessage(delMsg);
                }
            }).start();
        } else {
            checkPermission();
        }
    }

	/**
	 * Static nested class holding only a WeakReference, so a pending message does not keep the
	 * activity from being collected.
	 */
	private static class MyHandler extends Handler {
		public final static int MESSAGE_DEL_END = 1;
		private final WeakReference<Activity> mActivityReference;

		MyHandler(Activity activity) {
			mActivityReference = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			final SplashActivity activity = (SplashActivity) mActivityReference.get();
			if (msg.what == MESSAGE_DEL_END) {
                activity.checkPermission();
			}
		}
	}

	/**
	 * The no-argument Handler constructor binds to the current thread's Looper; activities are
	 * constructed on the main thread, so handleMessage runs there.
	 */
	private MyHandler myHandler = new MyHandler(this);

    @Override
    protected void onPause() {
        super.onPause();
        isTopActivity=false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isTopActivity=true;
    }

    /**
     * Picks a crash-report app id from resConfig's envName and the channel. An empty or unknown
     * envName on a non-official channel returns without initializing.
     */
    private void initBuglyWithChannel() {
        boolean uploadLuaStack = true;
        String luaEnvName = "";
        String configFileContext = getRecConfigContext();
        try {
            JSONObject json = new JSONObject(new String(configFileContext));
            // envName stays "" if the key is missing, which later falls into the final else and
            // skips initialization.
            luaEnvName = json.getString("envName");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        PackageManager packageManager = getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = packageManager.getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String channelName = "";
        if (applicationInfo != null) {
            channelName = applicationInfo.metaData.getString("CHANEL_NAME");
        }
        // YWCommonSDK decides whether crash reporting is wanted at all; if not, no id is chosen.
        boolean isInitBugly = YWCommonSDK.getInstance().isInitBugly(this);
        if (!isInitBugly) {
            return;
        }
        String buglyId = "";
        // The official plugin channel overrides envName. Otherwise, for example, envName
        // "ixlefen_hunfu" with channel "huawei" gives the HUNFU_HUAWEI id with Lua stacks, while
        // any other channel gives HUNFU without them; only that case and yingyongbao keep
        // uploadLuaStack true.
        if (ChannelUtil.isOfficialPluginChannel(this)) {
            //官方插件渠道
            buglyId = "BUGLY_APP_ID_OFFICIAL";
            uploadLuaStack = false;
        } else {
            //按envName选择Bugly应用
            if ("ixlefen_hunfu".equals(luaEnvName)) {
                if ("huawei".equals(channelName)) {
                    buglyId = "BUGLY_APP_ID_HUNFU_HUAWEI";
                } else {
                    uploadLuaStack = false;
                    buglyId = "BUGLY_APP_ID_HUNFU";
                }
            } else if ("ixlefen_huanji".equals(luaEnvName)) {
                uploadLuaStack = false;

                buglyId = "BUGLY_APP_ID_HUANJI";
            } else if ("ixlefen_yingyongbao".equals(luaEnvName)) {
                buglyId = "BUGLY_APP_ID_YINGYONGBAO";
            } else if ("ixlefen_changwei".equals(luaEnvName)) {
                uploadLuaStack = false;

                buglyId = "BUGLY_APP_ID_CHANGWEI";
            } else if ("ixlefen_xiaoy".equals(luaEnvName)) {
                uploadLuaStack = false;

                buglyId = "BUGLY_APP_ID_XIAOY";
            } else if ("ixlefen_zijie".equals(luaEnvName)) {
                uploadLuaStack = false;

                buglyId = "BUGLY_APP_ID_ZIJIE";
            } else {
                //不注册Bugly
                return;
            }
        }
        initBugly(buglyId, uploadLuaStack);
    }

    private void initBugly(String buglyAppid, boolean uploadLuaStack) {
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getApplicationContext());
        if (uploadLuaStack) {
            // The callback attaches the current Lua traceback under the key "Lua stack" to every
            // crash report built while this strategy is active.
            strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
                @Override
                public Map<String, String> onCrashHandleStart(int crashType, String errorType,
                                                              String errorMessage, String errorStack) {
                    LinkedHashMap<String, String> crashHandleInfoMap = new LinkedHashMap<>();
                    crashHandleInfoMap.put("Lua stack",
                            Cocos2dxLuaJavaBridge.getLuaTraceback());
                    return crashHandleInfoMap;
                }
            });
        }
        String deviceImei = WowApplication.instance().delivery().deviceIMEI();
        String deviceModel = android.os.Build.MODEL;
        strategy.setBuglyLogUpload(true);
        // The device id comes from delivery's deviceIMEI, so reports are grouped by that value
        // rather than by the library's own id.
        strategy.setDeviceID(deviceImei);
        strategy.setDeviceModel(deviceModel);
        Context applicationContext = getApplicationContext();
        AssetManager assetManager = applicationContext.getAssets();
        try {
            InputStream ghConfigStream = assetManager.open("ghplugin/gh_config");
            ghConfigStream.close();
        } catch (Exception e) {
            //ignore
        }

        strategy.setEnableNativeCrashMonitor(true);
        // The third argument is the library's debug flag, passed as false.
        CrashReport.initCrashReport(getApplicationContext(), buglyAppid, false, strategy);
    }

    private void toWow() {
        // Crash reporting is set up before Wow starts so crashes during its launch are captured;
        // finish then removes the splash from the back stack.
        initBuglyWithChannel();
        Log.d("cocos","toWow toWow  ");
        Intent data = new Intent();
        data.setClass(this, Wow.class);
        startActivity(data);
        initYSDK();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared so that a run already executing cannot treat the destroyed activity as the top
        // one.
        isTopActivity=false;
        if (null != handler) {
            handler.removeCallbacks(this);
        }
    }

    @Override
    public void run() {
        // Requests permissions only while this activity is in front; otherwise it checks again
        // every 2000 ms until onResume sets the flag or onDestroy removes the callback.
        if(isTopActivity){
            WowApplication.instance().delivery().checkPermission();
        }else{
            handler.postDelayed(this, 2000);
        }
    }

    public void setBuglyTag(int tag) {
        // Tags subsequent crash reports with the given scene number.
        CrashReport.setUserSceneTag(getApplicationContext(), tag);
    }

    public String getRecConfigContext() {
        String reConfigFileName = "resConfig";
        AssetManager assetManager = getAssets();
        InputStream inputStream = null;
        byte[] resConfigFileBytes = null;
        try {
            // Sizes the buffer from available() and fills it with a single read, decoding it as
            // UTF-8. If opening the asset fails, the buffer stays null.
            inputStream = assetManager.open(reConfigFileName);
            int length = inputStream.available();
            resConfigFileBytes = new byte[length];
            inputStream.read(resConfigFileBytes);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        String configFileContext = null;
        try {
            configFileContext = new String(resConfigFileBytes, "utf8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return configFileContext;
    }

    /**
     * Returns true when the launching intent's fromPackage extra is "com.vivo.game"; otherwise it
     * defers to delivery. It returns false for a null activity or intent.
     */
    public boolean isOpenFromGameCenter(Activity act){
        if(act != null ){
            Intent intent = act.getIntent();
            if(intent != null){
                String intentString = intent.getStringExtra("fromPackage");
                if (!TextUtils.isEmpty(intentString)) {
                    if (intentString.equals("com.vivo.game")) {
                        return true;
                    }
                }
                return WowApplication.instance().delivery().getIsFromGameCenter(act);
            }
        }
        return false;
    }

}
