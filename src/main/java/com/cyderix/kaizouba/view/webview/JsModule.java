package com.cyderix.kaizouba.view.webview;

/**
 * js 模块
 */
public interface JsModule
{
    /**
     *  获取当前模块名
     *
     */
    String getModuleName();
}
