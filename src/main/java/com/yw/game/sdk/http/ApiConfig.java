/*
 * Builds absolute endpoint URLs by joining a host chosen at call time with a fixed path. init
 * stores the Activity and reads the debug flag from manifest meta-data, and every getter consults
 * that static state, so init must run before URLs are built. Four host selectors exist: the main
 * one also picks an alternate release host by channel and needs the Activity, while the V2, V3 and
 * ad selectors depend only on the debug flag.
 */
package com.yw.game.sdk.http;

import android.app.Activity;

import com.yw.game.sdk.utils.ChannelUtil;
import com.yw.game.sdk.utils.Utils;

/**
 * 请求Api
 */
public class ApiConfig {

    /**
     * Set only by init; getBaseDomain returns an empty host while it is null in release mode.
     */
    private static Activity mActivity;

    /**
     * Stays false until init reads the yw_debug_mode meta-data flag, so V2, V3 and ad URLs built
     * before init use the release hosts.
     */
    private static boolean isDebug = false;


    //-------------------------------------------------------正式环境---------------------------------------------------
    //正式域名
    private static final String RELEASE_BASE_DOMAIN = "https://api.example";
    private static final String RELEASE_TENCENT_BASE_DOAMIN = "https://api-alt.example";
    private static final String RELEASE_BASE_DOMAIN_AD = "https://ad.example";

    //-------------------------------------------------------测试环境---------------------------------------------------
    //测试域名
    private static final String DEBUG_BASE_DOMAIN = "https://test-api.example";
    private static final String DEBUG_BASE_DOMAIN_AD = "https://test-ad.example";

    private static final String API_INIT = "/initialize";
    private static final String API_LOGIN = "/account/bind?mode=record";
    private static final String API_GET_PAY_PARAM = "/charge?mode=record";
    private static final String API_CHECK_PAY = "/chargeCheck?mode=record";
    private static final String API_YIN_YONG_BAO_PAY_PARAM = "/charge?mode=preOrder";
    private static final String API_YIN_YONG_BAO_CHECK_PAY = "/chargeCheck?mode=notify";
    private static final String API_SEND_ROLE = "/role";
    private static final String API_CHECK_TIME_HUAWEI = "/HuaweiRealName/checkTime";
    private static final String API_AD_INIT_PROCESS = "/Home/ProcessInit/index";
    private static final String API_OAID_CERT = "/sdkCert/getCertInfo";
    private static final String API_HUAWEI_SUB_IAP = "/huaweisubiap/notify";
    private static final String API_APP_DEVICE_INFO = "/ywDevice/info";
    private static final String API_APP_CRASH_REPORT = "/Report/crashReport";
    private static final String API_APP_DEVICE_LOG = "/ywDevice/log";
    private static final String API_BANLANCE_PARAM = "/chargeCheck?mode=getBalance";
    //设置实名信息
    private static final String API_REAL_NAME = "/GovRealName/setRealName";
    //检验消费能力
    private static final String API_CHECK_CONSUME = "/GovRealName/checkConsume";
    //获取剩余限制次数
    private static final String API_LIMIT_TIME_GET = "/GovRealName/getTime";
    //累加使用次数
    private static final String API_LIMIT_TIME_ADD = "/GovRealName/addTime";
    //上报华为推送token
    private static final String API_HUAWEI_PUSH_BIND = "/push/huaweiBind";
    //二次实名认证
    private static final String API_HUAWEI_CHECK = "/preventpeople/check";
    //设备数据上报
    private static final String API_REPORT_DATA_DEVICE = "/device";
    //获取服务器时间
    private static final String API_SERVER_TIME = "/Home/YwSDK/getServerTime";

    /**
     * Debug mode wins over channel: with the flag set the test host is returned even for a YSDK
     * channel. In release mode a null Activity yields an empty string, so for example getInitUrl
     * returns just the path /initialize.
     */
    private static String getBaseDomain() {
        if (isDebug) {
            return DEBUG_BASE_DOMAIN;
        }else {
            if (mActivity != null) {
                // The channel check runs on every call, not cached, using the Activity stored by
                // init.
                if (ChannelUtil.isYSDK(mActivity)) {
                    return RELEASE_TENCENT_BASE_DOAMIN;
                }
                return RELEASE_BASE_DOMAIN;
            }
        }
        return "";
    }

