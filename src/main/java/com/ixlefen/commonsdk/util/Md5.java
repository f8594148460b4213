/*
 * Computes an MD5 digest and writes it as a lowercase hex string; the varargs overload joins its
 * arguments and passes them to the single-string version.
 */
package com.ixlefen.commonsdk.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5 {

    public static String getMd5(String password) {
        String result = null;
        try {
            // 得到一个信息摘要器
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so non-ASCII text can hash differently
            // under another charset.
            byte[] buffer = digest.digest(password.getBytes());// 把每一个byte做一个与运算 0xff;
            StringBuffer sb = new StringBuffer("");
            for (byte b : buffer) {
                // 与运算
                int number = b & 0xff;
                String sResult = Integer.toHexString(number);
                // Pads values below 16 so every byte gives two characters: byte 10 becomes "0a",
                // and byte -1 masks to 255 and becomes "ff"; 16 bytes yield 32 characters.
                if (number < 16) {
                    sb.append("0");
                }
                // 把转换的值添加到StringBuffer.
                sb.append(sResult);
            }
            result = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * MD5加密方法，参数是加密参数列表
     * 
     * @param orgiArray
     *            加密参数列表
     * @return MD5加密后的值
     */
    public static String getMd5(String... orgiArray) {
        StringBuilder sBuilder = new StringBuilder();
        // No separator is added, so ("ab","c") and ("a","bc") produce the same hash.
        for (String data : orgiArray) {
            sBuilder.append(data);
        }
        return getMd5(sBuilder.toString());
    }
}
