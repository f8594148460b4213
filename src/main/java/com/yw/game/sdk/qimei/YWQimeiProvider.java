/*
 * Wraps a reflectively loaded IYWQimeiProvider behind a lazily created singleton and returns its
 * two identifiers AES-encrypted. init must run first: it instantiates the class named by a fixed
 * string and calls initQImei with the context and the sub-channel id as text. Until then, or when
 * loading fails, getQimei and getQimei36 return "-1" and getQimeiDispatch does nothing, so its
 * callback is never invoked.
 */
package com.yw.game.sdk.qimei;

import android.content.Context;
import android.text.TextUtils;

import com.yw.game.sdk.utils.AESSecurityHelper;
import com.yw.game.sdk.utils.ChannelSDKUtils;
import com.yw.game.sdk.utils.L;

public class YWQimeiProvider {
    private static final String TAG = YWQimeiProvider.class.getSimpleName();
    private static YWQimeiProvider instance;

    private IYWQimeiProvider qimeiProvider = null;

    public static YWQimeiProvider getInstance() {
        if (instance == null) {
            synchronized (YWQimeiProvider.class) {
                if (instance == null) {
                    instance = new YWQimeiProvider();
                }
            }
        }
        return instance;
    }

    private boolean isProviderMissing() {
        return qimeiProvider == null;
    }

    public String getQimei() {
        String qu16 = "-1";
        if (!isProviderMissing()) {
            String q16 = qimeiProvider.getQ16();
            String encryptedQ16 = AESSecurityHelper.encryptAES(q16);
            // The "-1" fallback also covers an empty raw value, which encryptAES returns as is,
            // and a failed encryption, which returns null.
            if (!TextUtils.isEmpty(encryptedQ16)) {
                qu16 = encryptedQ16;
            }
        }
        return qu16;
    }

    public String getQimei36(){
        String q36 = "-1";
        if (!isProviderMissing()) {
            String rawQ36 = qimeiProvider.getQ36();
            String encryptedQ36 = AESSecurityHelper.encryptAES(rawQ36);
            if (!TextUtils.isEmpty(encryptedQ36)) {
                q36 = encryptedQ36;
            }
        }
        return q36;
    }

    public void getQimeiDispatch(IYWQimeiCallBack callBack) {
        if (!isProviderMissing()) {
            qimeiProvider.getQImeiDispatch(callBack);
        }
    }




    public void init(Context context) {

        try {
            if(!TextUtils.isEmpty("com.ixlefen.qimei.sdk.QimeiProvider")){
                try {
                qimeiProvider = (IYWQimeiProvider) Class.forName("com.ixlefen.qimei.sdk.QimeiProvider").newInstance();
                // getSubChannelId may read SharedPreferences and an asset file; when no positive
                // id is stored and the asset gives none, it falls back to the plain channel id.
                String subChannelId = String.valueOf(ChannelSDKUtils.getSubChannelId(context));
                qimeiProvider.initQImei(context,subChannelId);
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }else{
                L.e(TAG,"cannot find adName:"+"com.ixlefen.qimei.sdk.QimeiProvider"+" in AD ClassMap, Please Check!");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
