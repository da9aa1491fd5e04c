/*
 * Splits and builds the URLs of the JS bridge. Return URLs from the page are split into a function
 * name and its data. javascript: calls are cut down to their function name, which CommonWebView
 * uses as the callback key. An asset script is read into one line and injected with loadUrl.
 */
package com.cyderix.kaizouba.view.webview;

import android.content.Context;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Constants and helpers of the JS bridge. The prefixes match those that BridgeWebViewClient
 * checks and that assets/WebViewJavascriptBridge.js sends.
 */
public class BridgeUtil {
    public static final String YY_OVERRIDE_SCHEMA = "yy://///";
    public static final String YY_RETURN_DATA = YY_OVERRIDE_SCHEMA + "return////";
    public static final String JS_FETCH_QUEUE_FROM_JAVA = "javascript:WebViewJavascriptBridge._fetchQueue();";
    public static final String JS_HANDLE_MESSAGE_FROM_JAVA = "javascript:WebViewJavascriptBridge._handleMessageFromNative(%s);";

    /**
     * "yy://///return////_fetchQueue/[...]" gives "_fetchQueue".
     */
    public static String getFunctionFromReturnUrl(String url) {
        String temp = url.replace(YY_RETURN_DATA, "");
        int end = temp.indexOf("/");
        return end < 0 ? temp : temp.substring(0, end);
    }

    /**
     * "yy://///return////_fetchQueue/[...]" gives "[...]"; null when there is no data.
     */
    public static String getDataFromReturnUrl(String url) {
        String temp = url.replace(YY_RETURN_DATA, "");
        // The data is everything after the first slash, so slashes inside the data stay;
        // "_fetchQueue/" gives an empty string, not null.
        int start = temp.indexOf("/");
        return start < 0 ? null : temp.substring(start + 1);
    }

    /**
     * "javascript:WebViewJavascriptBridge._fetchQueue();" gives "_fetchQueue".
     */
    public static String parseFunctionName(String jsUrl) {
        // The greedy regex removes from the first "(" through the last ");", so "_fetchQueue();"
        // becomes "_fetchQueue".
        return jsUrl.replace("javascript:WebViewJavascriptBridge.", "").replaceAll("\\(.*\\);", "");
    }

    /**
     * 注入 assets 中的脚本
     */
    public static void webViewLoadLocalJs(WebView view, String path) {
        String jsContent = assetFile2Str(view.getContext(), path);
        // A missing or unreadable asset gives null, and then nothing is injected.
        if (jsContent != null) {
            view.loadUrl("javascript:" + jsContent);
        }
    }

    public static String assetFile2Str(Context c, String urlStr) {
        StringBuilder sb = new StringBuilder();
        try (InputStream in = c.getAssets().open(urlStr);
             BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Whole-line comments are dropped, since the script is sent as one line.
                if (!line.trim().startsWith("//")) {
                    // Lines are joined with a space rather than a newline, so the whole script
                    // fits into a single javascript: URL.
                    sb.append(line).append(" ");
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return sb.toString();
    }
}
