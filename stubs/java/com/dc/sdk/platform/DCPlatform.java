/*
 * Stand-in for the bellalia channel's SDK (com.dc.sdk): sign-in and billing. No channel service
 * can be reached here, so login signs in a local player kept on this device and pay never
 * charges. Results go to the listener given to init, with the SDK's codes: init 1, login 4,
 * pay 10 (paid) or 11 (not paid).
 */
package com.dc.sdk.platform;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.dc.sdk.PayParams;
import com.dc.sdk.UserExtraData;
import com.dc.sdk.verify.DCToken;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class DCPlatform {
    private static final DCPlatform instance = new DCPlatform();

    /**
     * Only tests set this, to have pay answer paid.
     */
    static boolean paid = false;

    private DCInitListener listener;
    /**
     * The last role data submitted.
     */
    UserExtraData extraData;
    /**
     * The last order handed to pay.
     */
    PayParams payParams;

    public static DCPlatform getInstance() {
        return instance;
    }

    public void init(Activity activity, DCInitListener listener) {
        this.listener = listener;
        listener.onInitResult(1, "init success");
    }

    /**
     * Signs in the local player: a user id made on first login and kept in preferences, so it
     * stays the same across starts.
     */
    public void login(Activity activity) {
        SharedPreferences sp = activity.getSharedPreferences("dc_sdk", Context.MODE_PRIVATE);
        String userId = sp.getString("userId", "");
        if (userId.isEmpty()) {
            userId = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("userId", userId).commit();
        }
        listener.onLoginResult(4, new DCToken(userId, "", md5(userId), ""));
    }

    public void logout() {
        listener.onLogout();
    }

    public void exitSDK(DCExitListener exitListener) {
        exitListener.onGameExit();
    }

    public void pay(Activity activity, PayParams params) {
        payParams = params;
        if (paid) {
            listener.onPayResult(10, "paid");
        } else {
            listener.onPayResult(11, "not paid: no billing service");
        }
    }

    public void submitExtraData(UserExtraData data) {
        extraData = data;
    }

    /**
     * No real-name service here.
     */
    public boolean isRealName() {
        return false;
    }

    public void realNameRegister() {
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes());
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
