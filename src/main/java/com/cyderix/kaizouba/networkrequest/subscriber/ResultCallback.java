/*
 * Receives a request's outcome: each item, completion, or a failure code with its message.
 */
package com.cyderix.kaizouba.networkrequest.subscriber;

/**
 * 结果回调的接口。
 */
public interface ResultCallback<T> {

    void onComplete();

    void onNext(T result);

    void onFailure(String code, String msg);

}
