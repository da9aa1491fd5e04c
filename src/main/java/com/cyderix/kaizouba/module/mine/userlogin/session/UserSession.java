/*
 * Holds the current user in memory and mirrors its id, phone and password into a preference store
 * named UserDoubleNew. The constructor seeds the user from stored values, setUser decrypts the
 * server's encrypted fields before persisting, and clearUser resets to an empty user and persists
 * that. A missing or empty id is stored as "0", which isLoggedIn treats as logged out.
 */
package com.cyderix.kaizouba.module.mine.userlogin.session;

import android.content.SharedPreferences;

import com.cyderix.kaizouba.AppApplication;
import com.cyderix.kaizouba.util.prefs.PrefStore;
import com.cyderix.kaizouba.module.mine.userlogin.bean.UserLoginInfo;
import com.cyderix.kaizouba.util.AesUtil;
import com.cyderix.kaizouba.util.StringUtils;

/**
 * 此类用来管理用户登录的状态
 * 说明：如果需要在本地保存用户信息，以下的实现方想是不安全的
 */
public class UserSession {

    private static UserSession instance = new UserSession();

    /**
     * 用户信息
     */
    private UserLoginInfo user;

    /**
     * 本地存储
     */
    private PrefStore prefs;

    /**
     * Runs when the class initializes, so the saved id and password are loaded before getInstance
     * first returns. A stored id of "0" is still set, since only an empty id is skipped.
     */
    private UserSession() {
        user = new UserLoginInfo();
        String id = getSavedId();
        user.setPassword(getSavedPassword());
        if (!StringUtils.isEmptyString(id)) {
            user.setLoanUserId(id);
        }
    }

    public static UserSession getInstance() {
        return instance;
    }

    /**
     * Keeps the passed object and decrypts its fields in place, so the caller's object changes
     * too. Address and real name go through decryptAndDecodeBase64, and the other fields through
     * plain decrypt.
     */
    public void setUser(UserLoginInfo user) {
        this.user = user;
        //用户信息解密
        this.user.setAddress(AesUtil.decryptAndDecodeBase64(user.getAddress()));
        this.user.setTelphone(AesUtil.decrypt(user.getTelphone()));
        this.user.setRealName(AesUtil.decryptAndDecodeBase64(user.getRealName()));
        this.user.setCertificateNumber(AesUtil.decrypt(user.getCertificateNumber()));
        this.user.setCreditCardNumber(AesUtil.decrypt(user.getCreditCardNumber()));
        persistUser();
    }

    public UserLoginInfo getUser() {
        return this.user;
    }

    /**
     * Both an empty id and the "0" that persistUser writes for a missing id count as logged out.
     */
    public boolean isLoggedIn() {
        return !StringUtils.isEmptyString(user.getLoanUserId()) && !user.getLoanUserId().equals("0");
    }

    public void clearUser() {
        this.user = new UserLoginInfo();
        persistUser();
    }

    public String getUserId() {
        return user.getLoanUserId();
    }

    /**
     * The password is written as it is held in the user object. The phone is the decrypted value
     * when the user was set through setUser.
     */
    public void persistUser() {
        SharedPreferences.Editor editor = getPrefs().edit();
        if (StringUtils.isEmptyString(user.getLoanUserId())) {
            editor.putString("id", "0");
        } else {
            editor.putString("id", user.getLoanUserId());
        }
        editor.putString("phone", user.getTelphone());
        editor.putString("pw", user.getPassword());
        editor.commit();
    }

    public String getSavedId() {
        return getPrefs().getString("id", "0");
    }

    /**
     * Returns an empty string when nothing has been saved.
     */
    public String getSavedPassword() {
        return getPrefs().getString("pw", "");
    }

    /**
     * Created on first use, then reused; the constructor already reaches this through getSavedId.
     */
    public SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = new PrefStore(AppApplication.getContext(), "", "UserDoubleNew");
        }
        return prefs;
    }
}
