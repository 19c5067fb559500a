/*
 * Wraps the AIHelp customer-support SDK behind a lazily created singleton. ApplicationInit reads
 * the app key, domain, app id and link host from the app's info strings and starts the SDK. It
 * also registers callbacks: unread-message counts go to EventSystem as event 9220, and clicked
 * links either go to the deep-link manager or raise event 1040. Tags and extra custom data are
 * only stored in fields by UpdateTags and UpdateCustomData(String). They reach the SDK on the next
 * no-argument UpdateCustomData, which ShowRPA calls just before showing the support screen, so
 * they must be set before that call.
 */
package com.alvelix.plugin.customize.AIHelp;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alvelix.plugin.customize.adjust.AdjDeepLinkMgr;
import com.alvelix.plugin.customize.adjust.AdjustMgr;
import com.alvelix.plugin.customize.easPro.EASProMgr;
import com.alvelix.plugin.system.EventSystem;
import com.alvelix.plugin.utility.LogUtils;
import com.alvelix.plugin.utility.ParseUtils;
import com.alvelix.plugin.utility.Utility;

import java.util.Iterator;

import net.aihelp.config.ApiConfig;
import net.aihelp.config.UserConfig;
import net.aihelp.init.AIHelpSupport;
import net.aihelp.ui.listener.OnAIHelpInitializedCallback;
import net.aihelp.ui.listener.OnMessageCountArrivedCallback;
import net.aihelp.ui.listener.OnSpecificUrlClickedCallback;

import org.json.JSONException;
import org.json.JSONObject;

/** AIHelp 接入
 * 执行顺序
 * 1.ApplicationInit 初始化
 * 2.UpdateCustomData 可选  比如激活后，或者登陆后调用
 * 3.ShowRPA 具体显示
 * 4.其他业务逻辑  比如语言/客服tags
 */
public class AIHelpMgr implements OnAIHelpInitializedCallback {

    /**
     * Created by the first getInstance call and reused after that.
     */
    private static AIHelpMgr instance;

    public static AIHelpMgr getInstance() {
        if (instance==null) {
            instance = new AIHelpMgr();
        }
        return instance;
    }

    /**
     * Stays empty until ApplicationInit loads it. Until then no clicked link can match, because
     * isHost never matches an empty URI host.
     */
    private String m_AjHost = "";
    // 客服标签
    String m_Tags = "";
    // 客服高级功能
    JSONObject m_CustomData = null;

