/*
 * Encrypts and decrypts strings with Triple DES in CBC mode with PKCS5 padding, using a
 * caller-supplied key and a fixed IV. Encryption URL-encodes the text as UTF-8, encrypts those
 * bytes and returns single-line Base64; decryption runs the steps backwards, so "a b" becomes
 * "a+b" before encryption and comes back as "a b". Any failure, such as a bad key or malformed
 * input, returns null.
 */
package com.yw.game.sdk.utils;

import android.util.Base64;

import java.net.URLDecoder;
import java.net.URLEncoder;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesUtils {
    /**
     * Eight bytes, matching the Triple DES block size that CBC needs for its IV.
     */
    private static final byte[] iv = {0, 0, 0, 0, 0, 0, 0, 0};
    private static final String Algorithm = "DESede"; // 定义 加密算法,可用 DES,DESede,Blowfish

    private static final String encoding = "UTF-8";

    /**
     * 解密
     *
     * @param src 源字符串
     */
    public static String decryptMode(String src, String key) {
        try {
            // 生成密钥
            DESedeKeySpec spec = new DESedeKeySpec(key.getBytes());
            // DESedeKeySpec needs at least 24 key bytes and uses the first 24; a shorter key
            // throws, which is caught, and null is returned.
            SecretKey deskey = SecretKeyFactory.getInstance("desede").generateSecret(spec);
            // 实例化Des对象
            Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
            // 初始化密码组件
            cipher.init(Cipher.DECRYPT_MODE, deskey, new IvParameterSpec(iv));
            // 执行 解密操作
            byte[] decrypted = cipher.doFinal(Base64.decode(src, Base64.DEFAULT));
            // The decrypted bytes are URL-encoded ASCII, so the default charset reads them the
            // same as UTF-8 before URLDecoder restores the original text.
            return URLDecoder.decode(new String(decrypted), encoding);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 加密
     *
     * @param src 源字符串
     */
    public static String encryptMode(String src, String key) {
        try {
            // 生成密钥
            DESedeKeySpec spec = new DESedeKeySpec(key.getBytes());
            SecretKey deskey = SecretKeyFactory.getInstance("desede").generateSecret(spec);
            // 实例化Des对象
            Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
            // 初始化密码组件
            cipher.init(Cipher.ENCRYPT_MODE, deskey, new IvParameterSpec(iv));
            // 执行 加密操作
            byte[] encode = URLEncoder.encode(src, encoding).getBytes(encoding);
            byte[] encrypted = cipher.doFinal(encode);
            // Stripping newlines keeps long output on one line; Base64.decode in decryptMode
            // accepts it either way.
            return Base64.encodeToString(encrypted, Base64.DEFAULT).replace("\n", "");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
