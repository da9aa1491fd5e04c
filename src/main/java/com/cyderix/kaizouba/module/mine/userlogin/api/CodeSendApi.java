/*
 * Asks the server to send a login code to a mobile number. The number is encrypted and posted
 * through CodeSendService, the envelope is unwrapped, and the base class subscribes the given
 * subscriber.
 */
package com.cyderix.kaizouba.module.mine.userlogin.api;

import com.cyderix.kaizouba.networkrequest.model.BaseApiClient;
import com.cyderix.kaizouba.util.AesUtil;

import rx.Observable;
import rx.Subscriber;

public class CodeSendApi extends BaseApiClient<CodeSendService> {

    private static CodeSendApi instance = new CodeSendApi();

    protected CodeSendApi() {
        super(MODE_DEFAULT);
    }

    public static CodeSendApi getInstance() {
        return instance;
    }

    /**
     * Returns the request without subscribing, so callers can compose it further; sendCode is the
     * path that subscribes it through the base class.
     */
    public Observable buildSendCodeObservable(String mobile) {
        String enMobile = AesUtil.encrypt(mobile);
        return api.sendCode(enMobile).map(new ResultUnwrapper<Object>());
    }

    public void sendCode(Subscriber<Object> subscriber, String mobile) {
        subscribe(buildSendCodeObservable(mobile), subscriber);
    }
}
