/*
 * Keeps one lazily created instance that loads an identifier provider by reflection and returns
 * its value AES-encrypted. init must run before getOAid: it creates the class named by a fixed
 * string, casts it to IYWOAidProvider and calls initOAid with the context and cert. Until that
 * succeeds, getOAid returns an empty string.
 */
package com.yw.game.sdk.oaid;

import android.content.Context;
import android.text.TextUtils;

import com.yw.game.sdk.utils.AESSecurityHelper;
import com.yw.game.sdk.utils.L;

public class YWOAidProvider {
    private static final String TAG = YWOAidProvider.class.getSimpleName();
    private static YWOAidProvider instance;

    private IYWOAidProvider oaidProvider = null;

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static YWOAidProvider getInstance() {
        if (instance == null) {
            synchronized (YWOAidProvider.class) {
                if (instance == null) {
                    instance = new YWOAidProvider();
                }
            }
        }
        return instance;
    }

    private boolean isProviderMissing() {
        return oaidProvider == null;
    }

    public String getOAid() {
        String oaid = "";
        if (!isProviderMissing()) {
            String encryptedOAid = AESSecurityHelper.encryptAES(oaidProvider.getOAid());
            // encryptAES returns an empty or null raw value unchanged and returns null when
            // encryption fails, so both cases fall back to the empty string.
            if (!TextUtils.isEmpty(encryptedOAid)) {
                oaid = encryptedOAid;
            }
        }
        return oaid;
    }

    public void init(Context context,String cert) {

        try {
            if(!TextUtils.isEmpty("com.ixlefen.oaid.sdk.OAidProvider")){
                try {
                    // A class that does not implement IYWOAidProvider throws ClassCastException,
                    // which the outer handler catches; if initOAid throws, the provider stays
                    // assigned anyway.
                    oaidProvider = (IYWOAidProvider) Class.forName("com.ixlefen.oaid.sdk.OAidProvider").newInstance();
                    oaidProvider.initOAid(context,cert);
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }else{
                L.e(TAG,"cannot find adName:"+"com.ixlefen.oaid.sdk.OAidProvider"+" in AD ClassMap, Please Check!");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
