/*
 * Asks for the dangerous permissions the manifest lists and the player has not granted yet, and
 * tells its listener once every one is answered.
 */
package cc.dorleno.jsfb;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Build;

import com.yw.game.sdk.utils.L;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the dangerous permissions the manifest declares that are not yet granted, asks for all of
 * them in one system request, and then calls the listener. The listener is called at once when
 * nothing is missing, or later when the answer comes back through onRequestPermissionsResult. Both
 * paths call it directly, so setPermissionListener must run before checkPermission.
 */
public class PermissionUtils {
    private static final String TAG = "PermissionUtils";
    /**
     * Ties the system's answer to this request; onRequestPermissionsResult ignores answers that
     * carry any other code.
     */
    private static final int REQUEST_CODE = 1001;
    private final Activity activity;
    private PermissionListener permissionListener;

    public interface PermissionListener {
        /**
         * Every permission was granted or refused, or none was missing.
         */
        void onPermissionComplete();
    }

    public PermissionUtils(Activity activity) {
        this.activity = activity;
    }

    public void setPermissionListener(PermissionListener permissionListener) {
        this.permissionListener = permissionListener;
    }

    public void checkPermission() {
        List<String> missing = new ArrayList<>();
        // Before Android 6 every permission is granted at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PackageManager packageManager = activity.getPackageManager();
            try {
                // requestedPermissions holds every uses-permission entry of this package and is
                // null when the manifest declares none, hence the check below.
                String[] requested = packageManager.getPackageInfo(activity.getPackageName(),
                        PackageManager.GET_PERMISSIONS).requestedPermissions;
                if (requested != null) {
                    for (String permission : requested) {
                        // Only permissions whose base protection level is dangerous need a runtime
                        // grant; normal and signature ones are granted at install and are never
                        // requested here.
                        if (isDangerous(packageManager, permission)
                                && activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                            missing.add(permission);
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                // If the package lookup fails, missing stays empty and the listener is called
                // below as though nothing were missing.
                e.printStackTrace();
            }
        }
        if (missing.isEmpty()) {
            L.d(TAG, "no permission missing");
            permissionListener.onPermissionComplete();
            return;
        }
        L.d(TAG, "request " + missing);
        // The answer arrives later in the Activity's onRequestPermissionsResult, which has to pass
        // it on to this object for the listener to fire.
        activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
    }

    /**
     * The answer to checkPermission's request, whatever the player chose.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE) {
            permissionListener.onPermissionComplete();
        }
    }

    private boolean isDangerous(PackageManager packageManager, String permission) {
        try {
            PermissionInfo info = packageManager.getPermissionInfo(permission, 0);
            // The mask strips the flag bits from protectionLevel, so a dangerous permission that
            // also carries extra flags still compares equal to PROTECTION_DANGEROUS.
            return (info.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS;
        } catch (PackageManager.NameNotFoundException e) {
            // A permission the system does not know is treated as not dangerous and is never
            // requested.
            return false;
        }
    }
}
