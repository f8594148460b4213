/*
 * Sends asynchronous HTTP requests through one shared OkHttpClient and hands results to an
 * IYWReqCallback as a parsed JSONObject or an error string. Callers may stage extra headers with
 * addHeader, then call doGet, doPost or doPostJson; the staged headers are copied into that one
 * request and cleared before it is enqueued. Every request passes an interceptor that attaches an
 * encrypted device and app description built from YwConfig, so YwConfig's Context must be set
 * before the first request.
 */
package com.yw.game.sdk.http;

import com.yw.game.sdk.YwConfig;
import com.yw.game.sdk.utils.DesUtils;
import com.yw.game.sdk.utils.DeviceUtil;
import com.yw.game.sdk.utils.HttpUtil;
import com.yw.game.sdk.utils.L;
import com.yw.game.sdk.utils.ScreenUtils;
import com.yw.game.sdk.utils.Utils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class YWRequestManager {

    private static final String BASE_URL = "";
    private static final String TAG = YWRequestManager.class.getSimpleName();
    private static YWRequestManager mInstance;
    /**
     * Pending headers for the next request only; null when none are staged. It is shared by all
     * callers of the singleton, so headers added on one thread can attach to a request started on
     * another.
     */
    private Map<String,String> headerMap;
    private OkHttpClient mOkHttpClient;

    /**
     * 构造方法，再初始化时设置OkHttpClient的连接时间、读取时间、写入时间、添加拦截器
     */
    private YWRequestManager(){
        // Interceptors run in the order added: the header interceptor below first, then
        // CatInterceptor. Connect, read and write each time out after 10 seconds, and a timeout
        // reaches onFailure.
        mOkHttpClient = new OkHttpClient().newBuilder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .addInterceptor(
                        new Interceptor() {
                            @Override
                            public Response intercept(Chain chain) throws IOException {
                                // Rebuilt on every request, so the time field and device values
                                // are read fresh for each call.
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("IMEI", DeviceUtil.getNewDeviceId(YwConfig.getInstance().getContext()));
                                    jsonObject.put("versionCode", DeviceUtil.getVersionCode(YwConfig.getInstance().getContext()));
                                    jsonObject.put("versionName", DeviceUtil.getVersionName(YwConfig.getInstance().getContext()));
                                    jsonObject.put("screenHeight", ScreenUtils.getScreenHeight(YwConfig.getInstance().getContext()));
                                    jsonObject.put("screenWidth", ScreenUtils.getScreenWidth(YwConfig.getInstance().getContext()));
                                    jsonObject.put("sdkVersionCode", YwConfig.getInstance().getSdkVersion());
                                    jsonObject.put("systemName", DeviceUtil.getDeviceModel());
                                    jsonObject.put("systemVersion", DeviceUtil.getOSVersion());
                                    jsonObject.put("time", Utils.getCurrentTimestamp());
                                    jsonObject.put("deviceName", DeviceUtil.getDeviceName());
                                    jsonObject.put("deviceId", DeviceUtil.getDeviceId(YwConfig.getInstance().getContext()));
                                    jsonObject.put("isEmulator", Utils.isEmulator(YwConfig.getInstance().getContext()));
                                    jsonObject.put("gamePackageVersion", DeviceUtil.getGamePackageVersion(YwConfig.getInstance().getContext()));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                Request request = chain.request();
                                // systemInfo carries the JSON above, encrypted by
                                // DesUtils.encryptMode with the key from YwConfig. User-Agent is
                                // removed before it is added so exactly one value, from
                                // DeviceUtil, is sent, replacing any User-Agent staged through
                                // addHeader.
                                request = request.newBuilder()
                                        .addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
                                        .addHeader("Accept", "application/json")
                                        .addHeader("systemInfo", DesUtils.encryptMode(jsonObject.toString(),YwConfig.getInstance().getDesKey()))
                                        .removeHeader("User-Agent")
                                        .addHeader("User-Agent", DeviceUtil.getUserAgent(YwConfig.getInstance().getContext()))
                                        .build();
                                return chain.proceed(request);
                            }
                        })
                .addInterceptor(new CatInterceptor())
                .build();
    }

    /**
     * 单例模式获取RequestManager
     * @return RequestManager
     */
    public static YWRequestManager getInstance(){
        // Lazily creates the instance with double-checked locking; the second null test stops two
        // threads that both passed the first test from building two clients.
        if (mInstance == null) {
            synchronized (YWRequestManager.class) {
                if (mInstance == null) {
                    mInstance = new YWRequestManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 清空header
     */
    private void clearHeaderMap(){
        // Setting the field to null, rather than emptying the map, lets the next addHeader start a
        // fresh map.
        if(headerMap != null){
            headerMap = null;
        }
    }

    /**
     * 向Header中添加信息
     * @param key 键
     * @param value 值
     */
    public void addHeader(String key,String value){
        // Adding the same key twice before a request keeps only the last value.
        if(headerMap == null){
            headerMap = new HashMap<>();
        }
        headerMap.put(key, value);
    }

    /**
     * doget异步请求
     * @param url 请求网址
     * @param callback 回调
     */
    public void doGet(String url, IYWReqCallback callback){
        requestGetByAsyn(url, callback);
    }

    /**
     * dopost异步请求
     * @param url 请求网址
     * @param params 参数
     * @param callback 回调
     */
    public void doPost(String url, Map params, IYWReqCallback callback){
        // params must not be null, because the POST path logs params.toString().
        requestPostByAsyn(url, params, callback);
    }

    /**
     * 异步以Json格式请求
     * @param url 请求网址
     * @param params 参数
     * @param callback 回调
     */
    public void doPostJson(String url, HashMap params, IYWReqCallback callback){
        // The map is serialized with HttpUtil.map2Json and sent as a JSON body instead of a form.
        requestPostJsonByAsync(url, params, callback);
    }

    /**
     * 异步GET请求
     * @param url 请求网址
     * @param callback 回调
     */
    private void requestGetByAsyn(String url, final IYWReqCallback callback){
        // Staged headers are copied into the builder here; they are dropped later in call, after
        // the request is built.
        final Request.Builder reqBuilder = new Request.Builder().url(url).get();
        if(headerMap != null && headerMap.size() > 0){
            for(Map.Entry<String,String> entry : headerMap.entrySet()){
                reqBuilder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        Request request = reqBuilder.build();
        L.d(TAG, "======Call URL======:" + url);
        call(request, callback);
    }

    /**
     * 异步POST请求
     * @param url 请求网址
     * @param params 参数
     * @param callback 回调
     */
    private void requestPostByAsyn(String url, Map params, final IYWReqCallback callback){
        Request.Builder reqBuilder = new Request.Builder().url(url).post(HttpUtil.buildFormBody(params));
        if(headerMap != null && headerMap.size() > 0){
            for(Map.Entry<String,String> entry : headerMap.entrySet()){
                reqBuilder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        Request request = reqBuilder.build();
        L.d(TAG, "======Call URL======:" + url);
        L.d(TAG, "======Call DATA======:" + params.toString());
        call(request, callback);
    }

    /**
     * 异步以Json格式请求
     * @param url 网址
     * @param params 参数
     * @param callback 回调
     */
    private void requestPostJsonByAsync(String url, HashMap params, IYWReqCallback callback){
        // The charset-bearing media type makes the JSON string be encoded as UTF-8.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                HttpUtil.map2Json(params));
        Request.Builder reqBuilder = new Request.Builder().url(url).post(body);
        if(headerMap != null && headerMap.size() > 0){
            for(Map.Entry<String,String> entry : headerMap.entrySet()){
                reqBuilder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        Request request = reqBuilder.build();
        L.d(TAG, "======Call URL======:" + url);
        L.d(TAG, "======Call DATA======:" + params.toString());
        call(request, callback);
    }

    /**
     * 发起异步请求
     * @param request 传入的request
     * @param callback 请求结束后的回调
     */
    private void call(Request request, final IYWReqCallback callback){

        // Cleared before enqueueing because the built request already holds its own copy of the
        // headers; this makes staged headers apply to one request only.
        clearHeaderMap();

        // Callbacks run on OkHttp dispatcher threads, not the Android main thread, so callers must
        // post UI work themselves.
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Reached for connection errors, timeouts and calls cancelled by cancelAll; the
                // callback gets the exception's text.
                L.e(TAG, "url:" + call.request().url() + " --- " + e.toString());
                callback.onReqFailed(e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                String json = null;
                // With no body the placeholder text is used; for a 2xx response it then fails to
                // parse and the callback gets "JSONException".
                if(response.body() == null){
                    json = "response body is null";
                }else{
                    // string() reads the entire body into memory and closes it, so the body cannot
                    // be read again.
                    json = response.body().string();
                }

                L.d(TAG, "response success:" + response.request().url() + json);

                // isSuccessful covers codes 200 to 299. Example: a 500 with an HTML page calls
                // onReqFailed with that page's text, while a 200 whose body is a JSON array still
                // fails with "JSONException" because only an object is accepted.
                if(response.isSuccessful()){
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        callback.onReqSuccess(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onReqFailed("JSONException");
                    }
                }else{
                    L.e(TAG, "reponse failed:" + json);
                    callback.onReqFailed(json);
                }
            }
        });
    }

    /**
     * 取消所有异步请求
     */
    public void cancelAll(){
        // Cancels queued and running calls on this client, whose callbacks then go to onFailure,
        // and drops any staged headers.
        mOkHttpClient.dispatcher().cancelAll();
        clearHeaderMap();
    }

}
