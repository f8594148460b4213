/*
 * The game's Application. It keeps itself for instance(), holds the one Delivery that the splash
 * screen talks to, and shows the privacy dialog that comes before the permission step.
 */
package cc.dorleno.jsfb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;

import com.ixlefen.YWCommonApplication;
import com.yw.game.sdk.utils.L;

public class WowApplication extends YWCommonApplication {
    private static final String TAG = "WowApplication";
    private static WowApplication instance;
    private final Delivery delivery = new Delivery(this);

    /**
     * The running application, set in onCreate.
     */
    public static WowApplication instance() {
        return instance;
    }

    @Override
    public void onCreate() {
        instance = this;
        super.onCreate();
    }

    public Delivery delivery() {
        return delivery;
    }

    /**
     * Asks the player to accept the privacy terms of this channel's game. Accepting stores
     * "agreement" in yw_union_sdk_agreement (logout clears it); refusing closes the app. Once
     * agreed, no dialog is shown.
     *
     * @param activity    the screen asking; it is a Runnable that goes on to the permission step
     * @param channelName shown in the text
     * @param handler     the activity is posted on it once agreed
     * @param goOn        whether to go on to the permission step once agreed
     */
    public void showPrivacyDialog(final Activity activity, String channelName, final Handler handler, final boolean goOn) {
        final SharedPreferences sharedPreferences = activity.getSharedPreferences("yw_union_sdk_agreement", MODE_PRIVATE);
        if (sharedPreferences.getBoolean("agreement", false)) {
            L.d(TAG, "privacy already agreed");
            agreed(activity, handler, goOn);
            return;
        }
        String gameName = String.valueOf(getApplicationInfo().loadLabel(getPackageManager()));
        new AlertDialog.Builder(activity)
                .setTitle("用户协议与隐私政策")
                .setMessage("欢迎进入《" + gameName + "》（" + channelName + "）。请阅读并同意用户协议与隐私政策："
                        + "我们会读取设备信息（如设备识别码）用于登录、支付和安全保障。同意后开始游戏。")
                .setCancelable(false)
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        L.d(TAG, "privacy accepted");
                        sharedPreferences.edit().putBoolean("agreement", true).commit();
                        agreed(activity, handler, goOn);
                    }
                })
                .setNegativeButton("不同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        L.d(TAG, "privacy refused, closing");
                        activity.finish();
                    }
                })
                .show();
    }

    private void agreed(Activity activity, Handler handler, boolean goOn) {
        if (goOn) {
            handler.post((Runnable) activity);
        }
    }
}
