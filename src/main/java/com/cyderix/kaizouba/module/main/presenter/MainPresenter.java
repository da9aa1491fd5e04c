/*
 * Loads the main screen's startup configuration. loadData starts two independent requests, one for
 * dynamic tags and one for config info, each through a freshly built HttpSubscriber. On success,
 * the callbacks store the result in the TagManager and MainConfigManager singletons, where other
 * code reads it. Failure and completion are ignored, so the stores keep whatever they held before.
 */
package com.cyderix.kaizouba.module.main.presenter;

import com.cyderix.kaizouba.AppApplication;
import com.cyderix.kaizouba.module.main.api.ConfigInfoService;
import com.cyderix.kaizouba.module.main.api.DynamicConfigService;
import com.cyderix.kaizouba.module.main.config.ConfigInfo;
import com.cyderix.kaizouba.module.main.config.MainConfigManager;
import com.cyderix.kaizouba.module.main.config.Tag;
import com.cyderix.kaizouba.module.main.config.TagManager;
import com.cyderix.kaizouba.networkrequest.core.ContextProvider;
import com.cyderix.kaizouba.networkrequest.core.SubscriptionPresenter;
import com.cyderix.kaizouba.networkrequest.subscriber.HttpSubscriber;
import com.cyderix.kaizouba.networkrequest.subscriber.ResultCallback;

import java.util.List;

public class MainPresenter extends SubscriptionPresenter<ContextProvider> {

    /**
     * Both subscribers are kept so that a repeated loadData can cancel a request that is still
     * running before replacing it.
     */
    private HttpSubscriber tagRequest;
    private HttpSubscriber configRequest;


    private void initTagRequest() {
        tagRequest = new HttpSubscriber<>(new TagListCallback(), AppApplication.getContext(), true);
    }


    private void initConfigRequest() {
        configRequest = new HttpSubscriber<>(new ConfigInfoCallback(), AppApplication.getContext(), true);
    }


    /**
     * Every path through each block ends with a new subscriber. A still-active one is cancelled
     * first, so a response from an earlier call cannot arrive after the new request starts.
     * Calling loadData twice therefore leaves only the second pair of requests live.
     */
    public void loadData() {
        if (tagRequest == null) {
            initTagRequest();
        } else {
            if (tagRequest.isUnsubscribed()) {
                initTagRequest();
            } else {
                tagRequest.unsubscribeRequest();
                initTagRequest();
            }

        }
        if (configRequest == null) {
            initConfigRequest();
        } else {
            if (configRequest.isUnsubscribed()) {
                initConfigRequest();
            } else {
                configRequest.unsubscribeRequest();
                initConfigRequest();
            }

        }

        // The two requests run in parallel with no ordering between their results. The tag request
        // sends one fixed id string.
        DynamicConfigService.getInstance().fetchDynamicTags(tagRequest, "203");
        ConfigInfoService.getInstance().fetchConfigInfo(configRequest);
    }

    private class TagListCallback implements ResultCallback<List<Tag>> {

        @Override
        public void onComplete() {

        }

        @Override
        public void onFailure(String code, String message) {

        }

        @Override
        public void onNext(List<Tag> tags) {
            // setTags ignores null, so a null payload keeps the previous tags, while an empty list
            // replaces them.
            TagManager.getInstance().setTags(tags);
        }
    }

    private class ConfigInfoCallback implements ResultCallback<ConfigInfo> {

        @Override
        public void onComplete() {

        }

        @Override
        public void onFailure(String code, String message) {

        }

        @Override
        public void onNext(ConfigInfo configInfo) {
            // A null payload is stored as is, after which MainConfigManager's getters return empty
            // strings.
            MainConfigManager.getInstance().setConfigInfo(configInfo);
        }
    }

}
