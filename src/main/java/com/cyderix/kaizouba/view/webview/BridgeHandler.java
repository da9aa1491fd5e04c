package com.cyderix.kaizouba.view.webview;

/**
 * 供h5跳转处理js页面跳转的handler
 *
 */
public interface BridgeHandler {

	/**
	 * 处理页面跳转
	 */
	void handler(String data, CallBackFunction function);

}
