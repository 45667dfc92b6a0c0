/*
 * A lazily created singleton reads and writes the login flag and the current user's profile.
 * saveUser writes the flag and every profile field in one editor, while each setter applies its
 * own edit, and clear2 wipes the file. Reads fall back to typed defaults when a key is absent, so
 * after clear2 the user reads as logged out with uid "0". Writes use apply, which updates the
 * in-memory values at once and writes to disk asynchronously.
 */
package net.dravoza.app.login.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import net.dravoza.app.login.bean.UserBean;

/**
 * Login state and profile of the current user, kept in the private "com.dravoza.user" preferences
 * file.
 */
public class UserPrefs {
    private static UserPrefs instance;
    /**
     * These strings are the stored preference keys; renaming one makes existing saved values
     * unreadable under the new name.
     */
    private final String isLoginKey = "isLogin";
    private final String hUidKey = "h_uid";
    private final String uidKey = "uid";
    private final String signKey = "sign";
    private final String usernameKey = "username";
    private final String avatarKey = "avatar";
    private final String mobileKey = "mobile";
    private final String weixinPicKey = "weixin_pic";
    private final String userLevelKey = "user_level";
    private final String vipExpiredKey = "vip_expired";
    private final String isTryKey = "is_try";
    private final String cardNoKey = "card_no";
    private final String hgCodeKey = "hg_code";
    private final String autoUpdateKey = "autoupdate";
    private final String weixinNoKey = "weixin_no";
    private SharedPreferences prefs;

    /**
     * Each direct construction opens the preferences file; getInstance caches the first such
     * object.
     */
    public UserPrefs(Context context) {
        prefs = context.getSharedPreferences("com.dravoza.user", Context.MODE_PRIVATE);
    }

    public static UserPrefs getInstance(Context context) {
        if (instance == null)
            instance = new UserPrefs(context.getApplicationContext());
        return instance;
    }

    public boolean isLogin() {
        return prefs.getBoolean(isLoginKey, false);
    }

    public void setLogin(boolean bool) {
        prefs.edit().putBoolean(isLoginKey, bool).apply();
    }

    public String getHUid() {
        return prefs.getString(hUidKey, "");
    }

    public String getUid() {
        // uid defaults to "0", while the other string getters default to "".
        return prefs.getString(uidKey, "0");
    }

    public String getSign() {
        return prefs.getString(signKey, "");
    }

    public void setSign(String sign) {
        prefs.edit().putString(signKey, sign).apply();
    }

    public String getUserName() {
        return prefs.getString(usernameKey, "");
    }

    public void setUserName(String userName) {
        prefs.edit().putString(usernameKey, userName).apply();
    }

    public String getAvatar() {
        return prefs.getString(avatarKey, "");
    }

    public void setAvatar(String avatar) {
        prefs.edit().putString(avatarKey, avatar).apply();
    }

    public String getMobile() {
        return prefs.getString(mobileKey, "");
    }

    public void setMobile(String mobile) {
        prefs.edit().putString(mobileKey, mobile).apply();
    }

    public void setUser_level(int user_level) {
        prefs.edit().putInt(userLevelKey, user_level).apply();
    }

    public int getUser_level() {
        return prefs.getInt(userLevelKey, 0);
    }

    public void setVip_expired(int vip_expired) {
        prefs.edit().putInt(vipExpiredKey, vip_expired).apply();
    }

    public int getVip_expired() {
        return prefs.getInt(vipExpiredKey, 0);
    }

    public String getHgCode() {
        return prefs.getString(hgCodeKey, "");
    }

    public String getCard_no() {
        return prefs.getString(cardNoKey, "");
    }

    public void setAutoUpdate(int autoUpdate) {
        prefs.edit().putInt(autoUpdateKey, autoUpdate).apply();
    }

    public String getWeixinNo() {
        return prefs.getString(weixinNoKey, "");
    }

    public void setWeixinNo(String weixinNo) {
        prefs.edit().putString(weixinNoKey, weixinNo).apply();
    }

    public int getAutoUpdate() {
        // Auto update reads as 1 when nothing was saved, including right after clear2.
        return prefs.getInt(autoUpdateKey, 1);
    }

    /**
     * Sets the login flag together with the profile. An empty or null mobile is stored as "". For
     * other string fields, SharedPreferences treats a null value as removal, so the getters then
     * return their defaults.
     */
    public void saveUser(UserBean user) {
        prefs.edit()
                .putBoolean(isLoginKey, true)
                .putString(uidKey, user.getUid())
                .putString(hUidKey, user.getH_uid())
                .putString(signKey, user.getSign())
                .putString(usernameKey, user.getUsername())
                .putString(avatarKey, user.getAvatar())
                .putString(mobileKey, TextUtils.isEmpty(user.getMobile()) ? "" : user.getMobile())
                .putString(weixinPicKey, user.getWeixin_pic())
                .putInt(userLevelKey, user.getUser_level())
                .putInt(vipExpiredKey, user.getVip_expired())
                .putInt(isTryKey, user.getIs_try())
                .putString(hgCodeKey, user.getHg_code())
                .putString(cardNoKey, user.card_no)
                .putInt(autoUpdateKey, user.getAutoupdate())
                .putString(weixinNoKey, user.wxname)
                .apply();
    }

    /**
     * Removes every key, including autoupdate and weixin_no, not only the login fields.
     */
    public void clear2() {
        prefs.edit().clear().apply();
    }
}
