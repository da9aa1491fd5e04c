/*
 * Declares the feedback submission call: a form-encoded POST that sends the text in the Question
 * field and returns an observable of the response envelope.
 */
package com.cyderix.kaizouba.module.mine.feedback;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

import com.cyderix.kaizouba.networkrequest.core.ResponseEnvelope;

public interface FeedbackApi {

    /**
     * 提交用户反馈接口
     */
    @FormUrlEncoded
    @POST("/Api/User/Feedback")
    Observable<ResponseEnvelope<Object>> submitFeedback(@Field("Question") String content);
}
