/*
 * Stand-in for the game engine's Lua bridge (Cocos2d-x). No Lua VM runs here, so there is no Lua
 * stack to report.
 */
package org.cocos2dx.lib;

public class Cocos2dxLuaJavaBridge {

    public static String getLuaTraceback() {
        return "";
    }
}
