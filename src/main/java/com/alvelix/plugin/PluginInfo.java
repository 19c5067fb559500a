/*
 * Holds fixed constants shared by the plugin: an SDK version string, the flag values 0 (off) and 1
 * (on), two debug switches that are both set to 0, and an ad-platform identifier string.
 */
package com.alvelix.plugin;

public class PluginInfo {

    /**
     *  SDK 版本号
     */
    public static final String      SDK_VERSION             = "270";

    /**
     *  开关,关
     */
    public static final int         PLUGIN_OFF              = 0;

    /**
     *  开关,开
     */
    public static final int         PLUGIN_OPEN             = 1;

    /**
     *  是否开启游戏自带的debug
     */
    public static final int         PLUGIN_GAME_DEBUG       = 0;


    /**
     *  自己加的日志
     */
    public static final int         PLUGIN_MAX_DEBUG       = 0;

    /**
     * 当前SDK的广告平台
     */
    public static final String         PLUGIN_SDK_PLATFORM       = "android_admob";
}
