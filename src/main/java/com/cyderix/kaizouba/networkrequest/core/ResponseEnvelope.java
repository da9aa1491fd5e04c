/*
 * Generic wrapper that Gson fills from a JSON object with a "Head" status and a typed "Body"
 * payload; BaseApiClient.ResultUnwrapper checks the head and returns the body.
 */
package com.cyderix.kaizouba.networkrequest.core;

import com.google.gson.annotations.SerializedName;

public class ResponseEnvelope<T> {

    @SerializedName("Head")
    private ResponseStatus head;

    @SerializedName("Body")
    private T body = null;
    public ResponseStatus getHead() {
        return head;
    }
    public T getBody() {
        return body;
    }
}
