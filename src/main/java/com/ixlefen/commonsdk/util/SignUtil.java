/*
 * Signs request parameters: a TreeMap copy puts the keys in ascending order whatever the input
 * order, and a null key throws; e.g. {b=2, a=1} with key k hashes a=1&b=2&key=k.
 */
package com.ixlefen.commonsdk.util;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 请求签名：参数按键名升序拼成 k1=v1&k2=v2&key=密钥，再取MD5（小写）
 */
public class SignUtil {

    public static String getSign(HashMap<String, String> params, String key) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            sb.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
        }
        sb.append("key=").append(key);
        return Md5.getMd5(sb.toString());
    }
}
