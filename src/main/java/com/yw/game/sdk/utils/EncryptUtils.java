package com.yw.game.sdk.utils;

import android.util.Base64;

import com.ixlefen.commonsdk.util.Md5;

public class EncryptUtils {

    /**
     * Base64编码，不换行
     *
     * @param input byte[]
     * @return byte[]
     */
    public static byte[] base64Encode(byte[] input) {
        return Base64.encode(input, Base64.NO_WRAP);
    }

    /**
     * MD5加密，返回32位十六进制字符串
     *
     * @param data String
     * @return String
     */
    public static String encryptMD5ToString(String data) {
        return Md5.getMd5(data);
    }
}
