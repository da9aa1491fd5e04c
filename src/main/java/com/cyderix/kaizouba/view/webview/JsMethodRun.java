package com.cyderix.kaizouba.view.webview;

/**
 * js方法
 */
public interface JsMethodRun
{
    /**
     * 执行方法js
     */
    String execJs();
}
