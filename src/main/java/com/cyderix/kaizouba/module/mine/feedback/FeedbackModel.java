/*
 * Eagerly created singleton that builds the feedback request in token mode and subscribes the
 * caller's subscriber to it.
 */
package com.cyderix.kaizouba.module.mine.feedback;

import com.cyderix.kaizouba.networkrequest.model.BaseApiClient;
import com.cyderix.kaizouba.util.StringUtils;

import rx.Observable;
import rx.Subscriber;

public class FeedbackModel extends BaseApiClient<FeedbackApi> {

    private static FeedbackModel instance = new FeedbackModel();

    private FeedbackModel() {
        super(MODE_WITH_TOKEN);
    }

    /**
     * 单例获取FeedbackModel
     */
    public static FeedbackModel getInstance() {
        return instance;
    }

    public Observable buildObservable(String content) {
        // The envelope is unwrapped by ResultUnwrapper and then passed through the base class's
        // transform before anything subscribes.
        return transform(api.submitFeedback(content).map(new ResultUnwrapper<Object>()));
    }

    /**
     * 提交用户反馈
     */
    public void submit(Subscriber<String> subscriber, String content) {
        // When isEmptyString reports true, nothing is subscribed, so the subscriber gets no events
        // and the view gets no success callback.
        if (!StringUtils.isEmptyString(content))
            subscribe(buildObservable(content), subscriber);
    }
}
