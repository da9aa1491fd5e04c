/*
 * Singleton client for the config-info request. createObservable maps the envelope stream through
 * ResultUnwrapper into the ConfigInfo values that the subscriber expects. fetchConfigInfo then
 * hands that stream and the caller's subscriber to the inherited subscribe.
 */
package com.cyderix.kaizouba.module.main.api;

import com.cyderix.kaizouba.module.main.config.ConfigInfo;
import com.cyderix.kaizouba.networkrequest.model.BaseApiClient;

import rx.Observable;
import rx.Subscriber;

public class ConfigInfoService extends BaseApiClient<ConfigInfoApi> {

    private static ConfigInfoService instance = new ConfigInfoService();

    public static ConfigInfoService getInstance() {
        return instance;
    }

    private ConfigInfoService() {
        super(BaseApiClient.MODE_DEFAULT);
    }


    public void fetchConfigInfo(Subscriber<ConfigInfo> subscriber) {
        subscribe(createObservable(), subscriber);
    }

    public Observable createObservable() {
        return api.requestConfigInfo().map(new ResultUnwrapper<ConfigInfo>());
    }

}
