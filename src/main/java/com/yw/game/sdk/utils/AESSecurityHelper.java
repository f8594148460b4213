/*
 * Converts strings to and from Base64 text encrypted with AES in CBC mode with PKCS5 padding,
 * using one fixed key and IV held in this class. encryptAES and decryptAES mirror each other, and
 * each catches every exception and returns null instead of throwing.
 */
package com.yw.game.sdk.utils;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESSecurityHelper {
    /**
     * base64解码
     */
    public static byte[] decode(String str) {
        return Base64.decode(str, Base64.DEFAULT);
    }

    /**
     * 16位向量与key
     */
    private static final String iv = "499dd20cf7da8d75";
    /**
     * Both strings become bytes through the default charset; AES needs a 16, 24 or 32 byte key and
     * CBC a 16 byte IV, otherwise Cipher.init throws and the caller returns null.
     */
    private static final String key = "YOUR_AES_KEY_16B";

    /**
     * 使用AES算法,128为模式，解密
     * @param content 加密过的字符串
     * @return 解密后的字符串，失败时返回null
     */
    public static String decryptAES(String content) {
        try {
            byte[] encryptedBytes = decode(content);
            IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes());
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
            byte[] decryptedData = cipher.doFinal(encryptedBytes);
            // trim also strips leading or trailing whitespace that belonged to the plaintext, so
            // such strings do not round-trip exactly.
            String result = new String(decryptedData).trim();
            Log.e("AESSecurityHelper", "AES 解密数据完成");
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * base64编码
     */
    public static String encode(byte[] byteContent) {
        return Base64.encodeToString(byteContent, Base64.DEFAULT);
    }

    /**
     * 使用AES算法,128为模式，对content加密
     * @param content 要加密的字符串
     * @return 加密后的字符串，失败时返回null
     */
    public static String encryptAES(String content) {
        try {
            // Null or empty input is handed back as given rather than encrypted.
            if (TextUtils.isEmpty(content)) {
                return content;
            }
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            byte[] dataBytes = content.getBytes();
            IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes());
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "AES");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
            byte[] encryptedData = cipher.doFinal(dataBytes);
            // Base64.DEFAULT breaks lines every 76 characters; trim drops only the trailing
            // newline, so long results keep their inner line breaks.
            String result = encode(encryptedData).trim();
            Log.e("AESSecurityHelper", "AES 加密数据完成");
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