    /**
     * Compares the URI host as an exact string, so case matters and the scheme and path are
     * ignored. A null URI or a URI with no host returns false.
     */
    private boolean isHost(Uri uri, String aj_host) {
        if (uri == null) {
            return false;
        }
        String uriHost = uri.getHost();
        if (!TextUtils.isEmpty(uriHost)) {
            return uriHost.equals(aj_host);
        }
        return false;
    }
    // 初始化，并注册未读消息与点击链接回调
    public void ApplicationInit(Context _context) {
        String AIHELP_APPKEY = Utility.getInfoString("STRING_AIHELP_APPKEY");
        String AIHELP_DEMAIN = Utility.getInfoString("STRING_AIHELP_DEMAIN");
        String AIHELP_APPID = Utility.getInfoString("STRING_AIHELP_APPID");
        m_AjHost = Utility.getInfoString("STRING_AJ_HOST");
        // The four values come from the app's info strings. An info string that is missing is
        // passed to the SDK as whatever getInfoString returns for it.
        AIHelpSupport.init(_context, AIHELP_APPKEY, AIHELP_DEMAIN, AIHELP_APPID);
        // Registers this object so that onAIHelpInitialized logs whether the SDK started.
        AIHelpSupport.setOnAIHelpInitializedCallback(this);
        // 注册客服未读消息数量监听
        AIHelpSupport.startUnreadMessageCountPolling(new OnMessageCountArrivedCallback() {
            @Override
            public void onMessageCountArrived(int unReadMsgCount) {
                // 未读消息的数量可以借助这个函数被获取
                EventSystem.getInstance().onReceiveEvent(9220, "" + unReadMsgCount);
            }
        });
        // 监听点击链接回调
        AIHelpSupport.setOnSpecificUrlClickedCallback(new OnSpecificUrlClickedCallback() {
            @Override
            public void onSpecificUrlClicked(String contextUrl) {
                LogUtils.getInstance().Log_AIHelp(" 监听点击链接 url = " + contextUrl);
                if (!TextUtils.isEmpty(contextUrl)) {
                    // Closes the support screen for every non-empty link before it is routed,
                    // whichever branch follows.
                    AIHelpSupport.close();
                    Uri uri = Uri.parse(contextUrl);
                    // Reads m_AjHost when the click happens, not when the callback is registered,
                    // so the host loaded at init is the one compared.
                    if (isHost(uri, m_AjHost)) {
                        AdjDeepLinkMgr.getInstance().aiHelpDeeplink(uri);
                    } else {
                        // 点击链接非本游戏，关闭客服
                        LogUtils.getInstance().Log_AIHelp(" 点击链接非本游戏，关闭客服 host = " + m_AjHost);
                        // Event 1040 with an empty payload tells the game that a foreign link was
                        // clicked.
                        EventSystem.getInstance().onReceiveEvent(1040, "");
                    }
                }
            }
        });
    }
    /**
     * 入口参数,比如读表获取entrance_id对应聊天的框语言值
     */
    public void ShowRPA(String str_entrance_id, String str_welcomeMessage) {
        // A blank entrance id does nothing at all: no screen is shown and no user info is pushed.
        if (!ParseUtils.isBlankString(str_entrance_id)) {
            // Pushes the current tags, custom data, did and adid so that the support session
            // opened below sees them.
            UpdateCustomData();
            if (ParseUtils.isBlankString(str_welcomeMessage)) {
                AIHelpSupport.show(str_entrance_id);
            } else {
                // A non-blank welcome message needs the ApiConfig builder; otherwise the plain
                // entrance-id overload is used.
                AIHelpSupport.show(new ApiConfig.Builder().setEntranceId(str_entrance_id).setWelcomeMessage(str_welcomeMessage).build());
            }

        }
    }

    /** 更新用户信息：标签、额外信息、did 与 adid
     */
    public void UpdateCustomData() {
        // ==  添加参数  == //
        JSONObject customData = new JSONObject();
        // Copies each stored key into a new object, reading every value with getString, so each
        // value is sent in string form.
        if (null != m_CustomData) {
            try {
                Iterator iterator = m_CustomData.keys();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    String value = m_CustomData.getString(key);
                    if (!customData.has(key)) {
                        customData.put(key, value);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String str_uid = EASProMgr.getInstance().Get__did();
        // An empty did is sent as the literal text "null" rather than an empty field.
        if (TextUtils.isEmpty(str_uid)) {
            str_uid = "null";
        }
        String str_adid = AdjustMgr.getInstance().getAdid();
        if (TextUtils.isEmpty(str_adid)) {
            str_adid = "null";
        }
        // The did goes into the SDK's user-name field and the adid into its user-id field.
        AIHelpSupport.updateUserInfo(new UserConfig.Builder()
                .setUserTags(m_Tags)
                .setCustomData(customData.toString())
                .setUserName(str_uid)
                .setUserId(str_adid).build());
    }

    /**
     * 扩展高级传参
     * @param str_customdata
     */
    public void UpdateCustomData(String str_customdata) {
        try {
            // If the text is not valid JSON, the exception is printed and the earlier m_CustomData
            // stays in place.
            m_CustomData = new JSONObject(str_customdata);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 代码控制修改语言设置
     */
    public void UpdateLanguage(String languageCode) {
        // A blank language code is ignored and the SDK keeps its current language.
        if (!ParseUtils.isBlankString(languageCode)) {
            AIHelpSupport.updateSDKLanguage(languageCode);
        }
    }

    /**
     * 更新客服标签
     * @param tags
     */
    public void UpdateTags(String tags){
        // Only stored here. It reaches the SDK on the next UpdateCustomData() or ShowRPA.
        m_Tags = tags;
    }

    @Override
    public void onAIHelpInitialized(boolean success, String message) {
        // Only logs the outcome; nothing else waits on it.
        if (success) {
            LogUtils.getInstance().Log_AIHelp(" AIHelp 初始化成功~ ");
        } else {
            LogUtils.getInstance().Log_AIHelp(" AIHelp 初始化失败 message = " + message);
        }
    }
}
