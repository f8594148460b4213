/*
 * Keeps process-wide player and session values as static fields of the Application subclass, so
 * any code can read or set them without holding an instance. The values are the channel user id,
 * age, open id, game id, token, adult and abroad flags, visitor and real-name flags, a first-in
 * flag and charge info. On creation the parent application is set up first, and then the
 * application context is handed to YwConfig.
 */
package com.ixlefen;

import com.yw.game.sdk.YwConfig;
import com.yw.game.sdk.utils.Utils;
import com.yw.game.union.ChannelApplication;

public class YWCommonApplication extends ChannelApplication {
   /**
    * Four strings start out non-null (this one, openId, gameId and chargeInfo). age, token,
    * isAdult and isAbroad have no initializer, so they read as null until a setter runs.
    */
   private static String channelUserId = "";
   private static String age;
   private static String openId = "";
   private static String gameId = "";
   private static String token;
   /**
    * isAdult and isAbroad are stored as raw strings; nothing here parses them, so callers decide
    * what their values mean.
    */
   private static String isAdult;
   private static String isAbroad;
   private static boolean isVisitor;
   private static boolean isRealName;
   /**
    * This is the only flag that starts true, and it stays true until setIsFirstIn(false) is
    * called.
    */
   private static boolean isFirstIn = true;
   private static String chargeInfo = "";

   public static String getAge() {
      return age;
   }

   public static String getChannelUserId() {
      return channelUserId;
   }

   public static String getChargeInfo() {
      return chargeInfo;
   }

   public static String getGameId() {
      return gameId;
   }


   public static String getIsAbroad() {
      return isAbroad;
   }

   public static String getIsAdult() {
      return isAdult;
   }

   public static boolean getIsVisitor() {
      return isVisitor;
   }

   public static String getOpenId() {
      return openId;
   }

   public static String getToken() {
      return token;
   }

   public static boolean isIsFirstIn() {
      return isFirstIn;
   }

   public static boolean isIsRealName() {
      return isRealName;
   }

   public static void setAge(String age) {
      YWCommonApplication.age = age;
   }


   public static void setChannelUserId(String channelUserId) {
      YWCommonApplication.channelUserId = channelUserId;
   }

   public static void setChargeInfo(String chargeInfo) {
      YWCommonApplication.chargeInfo = chargeInfo;
   }

   public static void setGameId(String gameId) {
      YWCommonApplication.gameId = gameId;
   }

   public static void setIsAbroad(String isAbroad) {
      YWCommonApplication.isAbroad = isAbroad;
   }

   public static void setIsAdult(String isAdult) {
      YWCommonApplication.isAdult = isAdult;
   }

   public static void setIsFirstIn(boolean isFirstIn) {
      YWCommonApplication.isFirstIn = isFirstIn;
   }

   public static void setIsRealName(boolean isRealName) {
      YWCommonApplication.isRealName = isRealName;
   }

   public static void setIsVisitor(boolean isVisitor) {
      YWCommonApplication.isVisitor = isVisitor;
   }

   public static void setOpenId(String openId) {
      YWCommonApplication.openId = openId;
   }

   public static void setToken(String token) {
      YWCommonApplication.token = token;
   }

   @Override
   public void onCreate() {
      super.onCreate();

      Utils.getMetaBoolean(this, "yw_debug_mode");
      // The Application itself is passed, not an Activity, so the context YwConfig keeps is the
      // process-wide one.
      YwConfig.getInstance().setContext(this);

   }
}
