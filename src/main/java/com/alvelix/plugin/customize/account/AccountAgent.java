/*
 * Exposes account query, registration and verification through YFAuthAgent to a caller that takes
 * one result string per call. Query and registration read the user id and archive id from
 * CloudStorage. An empty id or an archive id of -1 stops them before any request and reports
 * "&&&1". Results are packed as parts joined by "&&&". Verification instead ends its result with a
 * "=======" marker followed by a status code. The expected flow is: registration returns a
 * reg_req_id, which verification then needs. setAccountUserId tells the SDK about new ids after a
 * login, and init sets a test bid in debug builds.
 */
package com.alvelix.plugin.customize.account;

import android.text.TextUtils;

import com.zenratra.auth.AccountQueryCallBack;
import com.zenratra.auth.AccountRegistCallBack;
import com.zenratra.auth.AccountVerifyCallBack;
import com.zenratra.auth.YFAuthAgent;
import com.alvelix.plugin.PluginMgr;
import com.alvelix.plugin.utility.LogUtils;
import com.alvelix.plugin.utility.Utility;

import java.util.Locale;

public class AccountAgent {
    /**
     * Created by the first getInstance call and reused after that.
     */
    private static AccountAgent instance;
    /**
     * Receives a single encoded string. Every path in this class checks the listener for null, so
     * passing null just drops the result.
     */
    public interface OnCompleteListener {
        void OnComplete(String result);
    }
    public static AccountAgent getInstance() {
        if (instance ==null) {
            instance = new AccountAgent();
        }
        return instance;
    }
    /**
     * 通行证查询
     * @param listener 返回值 result ==  accoount_id&&&code ； 成功时为 accoount_id&&&0，查询失败或未注册时为 836&&&0，参数无效时为 &&&code
     */
    public void accountQuery(final OnCompleteListener listener) {
        final String userid = CloudStorage.getInstance().getUserId();
        final int archive_id = CloudStorage.getInstance().getArchiveId();
        // A query needs a stored user id and a real archive id, and -1 means none.
        if(TextUtils.isEmpty(userid) || archive_id == -1){
            LogUtils.getInstance().Log_xxxx("AccountAgent"," 通行证查询失败 userid = "+userid+" archive_id = "+archive_id);
            if(listener != null){
                // Reports an empty account part with code 1, giving "&&&1".
                listener.OnComplete("&&&"+1);// 参数有一个无效
            }
            return;
        }
        YFAuthAgent.accountQuery(archive_id, userid, new AccountQueryCallBack() {
            @Override
            public void onFailed(int code , String msg) {
                LogUtils.getInstance().Log_xxxx("AccountAgent"," 通行证查询失败 userid = "+userid+" archive_id = "+archive_id+" 错误信息 code = "+code+" msg = "+msg);
                // Only code 4000 is passed through, as "&&&4000". Every other failure is reported
                // as "836&&&0", the same string as an unregistered account.
                if(code != 4000){
                    if(listener != null){
                        listener.OnComplete("836&&&"+ 0);
                    }
                }else{ // 4000 参数有一个无效
                    if(listener != null){
                        listener.OnComplete("&&&"+code);
                    }
                }
            }

            @Override
            public void onSuccess(String accountId) {
                LogUtils.getInstance().Log_xxxx("AccountAgent"," 通行证查询成功 userid = "+userid+" archive_id = "+archive_id+" account_id = "+accountId);
                // A success with an empty account id is treated as not registered.
                if(TextUtils.isEmpty(accountId)){
                    if(listener != null){
                        listener.OnComplete("836&&&"+ 0);
                    }
                }else{
                    if(listener != null){
                        // For example, account id "abc" gives "abc&&&0".
                        listener.OnComplete(accountId+"&&&"+ 0);
                    }
                }
            }
        });
    }
    /**
     * 通行证注册 获取验证码
     * @param listener 返回值 result ==  reg_req_id&&&code ； 成功时为 reg_req_id&&&0，失败时为 &&&code
     */
    public void accountRegist(String account_id, final OnCompleteListener listener){
        final String userid = CloudStorage.getInstance().getUserId();
        final int archive_id = CloudStorage.getInstance().getArchiveId();
        // Uses the same precondition as accountQuery, so registration fails with "&&&1" before any
        // request when either stored id is missing.
        if(TextUtils.isEmpty(userid) || archive_id == -1){
            LogUtils.getInstance().Log_xxxx("AccountAgent"," 通行证注册失败 userid = "+userid+" archive_id = "+archive_id);
            if(listener != null){
                listener.OnComplete("&&&"+1);// 参数有一个无效
            }
            return;
        }
        // Sends the device's default language code, such as "en", along with the request.
        YFAuthAgent.accountRegist(archive_id, userid, account_id, Locale.getDefault().getLanguage(),new AccountRegistCallBack() {
            @Override
            public void onSuccess(String reg_req_id) {
                LogUtils.getInstance().Log_xxxx("AccountAgent"," 通行证注册成功 userid = "+userid+" archive_id = "+archive_id+" account_id = "+account_id+" reg_req_id =========== "+reg_req_id);
                if(listener != null){
                    // String concatenation turns a null reg_req_id into "null&&&0".
                    listener.OnComplete(reg_req_id+"&&&"+ 0);
                }
            }
            @Override
            public void onFailed(int code ,String msg) {
                LogUtils.getInstance().Log_xxxx("AccountAgent"," 通行证注册失败 userid = "+userid+" archive_id = "+archive_id+" 错误信息 code = "+code+" msg = "+msg);
                if(listener != null){
                    // The failure code is appended after an empty id, so code 5 becomes "&&&5".
                    listener.OnComplete("&&&"+code);
                }
            }
        });
    }
    /**
     * 通行证 验证
     * @param reg_req_id  从注册接口获取
     */
    public void accountVerify(final String verification_code, String reg_req_id,final OnCompleteListener listener) {
        // Verification does not read CloudStorage. It needs only a non-empty code and the
        // reg_req_id from accountRegist.
        if(!TextUtils.isEmpty(verification_code) && !TextUtils.isEmpty(reg_req_id) ){
            YFAuthAgent.accountVerify(verification_code, reg_req_id, new AccountVerifyCallBack() {
                @Override
                public void onSuccess(int code ,String userId, int archiveId) {
                    LogUtils.getInstance().Log_xxxx("AccountAgent", " 通行证验证成功 reg_req_id = "+ reg_req_id+" user_id = "+userId+" archive_id = "+archiveId);
                    if(listener != null){
                        // The SDK code, user id and archive id are joined by "&&&" and then
                        // "=======0" is appended. For example, code 0, user "u1" and archive 2
                        // give "0&&&u1&&&2=======0".
                        listener.OnComplete(code+"&&&"+userId+"&&&"+archiveId+"=======0");
                    }
                }

                @Override
                public void onFailed(int code ,String msg) {
                    LogUtils.getInstance().Log_xxxx("AccountAgent"," 通行证验证失败 code = "+code+" msg = "+msg);
                    if(listener != null){
                        // On failure nothing comes before the marker, so code 7 gives "=======7".
                        listener.OnComplete("======="+code);
                    }
                }
            });
        }else{
            LogUtils.getInstance().Log_xxxx("AccountAgent"," 通行证验证失败 reg_req_id = "+ reg_req_id);
            if(listener != null){
                // An empty verification code or reg_req_id gives "=======1" without calling the
                // SDK.
                listener.OnComplete("======="+1);// 参数有一个无效
            }
        }
    }

    public void init(){
        // Only debug builds change the bid; in release builds this method does nothing.
        if(Utility.isDebug(PluginMgr.getInstance())){
            // Uses the package name with ".test" appended, as the test bid.
            YFAuthAgent.setBid(Utility.getPackageName(PluginMgr.getInstance())+".test");//测试包传入，正确的包名 + “.test”
        }
    }
    /**
     *  登陆成功后，userid 和 archiveid 已经发生改变，需要更新
     * @param userId
     * @param archiveId
     */
    public void setAccountUserId(String userId, int archiveId){
        LogUtils.getInstance().Log_xxxx("AccountAgent"," 更新当前用户id userId = "+userId+" archiveId = "+archiveId);
        // Only the SDK is updated. The ids that accountQuery and accountRegist read come from
        // CloudStorage, which this call does not change.
        YFAuthAgent.updateUserId(userId, archiveId);// 设置新的 userId 和 archive_id
    }
}
