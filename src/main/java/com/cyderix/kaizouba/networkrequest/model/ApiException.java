/*
 * Runtime exception whose message packs a result code and text as "code|message" for callers to
 * split. When the code equals ResultCode.ERROR, the given text is swapped for the localized
 * network-connection error string.
 */
package com.cyderix.kaizouba.networkrequest.model;

import com.cyderix.kaizouba.AppApplication;
import com.cyderix.kaizouba.R;
import com.cyderix.kaizouba.config.ResultCode;

/**
 * <p/>
 * Description: 请求失败异常，消息格式为 "code|message"
 */
public class ApiException extends RuntimeException {
    public ApiException(int resultCode, String detailMessage) {
        // Goes through buildMessage; the single-string constructor below stores its argument
        // unchanged, so it must already be in "code|message" form.
        this(buildMessage(resultCode, detailMessage));
    }

    public ApiException(String detailMessage) {
        super(detailMessage);
    }

    private static String buildMessage(int resultCode, String detailMessage) {
        String result = "";
        if( resultCode == ResultCode.ERROR.getCode()){ // 超时
            // The passed detailMessage is discarded here, so every ERROR-coded exception shows the
            // same text.
            result = String.valueOf(resultCode) + "|" + AppApplication.getContext().getString(R.string.net_connect_error);
        }else{
            // For example, code 500 with "busy" gives the message "500|busy".
            result = String.valueOf(resultCode) + "|" + detailMessage;
        }
      return result;
    }
}
