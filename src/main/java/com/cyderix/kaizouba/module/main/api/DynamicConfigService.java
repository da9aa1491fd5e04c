/*
 * Singleton client for the dynamic tag request. createDynamicObservable maps the envelope stream
 * to the List<Tag> payload through ResultUnwrapper, and fetchDynamicTags subscribes the caller's
 * subscriber to it through the inherited subscribe.
 */
package com.cyderix.kaizouba.module.main.api;

import com.cyderix.kaizouba.module.main.config.Tag;
import com.cyderix.kaizouba.networkrequest.model.BaseApiClient;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class DynamicConfigService extends BaseApiClient<DynamicConfigApi> {

    private static DynamicConfigService instance = new DynamicConfigService();


    private DynamicConfigService() {
        super(BaseApiClient.MODE_DEFAULT);
    }


    public static DynamicConfigService getInstance() {
        return instance;
    }


    /**
     * tagIds is sent unchanged as one form value, so the caller must already have joined several
     * ids into one string.
     */
    public Observable createDynamicObservable(String tagIds) {
        return api.requestDynamicConfig(tagIds).map(new ResultUnwrapper<List<Tag>>());
    }

    public void fetchDynamicTags(Subscriber<List<Tag>> subscriber, String tagIds) {
        subscribe(createDynamicObservable(tagIds), subscriber);
    }

}
