package com.yw.game.sdk;

public final class R {
    private R(){}

    public static final class string{
        public static final int app_name = 0x7f050000;

        private string(){}
    }
}
