/*
 * Turns parameter maps into request payloads: an OkHttp form body or a JSON string.
 */
package com.yw.game.sdk.utils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class HttpUtil {

    /**
     * 由参数生成表单请求体
     *
     * @param params Map
     * @return RequestBody
     */
    public static RequestBody buildFormBody(Map<?, ?> params) {
        FormBody.Builder builder = new FormBody.Builder();
        // A null map gives an empty form body.
        if (params != null) {
            for (Map.Entry<?, ?> entry : params.entrySet()) {
                // String.valueOf writes a null key or value as "null"; e.g. {a=1, b=null} encodes
                // as a=1&b=null, in map iteration order.
                builder.add(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
        }
        return builder.build();
    }

    /**
     * 参数转成json字符串
     *
     * @param params HashMap
     * @return String
     */
    public static String map2Json(HashMap<?, ?> params) {
        return new JSONObject(params).toString();
    }
}
