/*
 * Maps channel name strings to numeric channel ids, filled once in the constructor, with a String
 * lookup that yields -1 instead of null for unknown names. Several names share one id, so an id
 * cannot be mapped back to a single name.
 */
package com.yw.game.sdk.consts;

import java.util.HashMap;

public class ChannelMap extends HashMap<String,Integer> {

    public ChannelMap() {
        put("360",1);
        put("uc",2);
        put("baidu",3);
        put("mi",4);
        put("yingyongbao",5);
        put("huawei",6);
        put("vivo",7);
        put("oppo",8);
        put("jinli",9);
        put("kupai",10);
        put("lenovo",11);
        put("meizu",12);
        put("yw",13);
        put("bilibili",14);
        put("official",20);
        put("guopan",21);
        put("nubia",22);
        put("huixuan",23);
        put("zhuishu",24);
        put("longgu",25);
        put("youzi",26);
        put("hanfeng", 30);
        put("caohua", 31);
        put("tianyuyou", 33);
        put("57k", 34);
        put("ouwan", 35);//偶玩
        put("huanji", 36);//幻迹
        put("bellalia", 37);//大臣
        put("officialtxvideo", 40);//腾讯视频
        put("officialtxvideo1", 120);//新腾讯视频
        // officialgdt shares id 40 with officialtxvideo.
        put("officialgdt", 40);//广点通
        put("yinwan", 41);//音玩
        put("yinwanyinyongbao",42);//音玩应用宝
        put("newhuixuan",43);
        put("zhiniu",44);//直牛
        put("yidu",45);//一度
        put("huanjigx",48);//幻迹gx
        put("huanjigd",49);//幻迹gd
        put("jingqi",50);
        put("officialhanfeng",52);//韩风官方
        put("yiwan",53);//一玩
        put("ttwanjia",54);
        put("ttyuyin",55);
        put("huanjuyou",56);
        put("yingyongbaogdt",57);//应用宝广点通
        put("xiaoqi",58);
        put("official1",60);
        put("official2",61);
        put("official3",62);
        put("official4",63);
        // official5 and official6 reuse the ids of official1 and official2 (60 and 61).
        put("official5",60);
        put("official6",61);
        put("officialyidu",66);
        put("officialzhiniu",67);
        put("yingyongbao3",68);
        put("officialhuixuan",69);
        put("officialhuixuannew",70);
        put("officialwelfaretoutiao",71);//今日头条
        put("officialwelfaregdt",71);//广点通
        put("officialwelfarekuaishou",71);//快手
        put("officialwelfare2",73);
        put("yingyongbao4",72);
        put("shark",76);
        put("xiaoy",77);
        put("yunding",82);
        put("bytedance1",78);//抖音
        put("bytedance2",78);//抖音
        put("bytedance3",78);//抖音
        put("bytedance4",78);
        put("guopan2",84);
        put("xiaoqi2",85);
        put("leniu",87);//乐牛
        put("kuaishou",88);
        put("gamefan",89);//饭游
        put("yiyuan",90);
        put("8u",92);
        put("aiqu",93);
        put("zao",94);
        put("youlong",96);//游龙
        put("youlong2",98);//游龙双引擎
        put("xuyang",99);
        put("trial",109);
        put("batu",112);
        put("shanqu",118);//闪趣
        put("9917",114);
        put("milu",116);//咪噜游戏
        put("simulation", 888);//模拟器
    }

    /**
     * Overloads rather than overrides HashMap.get(Object): only calls made with a String-typed
     * argument reach it, while a call through a Map or Object reference still returns null for a
     * missing key. Example: get("mi") gives 4, get("MI") gives -1 since keys are case-sensitive.
     */
    public int get(String channelName) {
        if (channelName == null) {
            return -1;
        }
        // Looks the key up twice and unboxes the second result; every value put in the constructor
        // is a non-null int, so a non-null first lookup means the unboxing succeeds.
        return super.get(channelName) != null ? super.get(channelName) : -1;
    }
}
