/*
 * Wraps an authentication SDK and a save-storage SDK into one shared object that logs the player
 * in, compares local and cloud saves, uploads data and reports each outcome to the game as
 * numbered EventSystem events. onApploctionCreated sets up the SDK and starts a polling timer that
 * calls login once an advertising id exists, until a login succeeds. Those logins
 * run syncCompareStorage, which fills m_LocalStorage and m_CloudStorage and unlocks upload, and
 * queryCloudStorage, whose result lands in m_GameStorage. A status string kept through SPUtils
 * gates both querying and saveArchive, while saveLocal collects the pairs that saveArchive sends.
 */
package com.alvelix.plugin.customize.account;

import android.app.Application;
import android.text.TextUtils;

import com.zenratra.auth.YFAuthAgent;
import com.zenratra.auth.l.AuthUserCallBack;
import com.zenratra.auth.l.DestroyUserCallBack;
import com.zenratra.auth.l.LoginCallBack;
import com.zenratra.auth.m.SType;
import com.zenratra.auth.m.YFAutoUser;
import com.zenratra.storage.DestroyStorageCallBack;
import com.zenratra.storage.QueryCallBack;
import com.zenratra.storage.SaveCallBack;
import com.zenratra.storage.SyncCallBack;
import com.zenratra.storage.YFStorageAgent;
import com.zenratra.storage.m.GameStorage;
import com.zenratra.utils.DLog;
import com.alvelix.plugin.PluginMgr;
import com.alvelix.plugin.customize.adjust.AdjustMgr;
import com.alvelix.plugin.customize.easPro.EASProMgr;
import com.alvelix.plugin.system.EventSystem;
import com.alvelix.plugin.utility.LogUtils;
import com.alvelix.plugin.utility.SPUtils;
import com.alvelix.plugin.utility.Utility;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class CloudStorage {
	
	/**
	 * Pending key-value pairs filled by saveLocal and sent by saveArchive; nothing here clears it,
	 * so every save sends all keys added since the object was created.
	 */
	private Map<String, String> archives;
	/**
	 * Result of the most recent successful query from either queryCloudStorage overload; null
	 * until one finishes, in which case getGameStorage returns "".
	 */
	private GameStorage m_GameStorage;
	/**
	 * Set together with m_LocalStorage only when a sync succeeds; until then both are null, and
	 * their getters return "".
	 */
	private GameStorage m_CloudStorage;
	private GameStorage m_LocalStorage;
	/**
	 * Becomes true on the first successful sync and is never reset in this class; both upload
	 * overloads refuse to run while it is false.
	 */
	private boolean m_IsUpload = false;
	/**
	 * Keys passed to every cloud query; null until init receives a non-empty string, and both
	 * query methods return early while it is null.
	 */
	private String[] m_CloudKeys;
	private static CloudStorage instance;

	public CloudStorage(){
		m_IsUpload = false;
		isLoginSuccess = false;
		isLogging = false;
		archives = new HashMap<String, String>();
	}
	
	/**
	 * Creates the object on the first call, and every later call returns that same object; the SDK
	 * callbacks reach this state through it.
	 */
	public static CloudStorage getInstance(){
		if (instance == null){
			instance = new CloudStorage();
		}
		return instance;
	}
	//===========================================================================================
	
	/**
	 * 初始化存储SDK，并定时请求登录
	 */
	public void onApploctionCreated(Application application) {
		LogUtils.getInstance().Log_CloudStorage(" 初始化开始 ");
		DLog.setDebug(true);
		AccountAgent.getInstance().init();
		YFStorageAgent.setInLand(false);
		YFStorageAgent.onApplicationCreated(application);
		YFStorageAgent.openCloudArchive(true); // 设置是否开启云存储

		// Login is polled rather than called here because it needs the advertising id, which may
		// not be available yet.
		reqLoginTimer();
	}


    public void login(){

        // Allows only one attempt in flight and none after success, so overlapping timer ticks do
        // not start parallel logins.
        if (isLogging || isLoginSuccess) return;
        isLogging = true;
        LogUtils.getInstance().Log_CloudStorage(" 游戏开始注册登录 ~ ");
        final String uid = YFAuthAgent.getUserid();
        // Three paths: with no user id, a guest user is created from the advertising id and
        // country; with a user id but no social account, it logs in by user id; otherwise it logs
        // in with the social account.
        if (TextUtils.isEmpty(uid)) {
            // 游客注册
            String did = AdjustMgr.getInstance().getAdid();
            String country = AdjustMgr.getInstance().getAttribution("user_country");
            if (!TextUtils.isEmpty(did)) {
                YFAuthAgent.createUserid(did, country, new AuthUserCallBack() {
                    @Override
                    public void onSuccess(YFAutoUser yuser) {
                        // Set before anything else because queryCloudStorage returns immediately
                        // while isLoginSuccess is false; it is also what stops the timer.
                        isLoginSuccess = true;
                        if (yuser != null) {
                            LogUtils.getInstance().Log_CloudStorage(" 游戏注册成功 = " + yuser.toString());
                            // A new user has no cloud save, so status becomes "-1" and no query or
                            // sync runs; a returning user queries first and then compares storage.
                            if (yuser.isNew()) {
                                EventSystem.getInstance().onReceiveEvent(9523, "-1");
                                setCloudStatus("-1");
                            }else{
                                //查询云端数据
                                CloudStorage.getInstance().queryCloudStorage();
                                syncCompareStorage();
                            }
                        }
                        EventSystem.getInstance().onReceiveEvent(9526, "true");
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        LogUtils.getInstance().Log_CloudStorage(" 游戏注册失败 code = " + code + " msg = " + msg);
                        // Clearing isLogging lets the next timer tick retry the login.
                        isLogging = false;
                    }
                });
            } else {
                LogUtils.getInstance().Log_CloudStorage(" 游戏注册失败 did为null ");
            }
        } else {

            String saccount = YFAuthAgent.getSaccount();
            if (TextUtils.isEmpty(saccount)) {
                YFAuthAgent.loginWithUserid(uid, new LoginCallBack() {
                    @Override
                    public void onSuccess() {
                        // 这里是登录成功
                        LogUtils.getInstance().Log_CloudStorage(" 游戏登录成功 " + uid);
                        syncCompareStorage();
                        // Must come before the query below, which returns early until
                        // isLoginSuccess is true.
                        isLoginSuccess = true;
                        //查询云端数据
                        CloudStorage.getInstance().queryCloudStorage();
                        EventSystem.getInstance().onReceiveEvent(9526, "true");
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        LogUtils.getInstance().Log_CloudStorage(" 游戏登录失败 code = " + code + " msg = " + msg);
                        isLogging = false;
                    }
                });
            } else {
                YFAuthAgent.loginWithSocial(uid, saccount, new LoginCallBack() {
                    @Override
                    public void onSuccess() {
                        LogUtils.getInstance().Log_CloudStorage(" 社交登录成功 ");
                        syncCompareStorage();
                        isLoginSuccess = true;
                        CloudStorage.getInstance().queryCloudStorage();
                        EventSystem.getInstance().onReceiveEvent(9526, "true");
                    }
                    @Override
                    public void onFailed(int code, String msg) {
                        LogUtils.getInstance().Log_CloudStorage(" 社交登录失败 code = " + code + " msg = " + msg);
                        isLogging = false;
                    }
                });
            }
        }
    }

	/**
	 * First tick after 200 ms, then every 500 ms on the Timer's own thread. A tick with an empty
	 * advertising id does nothing; otherwise it calls login until isLoginSuccess is true. Example:
	 * if login succeeds at 1.0 s, the tick at 1.2 s cancels the timer.
	 */
	private void reqLoginTimer(){
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				String did = AdjustMgr.getInstance().getAdid();
				LogUtils.getInstance().Log_CloudStorage(" 请求登录中 ~ did = " + did);
				if (!TextUtils.isEmpty(did)) {
					if (isLoginSuccess) {
						timer.cancel();
					} else {
						login();
					}
				}
			}
		}, 200, 500);
	}

	/**
	 * true【需要覆盖本地】 false【需要覆盖云端】
	 *
	 * @param isLocal
	 *            true【需要覆盖本地】 false【需要覆盖云端】
	 */
	public void chooseStorage(boolean isLocal) {
		// true passes the local copy and false the cloud copy from the last sync to the SDK; the
		// result is reported as event 9490 with "true" or "false".
		YFStorageAgent.setStorage(isLocal ? m_LocalStorage : m_CloudStorage, new SaveCallBack() {

			@Override
			public void onSavedSuccess() {
				LogUtils.getInstance().Log_CloudStorage(" 云存储冲突 选择数据成功 isLocal = " + isLocal);
				EventSystem.getInstance().onReceiveEvent(9490, "true");
			}

			@Override
			public void onSavedFailed(int code, String msg) {
				LogUtils.getInstance().Log_CloudStorage(" 云存储冲突 选择数据失败 = " + msg);
				EventSystem.getInstance().onReceiveEvent(9490, "false");
			}
		});
	}

	/**
	 * 保存自定义存档对象到云端
	 */
	public void saveArchive() {
		// Debug builds never upload the custom archive.
		if (Utility.isDebug(PluginMgr.getInstance())) {
			LogUtils.getInstance().Log_CloudStorage(" 保存自定义存档对象到云端 失败 ========》 DEBUG模式 ");
			return;
		}

		String cloudStatus = getCloudStorage();
		// Only the exact status "2" allows a save; any other value, including unset (""), is
		// tracked with the status appended and the method returns.
		if (TextUtils.isEmpty(cloudStatus) || !cloudStatus.equals("2")) {
			LogUtils.getInstance().Log_CloudStorage(" 保存自定义存档对象到云端 失败~ 云存档状态为 = " + cloudStatus);
			trackEvents("11111111=" + cloudStatus);
			return;
		}

		final String uid = YFAuthAgent.getUserid();
		final int aid = YFAuthAgent.getArchive_id();
		if (TextUtils.isEmpty(uid)) {
			LogUtils.getInstance().Log_CloudStorage(" 保存自定义存档对象到云端 失败~ 未完成登录 ");
			trackEvents("222222");
			return;
		}

		LogUtils.getInstance().Log_CloudStorage(" 保存自定义存档对象到云端  ======================================= userid = " + uid + " aid = " + aid);
		// Sends every pair in archives under the current user and archive id; the outcome goes out
		// as event 9524, with the SDK's message on failure.
		YFStorageAgent.saveArchive(uid, aid, new GameStorage(archives), new SaveCallBack() {

			@Override
			public void onSavedSuccess() {
				EventSystem.getInstance().onReceiveEvent(9524, "true");
				LogUtils.getInstance().Log_CloudStorage(" 保存自定义存档对象到云端 成功~");
				// archives.size() is read when the callback runs, so it counts keys added after
				// the save began too.
				trackEvents("Success="+uid+"="+aid+"="+archives.size());
			}

			@Override
			public void onSavedFailed(int code, String msg) {
				EventSystem.getInstance().onReceiveEvent(9524, msg);
				LogUtils.getInstance().Log_CloudStorage(" 保存自定义存档对象到云端 失败 = " + msg);
				trackEvents("44444444="+msg);
			}
		});
	}

	/**
	 * Only changes memory: one entry per key, the later value wins, and nothing reaches the cloud
	 * until saveArchive runs.
	 */
	public void saveLocal(String key, String value){

		if (archives.containsKey(key)){
			archives.remove(key);
		}
		LogUtils.getInstance().Log_CloudStorage(" 保存自定义存档对象到本地 key = " + key);
		archives.put(key, value);
	}

	public void delete(){
		// Removes the storage through the storage SDK; the outcome is event 9494, the same event
		// the overload below uses.
		YFStorageAgent.destroy(new DestroyStorageCallBack() {

			@Override
			public void onDestroySuccess() {
				LogUtils.getInstance().Log_CloudStorage(" 删除云存档!!!!!!!!!!!!!!!!!!!!!!!!! 成功 ");
				EventSystem.getInstance().onReceiveEvent(9494, "true");
			}

            @Override
            public void onDestroyFailed(int i, String s) {
                LogUtils.getInstance().Log_CloudStorage(" 删除云存档!!!!!!!!!!!!!!!!!!!!!!!!! 失败 i = " + i + " s = " + s);
                EventSystem.getInstance().onReceiveEvent(9494, "false");
            }
        });
	}

	public void delete(String userid,int aid){
		// An archive id of 0 is accepted; only negative ids and an empty user id are rejected, and
		// no event is raised then.
		if (TextUtils.isEmpty(userid) || aid < 0){
			LogUtils.getInstance().Log_CloudStorage(" 删除云存档!!!!!!!!!!!!!!!!!!!!!!!!! 失败 userid = " + userid + " archiveID = " + aid);
			return;
		}
		YFAuthAgent.destroyUser(aid, userid, new DestroyUserCallBack() {
			@Override
			public void onDestroySuccess() {
				LogUtils.getInstance().Log_CloudStorage(" 删除云存档!!!!!!!!!!!!!!!!!!!!!!!!! 成功 ");
				EventSystem.getInstance().onReceiveEvent(9494, "true");

			}

			@Override
			public void onDestroyFailed(String s) {
				LogUtils.getInstance().Log_CloudStorage(" 删除云存档!!!!!!!!!!!!!!!!!!!!!!!!! 失败 s = " + s);
				EventSystem.getInstance().onReceiveEvent(9494, "false");
			}

		});
	}

	/**
	 * Links the current user id, archive id and social account to a Facebook id; both the
	 * advertising id and sid must be non-empty, while uid and saccount are passed even if empty.
	 * Success triggers a storage comparison.
	 */
	public void registWithSocial(String sid) {
		String did = AdjustMgr.getInstance().getAdid();
		String uid = YFAuthAgent.getUserid();
		int aid = YFAuthAgent.getArchive_id();
		String saccount = YFAuthAgent.getSaccount();
		String country = AdjustMgr.getInstance().getAttribution("user_country");
		if (!TextUtils.isEmpty(did) && !TextUtils.isEmpty(sid)) {
			YFAuthAgent.registWithSocial(did, uid, aid, saccount, SType.FACEBOOK, sid, country, new AuthUserCallBack() {

				@Override
				public void onSuccess(YFAutoUser yfAutoUser) {
					LogUtils.getInstance().Log_CloudStorage(" 社交账号注册 成功");
					syncCompareStorage();

				}

				@Override
				public void onFailed(int i, String s) {
					LogUtils.getInstance().Log_CloudStorage(" 社交账号注册 失败 code = " + i + " msg = " + s);
				}
			});
		} else {
			LogUtils.getInstance().Log_CloudStorage(" 社交账号注册 失败 did = " + did + " userid = " + uid + " saccount = " + sid);
		}
	}

	/**
	 * 查询云端存档
	 */
	public void queryCloudStorage() {

		// Status "2" stops querying for good; "1", "-1" or "" still query each time this is
		// reached.
		if (!isLoginSuccess)
			return;
		String cloudStatus = getCloudStorage();
		if (!TextUtils.isEmpty(cloudStatus) && cloudStatus.equals("2")){
			LogUtils.getInstance().Log_CloudStorage(" 查询云存档 失败~ CS_STATUS=2 再也不查询");
			return;
		}

		final String uid = YFAuthAgent.getUserid();
		// The login path can arrive here before init has supplied keys; in that case init's own
		// call to this method performs the query later.
		if (TextUtils.isEmpty(uid) || m_CloudKeys == null){
			LogUtils.getInstance().Log_CloudStorage(" 查询云存档 失败~ 未完成登录 ");
			return;
		}

		LogUtils.getInstance().Log_CloudStorage(" 查询云端存档  ======================================= userid = " + uid + " aid = " + getArchiveId());
		YFStorageAgent.queryCloudStorage(m_CloudKeys, new QueryCallBack() {

			@Override
			public void onQueryFinished(GameStorage cache) {
				// Success stores the result, raises 9521 "true" and 9523 "1", and records status
				// "1"; failure raises 9521 with the message and 9523 "-1", and records "-1".
				m_GameStorage = cache;
				//通知查询完毕
				EventSystem.getInstance().onReceiveEvent(9521, "true");
				EventSystem.getInstance().onReceiveEvent(9523,"1"); // 成功
				LogUtils.getInstance().Log_CloudStorage(" 查询云存档 成功，此时可以替换本地 ");
				setCloudStatus("1");
			}

			@Override
			public void onQueryFailed(int i, String s) {
				//通知查询失败
				EventSystem.getInstance().onReceiveEvent(9521, s);
				EventSystem.getInstance().onReceiveEvent(9523,"-1"); // 失败
				LogUtils.getInstance().Log_CloudStorage(" 查询云存档 失败 i = " + i + " s = " + s);
				setCloudStatus("-1");
			}
		});
	}


	/**
	 * 查询指定云存档存档数据
	 * @param userid
	 * @param aid
	 */
	public void queryCloudStorage(String userid, int aid) {
		// Unlike the overload above, this skips the login and status checks and leaves the stored
		// status untouched; it reports only through event 9527.
		if (TextUtils.isEmpty(userid) || aid < 0 || m_CloudKeys == null) {
			LogUtils.getInstance().Log_CloudStorage(" 查询云存档 失败~ userid = " + userid + " archiveID = " + aid + " m_CloudKeys = " + m_CloudKeys);
			return;
		}
		YFStorageAgent.queryCloudStorage(userid, aid, m_CloudKeys, new QueryCallBack() {
			@Override
			public void onQueryFinished(GameStorage cache) {
				m_GameStorage = cache;
				LogUtils.getInstance().Log_CloudStorage(" 查询云存档 成功，此时可以替换本地 ");
				EventSystem.getInstance().onReceiveEvent(9527, "true");
			}

			@Override
			public void onQueryFailed(int code, String msg) {
				LogUtils.getInstance().Log_CloudStorage(" 查询云存档 失败 = " + msg);
				EventSystem.getInstance().onReceiveEvent(9527, msg);
			}
		});
	}

	/**
	 * 同步云端存档和本地存档
	 */
	private void syncCompareStorage() {

		// On success the int status is sent as a string with event 9504, both caches are replaced
		// and upload is unlocked; on failure 9504 carries "-1" and the caches keep their old
		// values.
		YFStorageAgent.syncCompareStorage(new SyncCallBack() {
			@Override
			public void onSyncSuccess(int status, GameStorage localCache, GameStorage cloudCache) {
				LogUtils.getInstance().Log_CloudStorage(" 比较云存储 成功 = " + status);
				m_LocalStorage = localCache;
				m_CloudStorage = cloudCache;
				//通知比较结果
				EventSystem.getInstance().onReceiveEvent(9504, "" + status);
				m_IsUpload = true;
			}

			@Override
			public void onSyncFailed(int i, String s) {
				LogUtils.getInstance().Log_CloudStorage(" 比较云存储 失败 i = " + i + " s = " + s);
				//通知比较失败
				EventSystem.getInstance().onReceiveEvent(9504, "-1");
			}
		});
	}

	/**
	 * 设置云存档键（逗号分隔），并查询云端存档
	 */
	public void init(String ykeys){
		if (!TextUtils.isEmpty(ykeys)){
			// Java's split keeps inner empty keys and drops trailing ones: "a,,b" gives
			// ["a","","b"], and "a,b," gives ["a","b"]. A null or empty argument keeps the
			// previous keys.
			m_CloudKeys = ykeys.split(",");
		}
		// Queries at once so that a login that finished before the keys were set still gets its
		// cloud data.
		getInstance().queryCloudStorage();
	}

	/**
	 * Every call comes from saveArchive, including its success path, and all of them go out under
	 * the node name saveArchiveFailed.
	 */
	private void trackEvents(String value){
		Map<String, Object> params = new HashMap<>();
		params.put("event_node"		, "saveArchiveFailed");
		params.put("event_value"	, value);
		EASProMgr.getInstance().trackEvents("event_on", params);
	}

	public String getData(String key){
		if (TextUtils.isEmpty(key)){
			return "";
		}
		// An empty or null key returns "" without asking the SDK.
		return YFStorageAgent.getStringValue(key);
	}

	/**
	 * Joins the queried pairs as key, "===================", value, with "|||||||||||||||||"
	 * between entries; e.g. {a=1, b=2} gives
	 * "a===================1|||||||||||||||||b===================2" in the map's iteration order.
	 * The result is "" when nothing has been queried or the result is empty.
	 */
	public String getGameStorage(){
		String data = "";
		if (m_GameStorage != null){
			for (Map.Entry<String, String> object : m_GameStorage.getAllArchives().entrySet()) {
				// After the first entry, data always holds at least the key separator, so every
				// later entry is preceded by the divider.
				if (!TextUtils.isEmpty(data)){
					data += "|||||||||||||||||";
				}
				data += object.getKey()+"===================";
				data += object.getValue();
			}
			LogUtils.getInstance().Log_CloudStorage(" 获取云存储数据成功 ");
		}else{
			LogUtils.getInstance().Log_CloudStorage(" 获取云存储数据失败 ");
		}
		return data;
	}

	public String getCloudStorage(String key){
		if (m_CloudStorage == null){
			return "";
		}
		return m_CloudStorage.getStringValue(key);
	}

	public String getLocalStorage(String key){
		if (m_LocalStorage == null){
			return "";
		}
		return m_LocalStorage.getStringValue(key);
	}

	public void setData(String key, String value){
		// An empty value is stored; a null value or an empty key is ignored.
		if (!TextUtils.isEmpty(key) && value != null){
			YFStorageAgent.set(key, value);
		}
	}

	public String getUserId() {
		String userId = YFAuthAgent.getUserid();
		// Only this accessor maps a null id to ""; the other methods here read
		// YFAuthAgent.getUserid directly and test it with TextUtils.isEmpty.
		if (null == userId) {
			userId = "";
		}
		return userId;
	}

	public int getArchiveId() {
		return YFAuthAgent.getArchive_id();
	}


	/**
	 * Written as "1" after a successful query and "-1" after a failed query or a new guest user;
	 * saveArchive requires "2".
	 */
	public void setCloudStatus(String status){
		SPUtils.getInstance().putString("CLOUD_STORAGE_STATUS" ,status);
	}

	/**
	 * Despite sharing a name with the keyed getter above, this returns the stored status, or ""
	 * when none has been saved.
	 */
	public String getCloudStorage(){
		return SPUtils.getInstance().getString("CLOUD_STORAGE_STATUS" ,"");
	}

	/**
	 * Set by each successful login; read by the timer, login and queryCloudStorage.
	 */
	private boolean isLoginSuccess;
	/**
	 * True while a login attempt is running; a failed login clears it.
	 */
	private boolean isLogging;

	public void upload(){

		// Uploading needs a completed sync first; the outcome goes out as event 9493 with "true"
		// or "false".
		if (!m_IsUpload) {
			LogUtils.getInstance().Log_CloudStorage(" 未完成同步比较存档， 主动上传数据到云端 失败 ");
			return;
		}
		YFStorageAgent.save(new SaveCallBack() {

			@Override
			public void onSavedSuccess() {
				LogUtils.getInstance().Log_CloudStorage(" 主动上传数据到云端 成功 ");
				EventSystem.getInstance().onReceiveEvent(9493, "true");
			}

			@Override
			public void onSavedFailed(int i, String s) {
				LogUtils.getInstance().Log_CloudStorage(" 主动上传数据到云端 失败 = " + i + " = " + s);
				EventSystem.getInstance().onReceiveEvent(9493, "false");
			}
		});
	}

	public void upload(String userid,int aid){
		if (!m_IsUpload) {
			LogUtils.getInstance().Log_CloudStorage(" 未完成同步比较存档， 主动上传数据到云端 失败 ");
			return;
		}
		// Applies the same sync requirement, then rejects an empty user id or a negative archive
		// id without raising any event.
		if (TextUtils.isEmpty(userid) || aid < 0){
			LogUtils.getInstance().Log_CloudStorage(" 主动上传数据到云端 失败~ userid = " + userid + " archiveID = " + aid);
			return;
		}
		YFStorageAgent.save(userid, aid, new SaveCallBack() {

			@Override
			public void onSavedSuccess() {
				LogUtils.getInstance().Log_CloudStorage(" 主动上传数据到云端 成功 ");
				EventSystem.getInstance().onReceiveEvent(9493, "true");
			}

			@Override
			public void onSavedFailed(int i, String s) {
				LogUtils.getInstance().Log_CloudStorage(" 主动上传数据到云端 失败 = " + i + " = " + s);
				EventSystem.getInstance().onReceiveEvent(9493, "false");
			}
		});
	}

}
