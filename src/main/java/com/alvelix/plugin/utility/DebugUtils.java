/*
 * Debug log lines with a caller's tag.
 */
package com.alvelix.plugin.utility;

/**
 * Sends a tagged message straight to LogUtils.Log_xxxx, which writes it at Android debug level
 * under that tag.
 */
public class DebugUtils {
    private static DebugUtils instance = null;

    public static DebugUtils getInstance() {
        if (instance == null) {
            instance = new DebugUtils();
        }
        return instance;
    }

    public void Log(String tag, String msg) {
        LogUtils.getInstance().Log_xxxx(tag, msg);
    }
}
