/*
 * Receives whether a token request stored a usable token.
 */
package com.cyderix.kaizouba.view.webview;

public interface TokenResponseCallBack {
    public void getTokenState(boolean success);
}
