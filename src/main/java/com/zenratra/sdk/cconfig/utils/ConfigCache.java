/*
 * Keeps remote-config state in a CacheUtils store behind one shared instance. init must run first,
 * because every other method uses the static cacheUtils it sets and would throw
 * NullPointerException while it is null. Per-key entries and the whole SqlitTableKey are stored
 * under the eas_cc_ prefix. Operation values and their key list are stored under operation_.
 * Request bookkeeping is kept under fixed names: last success time, option version, request
 * frequency and debug flag.
 */
package com.zenratra.sdk.cconfig.utils;

import android.content.Context;

import com.zenratra.sdk.cconfig.entry.Entry;
import com.zenratra.sdk.cconfig.entry.SqlitTableKey;
import com.zenratra.utils.CacheUtils;

import java.util.ArrayList;

public class ConfigCache {

    private static final ConfigCache INSTANCE = new ConfigCache();

    private static CacheUtils cacheUtils;

    private static final String configKey="eas_cc_";

    private static final String opeKey="operation_";


    private static final String LAST_REQUEST_SUCCESS_TIME = "cconfig_sp_request_sucesstime"; //配置成功获取时间


    private static final String  LAST_OPERATION_NUM = "cconfig_sp_last_optversion"; //最新的配置版本

    private static final String  REQUEST_FREQUENCY = "cconfig_sp_reqfrequency"; //请求频率

    private static final String  REQUEST_DEBUG = "cconfig_sp_request_debug"; //debug

    private ConfigCache() {
    }

    public static ConfigCache getInstance() {
        return INSTANCE;
    }

    /**
     * Only the first call, while cacheUtils is null, does anything. It writes the first start time
     * in seconds once, treating a stored 0 as unset, so later launches keep the original value.
     */
    public void init(Context context){
        if (cacheUtils == null) {
            cacheUtils=CacheUtils.get(context);

            long time =cacheUtils.getLong("abtest_first_start_time",0);
            if(time==0){
                time=System.currentTimeMillis()/1000;
                cacheUtils.putLong("abtest_first_start_time",time);
            }
            YLog.d("YFRemoteConfig [ConfigCache] 初始化打印在线参数首次启动时间:"+time);
        }
    }

    public void putEntry(String key, Entry entry){
        // The prefix keeps entry keys apart from operation keys; key "a" is stored as "eas_cc_a".
        key=configKey+key;
        YLog.d("YFRemoteConfig [ConfigCache] 缓存在线参数:"+key);
        cacheUtils.putObject(key,entry);
    }
    public Entry getEntry(String key){
        key=configKey+key;
        Entry entry= (Entry)cacheUtils.getObject(key);
        YLog.d("YFRemoteConfig [ConfigCache] 获取在线参数:"+key);
        return entry;
    }

    public void putUpdateTime(){
        // Stored in seconds, not milliseconds, like the first start time written by init.
        long time=System.currentTimeMillis()/1000;
        YLog.d("YFRemoteConfig [ConfigCache] 记录请求成功时间:"+time);
        cacheUtils.putLong(LAST_REQUEST_SUCCESS_TIME,time);
    }
    public long getUpdateTime(){
        return cacheUtils.getLong(LAST_REQUEST_SUCCESS_TIME,0);
    }

    public void putOptVersion(long num){
        cacheUtils.putLong(LAST_OPERATION_NUM,num);
    }

    public long getOptVersion(){
        // Uses the getLong overload without a default, unlike the other long getters here.
        return cacheUtils.getLong(LAST_OPERATION_NUM);
    }

    public void putReqfrequency(long  num){
        cacheUtils.putLong(REQUEST_FREQUENCY,num);
    }
    public long getReqfrequency(){
        long lo= cacheUtils.getLong(REQUEST_FREQUENCY,0);
        // Clamps to a minimum of 10: a missing value read as 0, or a stored 5, returns 10, while
        // 60 returns 60.
        if(lo<=10){
            lo=10;
        }
        return lo;
    }

    public void putOperationKeys(ArrayList<String> list){
        cacheUtils.putObject( opeKey+"allkey",list);
    }

    public ArrayList<String> getOperationKeys(){
        // Unchecked cast of the object that putOperationKeys stored under operation_allkey.
        return (ArrayList<String>)cacheUtils.getObject(opeKey+"allkey");
    }

    public void putOptString(String key,String value){
        key=opeKey+key;
        YLog.d("YFRemoteConfig [ConfigCache] 缓存运营参数:"+key);
        // Stored as a plain string with put rather than putObject, and read back with getString in
        // getOptString.
        cacheUtils.put(key,value);
    }

    public String getOptString(String key){
        key=opeKey+key;
        String string=cacheUtils.getString(key);
        YLog.d("YFRemoteConfig [ConfigCache] 获取运营参数:"+key);
        return string;
    }

    public void putDebug(long debug){
        cacheUtils.putLong(REQUEST_DEBUG,debug);
    }

    public long getDebug(){
        return cacheUtils.getLong(REQUEST_DEBUG,0);
    }

    public void putSqlitTableKey(SqlitTableKey key){
        YLog.d("YFRemoteConfig [ConfigCache] 缓存整份在线参数:"+ configKey+"SqlitTableKey");
        // Shares the eas_cc_ prefix with per-key entries under the fixed name SqlitTableKey.
        cacheUtils.putObject(configKey+"SqlitTableKey",key);
    }

    public SqlitTableKey getSqlitTableKey(){
        SqlitTableKey  key=(SqlitTableKey)cacheUtils.getObject(configKey+"SqlitTableKey");
        YLog.d("YFRemoteConfig [ConfigCache] 获取在整份线参数:"+ configKey+"SqlitTableKey");
        return key;
    }

}
