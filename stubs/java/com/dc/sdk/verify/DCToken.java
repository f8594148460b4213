/*
 * Stand-in for the bellalia channel's SDK (com.dc.sdk): the login result DCPlatform hands to
 * onLoginResult. It holds the values it is built with.
 */
package com.dc.sdk.verify;

public class DCToken {
    private final String userID;
    private final String realNameInfo;
    private final String sign;
    private final String exInfo;

    public DCToken(String userID, String realNameInfo, String sign, String exInfo) {
        this.userID = userID;
        this.realNameInfo = realNameInfo;
        this.sign = sign;
        this.exInfo = exInfo;
    }

    public String getUserID() {
        return userID;
    }

    public String getRealNameInfo() {
        return realNameInfo;
    }

    public String getSign() {
        return sign;
    }

    public String getExInfo() {
        return exInfo;
    }
}
