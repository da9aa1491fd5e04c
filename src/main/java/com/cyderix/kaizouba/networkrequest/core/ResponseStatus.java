/*
 * Status half of a response envelope: the server's message and its status code, kept as text.
 * ResultUnwrapper parses the code to an int only when it is non-empty and not the success code.
 */
package com.cyderix.kaizouba.networkrequest.core;

import com.google.gson.annotations.SerializedName;

public class ResponseStatus {
    @SerializedName("Message")
    private String message;

    /**
     * 	返回码
     */
    @SerializedName("StatusCode")
    private String statusCode;

    public String getMessage() {
        return message;
    }

    public String getStatusCode() {
        return statusCode;
    }
}
