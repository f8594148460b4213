package cc.dorleno.jsfb;
import static org.robolectric.Shadows.shadowOf;
import android.app.Activity;
import android.content.pm.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
@RunWith(RobolectricTestRunner.class)
public class ScratchAppTmpTest {
    @Test public void t() throws Exception {
        ShadowLog.stream = System.out;
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        PackageInfo pi = pm.getPackageInfo("cc.dorleno.jsfb", PackageManager.GET_PERMISSIONS);
        System.out.println("REQ " + java.util.Arrays.toString(pi.requestedPermissions));
        for (String p : pi.requestedPermissions) { try { System.out.println(p + " " + pm.getPermissionInfo(p,0).protectionLevel);} catch (Exception e) { System.out.println(p+" "+e);} }
        RuntimeEnvironment.getApplication().getSharedPreferences("yw_union_sdk_agreement", 0).edit().putBoolean("agreement", true).commit();
        Activity splash = RunApp.launch();
        for (int i=0;i<50;i++){ shadowOf(android.os.Looper.getMainLooper()).idle(); Thread.sleep(20);} 
        System.out.println("REQUESTED " + shadowOf(splash).getLastRequestedPermission()+ " next " + shadowOf(splash).getNextStartedActivity());
    }
}
