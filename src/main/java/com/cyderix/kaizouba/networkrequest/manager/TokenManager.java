/*
 * Keeps one process-wide OAuth-style token in memory and mirrors its four fields to preferences
 * under fixed keys. setToken and clearToken write through via save. The private constructor calls
 * load, so the first getInstance restores the last saved values. getToken reloads only when the
 * field is null. getAuthHeader reads the field as it is and builds the "type token" header text.
 */
package com.cyderix.kaizouba.networkrequest.manager;

import android.text.TextUtils;

import com.cyderix.kaizouba.networkrequest.data.Token;
import com.cyderix.kaizouba.util.PrefsHelper;

/**
 * <p/>
 * token 封装类
 */
public class TokenManager {

    /**
     * volatile is needed for the double-checked locking in getInstance, so another thread never
     * sees a partly built instance.
     */
    private volatile static TokenManager instance = null;
    private Token token = null;

    private TokenManager() {
        load();
    }

    public static TokenManager getInstance() {
        if (null == instance) {
            synchronized (TokenManager.class) {
                if (null == instance) {
                    instance = new TokenManager();
                }
            }
        }
        return instance;
    }

    public void setToken(Token token) {
        this.token = token;

        save();
    }

    public Token getToken() {

        // The constructor already loads, so this reload only happens after setToken(null).
        if (null == this.token) {
            load();
        }

        return this.token;
    }

    public void clearToken() {
        // Replaces the token with a fresh Token rather than null, so save still runs and
        // overwrites all four stored keys with that object's values.
        token = new Token();
        save();
    }

    public String getAuthHeader() {
        // Returns "" when there is no token or when either part is empty. For example, type
        // "Bearer" and access token "abc" give "Bearer abc".
        String result = "";
        if( null != token ){
            if( !TextUtils.isEmpty(token.getTokenType()) && !TextUtils.isEmpty(token.getAccessToken()) ){
                result = new StringBuilder(token.getTokenType()).append(" ").append(token.getAccessToken()).toString();
            }
        }
        return result;
    }

    public void save() {
        // A null token is skipped, leaving the previously stored values in place.
        if (null != token) {
            PrefsHelper.getInstance().putString("access_token", token.getAccessToken());
            PrefsHelper.getInstance().putString("token_type", token.getTokenType());
            PrefsHelper.getInstance().putString("expires_in", token.getExpiresIn());
            PrefsHelper.getInstance().putString("scope", token.getScope());
        }
    }

    public void load() {
        // Reuses the existing Token object when there is one, so its fields are overwritten in
        // place and any holder of that reference sees the reloaded values.
        if (null == token) {
            token = new Token();
        }

        token.setAccessToken(PrefsHelper.getInstance().getString("access_token"));
        token.setTokenType(PrefsHelper.getInstance().getString("token_type"));
        token.setExpiresIn(PrefsHelper.getInstance().getString("expires_in"));
        token.setScope(PrefsHelper.getInstance().getString("scope"));
    }

}
