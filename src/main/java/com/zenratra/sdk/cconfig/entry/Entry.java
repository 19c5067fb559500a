/*
 * Holds one online parameter as public string fields: key, cached value, default value, entry,
 * group name, type and valid time.
 */
package com.zenratra.sdk.cconfig.entry;

/**
 * 在线参数结构
 */
public class Entry {
    public String key;
    public String value; //缓存参数
    public String defaultValue; //参数默认值
    public String entry;
    public String g_name; //groupName
    public String type; //键值类型
    public String validTime;

    /**
     * Prints every field except defaultValue, and prints validTime without quotes.
     */
    @Override
    public String toString() {
        return "Entry{" +
                "key='" + key + '\'' +
                ", value='" + value + '\'' +
                ", entry='" + entry + '\'' +
                ", g_name='" + g_name + '\'' +
                ", type='" + type + '\'' +
                ", validTime=" + validTime +
                '}';
    }
}
