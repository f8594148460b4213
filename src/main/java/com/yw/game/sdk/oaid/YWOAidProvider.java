package com.yw.game.sdk.oaid;

import android.content.Context;
import android.text.TextUtils;

import com.yw.game.sdk.utils.AESSecurityHelper;
import com.yw.game.sdk.utils.L;

public class YWOAidProvider {
    private static final String TAG = YWOAidProvider.class.getSimpleName();
    private static YWOAidProvider instance;

    private IYWOAidProvider iywoAidProvider = null;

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

    private boolean checkApi() {
        return iywoAidProvider == null;
    }

    public String getOAid() {
        String oaid = "";
        if (!checkApi()) {
            String desEncodeOAid = AESSecurityHelper.encryptAES(iywoAidProvider.getOAid());
            if (!TextUtils.isEmpty(desEncodeOAid)) {
                oaid = desEncodeOAid;
            }
        }
        return oaid;
    }

    public void init(Context context,String appId) {

        try {
            if(!TextUtils.isEmpty("com.ixlefen.oaid.sdk.OAidProvider")){
                try {
                    iywoAidProvider = (IYWOAidProvider) Class.forName("com.ixlefen.oaid.sdk.OAidProvider").newInstance();
                    iywoAidProvider.initOAid(context,appId);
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
