/*
 * Checks BaseApiClient.ResultUnwrapper on envelopes parsed by Gson. A success code yields the
 * Body, and other codes throw ApiException with the message "code|message". A null envelope, or
 * one without a Head, becomes the connect-error code and text.
 */
package com.cyderix.kaizouba.networkrequest.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.cyderix.kaizouba.networkrequest.core.ResponseEnvelope;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResultUnwrapperTest {

    private static ResponseEnvelope<String> envelope(String json) {
        // The anonymous TypeToken subclass keeps the generic argument, so Body is parsed as a
        // String.
        return new Gson().fromJson(json, new TypeToken<ResponseEnvelope<String>>() { }.getType());
    }

    /**
     * Returns the ApiException's message and fails the test if call returns normally; the final
     * return is reached only for the compiler's sake.
     */
    private static String failure(ResponseEnvelope<String> envelope) {
        try {
            new BaseApiClient.ResultUnwrapper<String>().call(envelope);
        } catch (ApiException e) {
            return e.getMessage();
        }
        fail("no ApiException");
        return null;
    }

    @Test
    public void envelopeIsUnwrappedOrTurnedIntoCodeAndMessage() {
        String connectError = "10001|网络连接失败，请稍后重试";
        // A null envelope and one without a Head both give code 10001 and the fixed connect-error
        // text.
        assertEquals(connectError, failure(null));
        assertEquals(connectError, failure(envelope("{\"Body\":\"b\"}")));
        assertEquals("10009|验证码错误", failure(envelope("{\"Head\":{\"StatusCode\":\"10009\",\"Message\":\"验证码错误\"},\"Body\":null}")));
        // A server 10001 carrying its own message "x" still gives the fixed connect-error text,
        // not "x".
        assertEquals(connectError, failure(envelope("{\"Head\":{\"StatusCode\":\"10001\",\"Message\":\"x\"}}")));
        // 10000 is the success code here, and the Body "b" is returned as is.
        assertEquals("b", new BaseApiClient.ResultUnwrapper<String>().call(
                envelope("{\"Head\":{\"StatusCode\":\"10000\",\"Message\":\"成功\"},\"Body\":\"b\"}")));
    }
}
