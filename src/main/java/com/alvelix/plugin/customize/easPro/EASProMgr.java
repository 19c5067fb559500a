/*
 * Wraps the YFDataAgent analytics client and the YFRemoteConfig remote-config client behind one
 * lazily created instance. onApploctionCreated must run first: it turns on debug logging, starts
 * the data agent, sets up remote config with automatic updates off, registers a listener that
 * activates each fetched config, starts config init and then begins a region lookup. Callers pass
 * JSON strings to postEvent and postEventByUser. These copy the top-level keys into a map and
 * forward it to the track calls. The region is cached through SPUtils, and m_IsLoadRegin allows
 * only one lookup to be pending at a time.
 */
package com.alvelix.plugin.customize.easPro;

import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.zenratra.sdk.cconfig.RemoteConfigSettings;
import com.zenratra.sdk.cconfig.YFRemoteConfig;
import com.zenratra.sdk.cconfig.listener.ConfigStatusChangedListener;
import com.zenratra.sdk.cconfig.utils.YLog;
import com.zenratra.sdk.dataacqu.YFDataAgent;
import com.zenratra.sdk.dataacqu.listener.AcquInitCallBack;
import com.zenratra.sdk.dataacqu.listener.RegionCallback;
import com.zenratra.sdk.dataacqu.utils.DataUtil;
import com.zenratra.utils.CacheUtils;
import com.alvelix.plugin.PluginMgr;
import com.alvelix.plugin.system.EventSystem;
import com.alvelix.plugin.utility.LogUtils;
import com.alvelix.plugin.utility.ParseUtils;
import com.alvelix.plugin.utility.SPUtils;
import com.alvelix.plugin.utility.Utility;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class EASProMgr
{

    private static EASProMgr instance;
    /**
     * Set to true by the config listener once fetched values have been activated.
     */
    private boolean isActive = false;
    /**
     * True while a region request is pending; either callback clears it, so a failed lookup can be
     * retried.
     */
    private boolean m_IsLoadRegin=false;

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static EASProMgr getInstance() {
        if(instance == null){
            instance = new EASProMgr();
        }
        return instance;
    }

    String KEY_FCM_TOKEN = "tg_eas_fcm_token";


    /**
     * A value that ParseUtils treats as blank is returned as the empty string.
     */
    public String GetConfigValue(String key){
        String value =  YFRemoteConfig.getInstance().getConfigValue(key);
        if (ParseUtils.isBlankString(value)) value ="";
        return value;
    }


    /**
     * Expects a JSON object with a string "event_id", e.g. {"event_id":"level_end","level":3}
     * becomes trackEvents("level_end", {level=3}). Only top-level keys are copied; nested objects
     * and arrays are passed on as the JSONObject or JSONArray that obj.get returns. Invalid JSON
     * or a non-string event_id throws inside the try: nothing is sent and the error is logged.
     */
    public void postEvent(String event){
        try {
            JSONObject obj = new JSONObject(event);
            LogUtils.getInstance().Log_Event(" - event - " + obj.toString());
            Map<String, Object> map = new HashMap<>();
            Iterator keys = obj.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                if (key != null) map.put(key, obj.get(key));
            }
            if (map.containsKey("event_id")) {
                String event_id = (String) map.get("event_id");
                // Removed so the event name is not also sent as a property.
                map.remove("event_id");
                trackEvents(event_id, map);
            } else {
                LogUtils.getInstance().Log_Event(" 错误！！！！不存在event_id " + obj.toString());
            }
        }catch (Exception e){
            LogUtils.getInstance().Log_Event(" 错误！！！！ " + event + " : " + e);
        }
    };

    /**
     * Uses the same flattening as postEvent but needs no event_id, and sends every key to
     * trackUserSet, which overwrites those user properties.
     */
    public void postEventByUser(String event){
        Map<String, Object> map =null;
        try {
            JSONObject obj = new JSONObject(event);
            LogUtils.getInstance().Log_Event(" - user - " + obj.toString());
            map = new HashMap<>();
            Iterator keys = obj.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                if (key != null) map.put(key, obj.get(key));
            }
            trackUserSet(map);
        }catch (Exception e){
            e.printStackTrace();
        }
    };


    public void activeFetchConfig(){
        YFRemoteConfig.getInstance().activeFetchConfig();
    }



    public void onIntent(Intent intent) {
    }

    public void onApploctionCreated(Application application) {

        //第一步: Log
        try {
            if (Utility.isDebug(application)) {
                YLog.setDebug(true);//设置日志打印开关
                YFDataAgent.setLogSwitch(true);//是否开启sdk内部log开关,true打开,false关闭
            }
            //第二步:SDK初始化
            YFDataAgent.init(application, new AcquInitCallBack() {
                @Override
                public void onInitFailed(String s) {
                    LogUtils.getInstance().Log_EASPro( " 初始化失败 s = " + s );
                }

                @Override
                public void onInitSuccess() {
                    LogUtils.getInstance().Log_EASPro( " 初始化成功 " );
                    // Signals EventSystem with code 1045 and an empty payload once the agent is
                    // ready.
                    EventSystem.getInstance().onReceiveEvent( 1045,"" );
                }
            });
            // With automatic updates off, fetched values are applied only by activeFetchConfig,
            // which the listener below calls.
            RemoteConfigSettings  configSettings =new RemoteConfigSettings.Builder()
                    .setAutoUpdateModeEnabled(false)
                    .build();
            YFRemoteConfig.getInstance().setConfigSettings(configSettings);

            ConfigStatusChangedListener configStatusChangedListener = new ConfigStatusChangedListener()
            {
                @Override
                public void onActiveComplete()
                {
                    //在线参数激活成功(从网络拉取数据本地激活成功,可立即读取云端值)
                    LogUtils.getInstance().Log_EASPro( "在线参数 " +"onActiveComplete ");
                    isActive = true;
                }

                @Override
                public void onFetchComplete()
                {
                    LogUtils.getInstance().Log_EASPro( "在线参数 " +"手动激活成功onFetchComplete ");
                    // Activates each fetched config at once instead of waiting for a caller to
                    // invoke activeFetchConfig.
                    YFRemoteConfig.getInstance().activeFetchConfig();
                }
            };
            // 加载在线参数回调
            YFRemoteConfig.getInstance().setOnNewConfigfecthed(configStatusChangedListener);

            //第三步:在线参数初始化
            YFRemoteConfig.getInstance().initCofig(application);
        }catch (Exception e){
        }
        // Called outside the try, so the region lookup starts even if SDK setup threw.
        getRegoin();
    };

    public void setLoginAccount(String account, String password){
        YFDataAgent.setLoginAccount(account, password);
    }

    public void setABTestEnble(){
        YFRemoteConfig.getInstance().initABTest(PluginMgr.getInstance());
    }

    public void setABTestOnNewConfigfecthed()
    {

    }


    public void setToken(String token){

    }

    public void abTesttranEven(String abTestExperiment){
        // The experiment path is forwarded only when it is non-empty.
        String even = YFRemoteConfig.getInstance().getExperimentPath(abTestExperiment);
        if(!TextUtils.isEmpty(even)){
            YFDataAgent.abTesttranEven(even);
        }
    }


    public String getABTestValue(String abTestKey)
    {
        String value = "";
        // The empty string is passed as the fallback for an unknown key.
        value = YFRemoteConfig.getInstance().getABTestValue(abTestKey,value);
        LogUtils.getInstance().Log_EASPro( " ABTest = " + abTestKey + " value = " + value );
        return value;
    }

    /***
     * 获取缓存中的 __did
     * @return default:""
     */
    public String Get__did(){
        //获得缓存
        CacheUtils cache = DataUtil.getCache();
        // A missing cache or a missing "__did" entry both give the empty string.
        if(cache!=null){
            String _did = cache.getString("__did");
            if(_did==null) _did="";
            return _did;
        }
        return "";
    }



    /***
     * 获取国家代码
     * @return default:"" OK="CN"
     */
    public String getRegoin(){

        // A stored region is returned at once. Otherwise the method starts an asynchronous lookup
        // and returns "" for now; a call after onRegSuccess finds the saved value.
        String region = SPUtils.getInstance().getRegion();
        if(!TextUtils.isEmpty(region))  return region;

        // Example: the first call returns "" and starts a request; a second call while that
        // request is pending also returns "" but starts no new request.
        if(this.m_IsLoadRegin) return "";
        this.m_IsLoadRegin = true;

        YFDataAgent.getRegion(new RegionCallback() {
            @Override
            public void onRegFailed(String s) {
                m_IsLoadRegin=false;
            }

            @Override
            public void onRegSuccess(String s) {
                m_IsLoadRegin=false;
                LogUtils.getInstance().Log_Event( " 获取在线国家编码 = "+ s );
                SPUtils.getInstance().setRegion(s);
            }
        });
      return "";
    }

    public void setExitTime(int value){
        YFDataAgent.setExitTime(value);
    }

    /***
     * 覆盖式上传
     * @param properties
     */
    public void trackUserSet(Map<String,Object> properties){
        YFDataAgent.trackUserSet(properties);
    }

    /***
     *首次新增
     * @param properties
     */
    public void  trackUserSetOnce(Map<String, Object> properties){
        YFDataAgent.trackUserSetOnce(properties);
    }

    /***
     *数值型累加
     * @param properties
     */
    public void trackUserAdd(Map<String,Object> properties){
        YFDataAgent.trackUserAdd(properties);
    }





    public void trackEvents(String eventName, Map<String, Object> properties){
        try {
            // Exceptions from the agent are printed here and not passed to the caller.
            YFDataAgent.trackEvents(eventName, properties);
        }catch (Exception e){
            e.printStackTrace();
        }
    }




}