    /**
     * Uses its own host pair and ignores the Activity; only getServerTime is built on it.
     */
    private static String getBaseDomainV2() {
        if (isDebug) {
            return "https://test-sdk.example";
        }else {
            return "https://sdk.example";
        }
    }

    /**
     * Same hosts as the non-YSDK branch of getBaseDomain, but it never checks the channel and
     * needs no Activity, so endpoints built on it stay on the main release host for YSDK channels
     * too.
     */
    private static String getBaseDomainV3(){
        if (isDebug) {
            return DEBUG_BASE_DOMAIN;
        }else {
            return RELEASE_BASE_DOMAIN;
        }
    }

    //广告平台接口
    private static String getBaseDomainAD() {
        // Separate ad-platform host pair, used only by getADInitConfig.
        if (isDebug) {
            return DEBUG_BASE_DOMAIN_AD;
        }else {
            return RELEASE_BASE_DOMAIN_AD;
        }
    }

    /**
     * Call before any getter; calling again replaces the stored Activity and re-reads the debug
     * flag from it.
     */
    public static void init(Activity activity) {
        mActivity = activity;
        // mActivity must be assigned first because the meta-data is read through it.
        isDebug = Utils.getMetaBoolean(mActivity, "yw_debug_mode");
    }

    /**
     * Getters built on getBaseDomain (init, login, pay, role, crash report, balance, device report
     * and others) switch to the alternate host for YSDK channels; those built on getBaseDomainV3
     * do not.
     */
    public static String getInitUrl() {
        return getBaseDomain() + API_INIT;
    }

    public static String getLoginUrl() {
        return getBaseDomain() + API_LOGIN;
    }

    public static String getPayParam() {
        return getBaseDomain() + API_GET_PAY_PARAM;
    }

    public static String getApiCheckPay() {
        return getBaseDomain() + API_CHECK_PAY;
    }

    public static String getYinYongBaoPayParam() {
        return getBaseDomain() + API_YIN_YONG_BAO_PAY_PARAM;
    }

    public static String getApiYinYongBaoCheckPay() {
        return getBaseDomain() + API_YIN_YONG_BAO_CHECK_PAY;
    }

    public static String getSendRoleUrl() {
        return getBaseDomain() + API_SEND_ROLE;
    }

    public static String getHuaweiApiCheckTime() {
        return getBaseDomain() + API_CHECK_TIME_HUAWEI;
    }

    public static String getOaidCertUrl() {
        return getBaseDomainV3() + API_OAID_CERT;
    }

    public static String getADInitConfig() {
        return getBaseDomainAD() + API_AD_INIT_PROCESS;
    }

    public static String getHuaweiSubIapUrl() {
        return getBaseDomain() + API_HUAWEI_SUB_IAP;
    }

    public static String getDeviceInfo() {
        return getBaseDomainV3() + API_APP_DEVICE_INFO;
    }


    public static String getCrashReport() {
        return getBaseDomain() + API_APP_CRASH_REPORT;
    }

    public static String getDeviceLog() {
        return getBaseDomainV3() + API_APP_DEVICE_LOG;
    }

    public static String getBanlanceParam() {
        return getBaseDomain() + API_BANLANCE_PARAM;
    }
    //设置实名信息
    public static String getRealName(){
        return getBaseDomainV3() + API_REAL_NAME;
    }

    //检验消费能力
    public static String getCheckConsume(){
        return getBaseDomainV3() + API_CHECK_CONSUME;
    }

    //获取剩余限制次数
    public static String getLimitTimeGet(){
        return getBaseDomainV3() + API_LIMIT_TIME_GET;
    }

    //累加使用次数
    public static String getLimitTimeAdd(){
        return getBaseDomainV3() + API_LIMIT_TIME_ADD;
    }

    //上报华为推送token
    public static String getHuaweiPushBind(){
        return getBaseDomainV3() + API_HUAWEI_PUSH_BIND;
    }

    //二次实名认证
    public static String getHuaweiCheck(){
        return getBaseDomainV3() + API_HUAWEI_CHECK;
    }

    //设备数据上报
    public static String getReportDataUrl() {
        // Device data report uses getBaseDomain, unlike the device info and device log endpoints,
        // which use getBaseDomainV3.
        return getBaseDomain() + API_REPORT_DATA_DEVICE;
    }

    //获取服务器时间
    public static String getServerTime() {
        return getBaseDomainV2() + API_SERVER_TIME;
    }
}
