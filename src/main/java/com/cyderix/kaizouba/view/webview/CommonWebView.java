/*
 * Runs the native side of a JS bridge inside a WebView. flushMessageQueue asks the page for its
 * message queue through _fetchQueue and stores a callback under that function name.
 * handlerReturnData later matches a return URL to that callback by name. Each fetched message goes
 * to the BridgeHandler registered under its handlerName. A handler's reply goes back to the page
 * as a response message, held in startupMessage until that list is cleared. The constructor builds
 * the web and chrome clients, and the setters pass listeners and the owning activity on to them.
 */
package com.cyderix.kaizouba.view.webview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 带 JS 桥的 WebView：页面通过 WebViewJavascriptBridge.js 调用注册的 BridgeHandler，
 * BridgeWebViewClient 和 BridgeWebChromeClient 为它服务
 */
public class CommonWebView extends WebView {

    public interface ErrorDisplayListener {
        void showErrorPage();
    }

    public interface OpenNewPageListener {
        void openNewPage(String url);
    }

    public interface ProgressListener {
        void onProgressChanged(int progress);
    }

    /**
     * Keyed by the name from parseFunctionName, so only one callback per function name can be
     * pending; a second call before the answer arrives replaces the first.
     */
    private Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
    /**
     * Handler names mapped to handlers; a name registered twice keeps the later handler.
     */
    private Map<String, BridgeHandler> messageHandlers = new HashMap<>();
    /**
     * Messages sent before the first page has loaded; BridgeWebViewClient dispatches them and then
     * sets this to null.
     */
    private List<Message> startupMessage = new ArrayList<>();
    private BridgeWebViewClient webViewClient;
    private BridgeWebChromeClient webChromeClient;

    public CommonWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        // Without JavaScript neither the injected bridge script nor the javascript: URLs that this
        // class loads would run.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webViewClient = new BridgeWebViewClient(this);
        webChromeClient = new BridgeWebChromeClient();
        setWebViewClient(webViewClient);
        setWebChromeClient(webChromeClient);
    }

    public List<Message> getStartupMessage() {
        return startupMessage;
    }

    public void setStartupMessage(List<Message> startupMessage) {
        this.startupMessage = startupMessage;
    }

    public void setProgressListener(ProgressListener listener) {
        webChromeClient.setProgressListener(listener);
    }

    public void setErrorDisplayListner(ErrorDisplayListener listener) {
        webViewClient.setErrorDisplayListner(listener);
    }

    /**
     * With isOpenNewPage, links after the first loaded page go to the listener instead of loading
     * here.
     */
    public void setOpenNewPageListener(OpenNewPageListener listener, boolean isOpenNewPage) {
        // The listener is passed through as given, even when null; WebViewFragment passes null
        // whenever its flag is false.
        webViewClient.setOpenNewPageListener(listener);
        webViewClient.setIsOpenNewPage(isOpenNewPage);
    }

    public void setUploadMessageListener(BridgeWebChromeClient.UploadMessageListener listener) {
        webChromeClient.setUploadMessageListener(listener);
    }

    public void setParentActivity(Activity activity) {
        webViewClient.setParentActivity(activity);
        webChromeClient.setParentActivity(activity);
    }

    public void resetUrlState() {
        webViewClient.resetUrlState();
    }

    public void clearUploadMessage() {
        webChromeClient.clearUploadMessage();
    }

    public void setCookies() {
        CookieManager.getInstance().setAcceptCookie(true);
    }

    public void clearCookies() {
        CookieManager.getInstance().removeAllCookies(null);
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        // A null handler is ignored, so any earlier registration under that name stays.
        if (handler != null) {
            messageHandlers.put(handlerName, handler);
        }
    }

    /**
     * 页面返回的数据："yy://///return////函数名/数据"
     */
    public void handlerReturnData(String url) {
        String functionName = BridgeUtil.getFunctionFromReturnUrl(url);
        // remove makes each callback fire at most once; a return for a name with no pending
        // callback is dropped.
        CallBackFunction f = responseCallbacks.remove(functionName);
        if (f != null) {
            f.onCallBack(BridgeUtil.getDataFromReturnUrl(url));
        }
    }

    public void loadUrl(String jsUrl, CallBackFunction returnCallback) {
        loadUrl(jsUrl);
        // For JS_FETCH_QUEUE_FROM_JAVA the key is "_fetchQueue", the same name that the page puts
        // into its return URL.
        responseCallbacks.put(BridgeUtil.parseFunctionName(jsUrl), returnCallback);
    }

    public void dispatchMessage(Message m) {
        // The message JSON goes in unquoted as the JS argument, so the page receives an object
        // literal rather than a string.
        loadUrl(String.format(BridgeUtil.JS_HANDLE_MESSAGE_FROM_JAVA, m.toJson()));
    }

    private void queueMessage(Message m) {
        // While the list exists each response is buffered in it; once it is set to null each one
        // goes straight to the page.
        if (startupMessage != null) {
            startupMessage.add(m);
        } else {
            dispatchMessage(m);
        }
    }

    /**
     * 取出页面消息队列，每条调用交给按名称注册的 handler，handler 的回应排队发回页面
     */
    public void flushMessageQueue() {
        loadUrl(BridgeUtil.JS_FETCH_QUEUE_FROM_JAVA, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                // Null data means the return URL carried nothing after the function name.
                if (data == null) {
                    return;
                }
                for (Message m : Message.toArrayList(data)) {
                    final String callbackId = m.getCallbackId();
                    CallBackFunction responseFunction = new CallBackFunction() {
                        @Override
                        public void onCallBack(String data) {
                            // A message without a callbackId expects no answer, so the handler's
                            // reply is dropped.
                            if (callbackId != null) {
                                Message response = new Message();
                                response.setResponseId(callbackId);
                                response.setResponseData(data);
                                queueMessage(response);
                            }
                        }
                    };
                    BridgeHandler handler = messageHandlers.get(m.getHandlerName());
                    // A message that names no registered handler is skipped, and its caller gets
                    // no response.
                    if (handler != null) {
                        handler.handler(m.getData(), responseFunction);
                    }
                }
            }
        });
    }
}
