/*
 * Callback that receives one string of data through onCallBack.
 */
package com.cyderix.kaizouba.view.webview;

public interface CallBackFunction {
	public void onCallBack(String data);
}
