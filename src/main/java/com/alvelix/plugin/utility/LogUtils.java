/*
 * The plug-in's log, one tag per part.
 */
package com.alvelix.plugin.utility;

import android.util.Log;

/**
 * Every method ends in Log_xxxx, which writes at Android debug level. The named methods only fix
 * the tag, so Log_ADS("x") logs "x" under tag "ADS". One instance is made on first use.
 */
public class LogUtils {
    private static LogUtils instance = null;

    public static LogUtils getInstance() {
        if (instance == null) {
            instance = new LogUtils();
        }
        return instance;
    }

    public void Log_xxxx(String tag, String msg) {
        Log.d(tag, msg);
    }

    /**
     * MultiAdUnitsMgr writes its MAX ad unit messages through this tag.
     */
    public void Log_ADS(String msg) {
        Log_xxxx("ADS", msg);
    }

    public void Log_ADS_Admob(String msg) {
        Log_xxxx("ADS_Admob", msg);
    }

    public void Log_AIHelp(String msg) {
        Log_xxxx("AIHelp", msg);
    }

    public void Log_CloudStorage(String msg) {
        Log_xxxx("CloudStorage", msg);
    }

    public void Log_EASPro(String msg) {
        Log_xxxx("EASPro", msg);
    }

    public void Log_Event(String msg) {
        Log_xxxx("Event", msg);
    }

    public void Log_Push(String msg) {
        Log_xxxx("Push", msg);
    }
}
