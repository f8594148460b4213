package com.yw.game.sdk.qimei;

import android.content.Context;
import android.text.TextUtils;

import com.yw.game.sdk.utils.AESSecurityHelper;
import com.yw.game.sdk.utils.ChannelSDKUtils;
import com.yw.game.sdk.utils.L;

public class YWQimeiProvider {
    private static final String TAG = YWQimeiProvider.class.getSimpleName();
    private static YWQimeiProvider instance;

    private IYWQimeiProvider iywadProvider = null;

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

    private boolean checkApi() {
        return iywadProvider == null;
    }

    public String getQimei() {
        String qu16 = "-1";
        if (!checkApi()) {
            String adChannelId = iywadProvider.getQ16();
            String desEncodeQu16 = AESSecurityHelper.encryptAES(adChannelId);
            if (!TextUtils.isEmpty(desEncodeQu16)) {
                qu16 = desEncodeQu16;
            }
        }
        return qu16;
    }

    public String getQimei36(){
        String q36 = "-1";
        if (!checkApi()) {
            String Q36 = iywadProvider.getQ36();
            String desEncodeQimei36 = AESSecurityHelper.encryptAES(Q36);
            if (!TextUtils.isEmpty(desEncodeQimei36)) {
                q36 = desEncodeQimei36;
            }
        }
        return q36;
    }

    public void getQimeiDispatch(IYWQimeiCallBack callBack) {
        if (!checkApi()) {
            iywadProvider.getQImeiDispatch(callBack);
        }
    }




    public void init(Context context) {

        try {
            if(!TextUtils.isEmpty("com.ixlefen.qimei.sdk.QimeiProvider")){
                try {
                iywadProvider = (IYWQimeiProvider) Class.forName("com.ixlefen.qimei.sdk.QimeiProvider").newInstance();
                String adChannelId = String.valueOf(ChannelSDKUtils.getSubChannelId(context));
                iywadProvider.initQImei(context,adChannelId);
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
