/*
 * Defines the view callback the feedback presenter uses to report a completed submission.
 */
package com.cyderix.kaizouba.module.mine.feedback;

import com.cyderix.kaizouba.networkrequest.core.ContextProvider;

/**
 * 用户反馈契约
 */

public interface FeedbackContract {
    interface FeedbackView extends ContextProvider {
        void onFeedbackSuccess();
    }
}
