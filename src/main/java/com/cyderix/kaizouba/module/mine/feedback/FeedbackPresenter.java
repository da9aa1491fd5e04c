/*
 * Sends feedback through FeedbackModel with a fresh LoadingSubscriber for each call and tells the
 * attached view when the request completes. onNext and onFailure do nothing, so only completion
 * reaches the view.
 */
package com.cyderix.kaizouba.module.mine.feedback;

import com.cyderix.kaizouba.networkrequest.core.SubscriptionPresenter;
import com.cyderix.kaizouba.networkrequest.subscriber.LoadingSubscriber;
import com.cyderix.kaizouba.networkrequest.subscriber.ResultCallback;

public class FeedbackPresenter extends SubscriptionPresenter<FeedbackContract.FeedbackView> {

    private LoadingSubscriber subscriber;

    private void resetSubscriber() {
        subscriber = new LoadingSubscriber<>(new SubscriberCallback(),getProvider().getContext());
    }

    public void submitFeedback(String content) {
        // Every branch ends with a new subscriber. An active one is first told to drop its
        // request, so a second send cancels the first.
        if (subscriber == null) {
            resetSubscriber();
        } else if (subscriber.isUnsubscribed()) {
            resetSubscriber();
        } else {
            subscriber.unsubscribeRequest();
            resetSubscriber();
        }
        FeedbackModel.getInstance().submit(subscriber, content);
    }

    private class SubscriberCallback implements ResultCallback<Object> {

        @Override
        public void onNext(Object o) {
        }

        @Override
        public void onFailure(String errorCode, String errorMessage) {
        }

        @Override
        public void onComplete() {
            // Completion triggers the view's toast and finish.
            getProvider().onFeedbackSuccess();
        }
    }
}
