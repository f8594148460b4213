/*
 * What WowApplication.delivery() hands out: it keeps the splash screen's PermissionUtils and the
 * game-centre flag, passes permission results on and gives the device id.
 */
package cc.dorleno.jsfb;

import android.app.Activity;
import android.content.Context;

import com.yw.game.sdk.utils.DeviceUtil;
import com.yw.game.sdk.utils.L;

public class Delivery {
    private static final String TAG = "Delivery";
    private final Context context;
    private PermissionUtils permissionUtils;
    private boolean isFromGameCenter;

    Delivery(Context context) {
        this.context = context;
    }

    public void setPermissionUtils(PermissionUtils permissionUtils) {
        this.permissionUtils = permissionUtils;
    }

    public void setIsFromGameCenter(boolean isFromGameCenter) {
        this.isFromGameCenter = isFromGameCenter;
    }

    /**
     * The flag last set; false until then.
     */
    public boolean getIsFromGameCenter(Activity activity) {
        return isFromGameCenter;
    }

    public void checkPermission() {
        permissionUtils.checkPermission();
    }

    /**
     * @param tag names the screen in the log
     */
    public void onRequestPermissionsResult(String tag, int requestCode, String[] permissions, int[] grantResults) {
        L.d(TAG, tag + " onRequestPermissionsResult " + requestCode);
        permissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public String deviceIMEI() {
        return DeviceUtil.getDeviceId(context);
    }
}
