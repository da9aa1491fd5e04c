/*
 * Handles page events and link navigation for a CommonWebView that runs a JavaScript bridge. After
 * each page finishes, it injects the bridge script and dispatches any pending startup messages.
 * Each link is routed to one of five paths: bridge return data, a message queue flush, phone
 * dialing, a new-page listener, or normal loading. In new-page mode, a finished page sets mOpened,
 * and from then on links without '#' go to the listener instead of loading here. A main-frame
 * error clears that flag and shows the error page. The listener and activity setters enable those
 * paths, and clear() drops them again.
 */
package com.cyderix.kaizouba.view.webview;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyderix.kaizouba.R;
import com.cyderix.kaizouba.base.LoadResult;
import com.cyderix.kaizouba.util.Logger;
import com.cyderix.kaizouba.util.UrlBuilder;
import com.cyderix.kaizouba.util.permission.PermissionBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.greenrobot.eventbus.c;

public class BridgeWebViewClient extends WebViewClient {

	private CommonWebView webView;
	private CommonWebView.ErrorDisplayListener mErrorDisplayListener = null;
	private int mLoadCounter = 0;
	private boolean mIsOpenNewPage = false;// 是否在新页面中打开链接
	private boolean mOpened = false; // 首个页面加载完成后, 之后的链接交给新页面打开
	private boolean mFirLoadOccorErr = false;
	private CommonWebView.OpenNewPageListener mOpenNewPageListener = null;
	private Activity mParentActivity;
	/**
	 * Result of the most recent CALL_PHONE check; shouldOverrideUrlLoading reads it right after
	 * calling permissions().
	 */
	private boolean mPermissionsBool = false;
	private boolean mBlockLoadingNetworkImage = true;

	public BridgeWebViewClient(CommonWebView webView) {
		this.webView = webView;
		this.mBlockLoadingNetworkImage = true;
	}

	/**
	 * 提示没有拨号权限
	 */
	private void noPermissions() {
		// With no parent activity there is no context for the dialog, so nothing is shown.
		if (mParentActivity != null) {
			AlertDialog.Builder mBuilder = new AlertDialog.Builder(mParentActivity);
			mBuilder.setMessage(mParentActivity.getString(R.string.hint_tel_err));
			mBuilder.setTitle(mParentActivity.getString(R.string.hint_location_title));
			mBuilder.setPositiveButton(mParentActivity.getString(R.string.hint_ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
				}
			});
			AlertDialog mLocationDialog = mBuilder.create();
			mLocationDialog.show();
		}

	}

	/**
	 * Checks CALL_PHONE against the parent activity, stores the outcome in mPermissionsBool and
	 * shows the dialog when it is missing; it never requests the permission.
	 */
	private void permissions() {
		String permission = Manifest.permission.CALL_PHONE;
		if (PermissionBuilder.lacksPermission(mParentActivity, permission)) {
			mPermissionsBool = false;
			noPermissions();
		} else {
			mPermissionsBool = true;
		}
	}


	/**
	 * 清除所有引用
	 */
	public void clear() {
		// After this, errors show no error page, new-page links are dropped, and tel: links fall
		// through to the later branches of shouldOverrideUrlLoading.
		if (mErrorDisplayListener != null) {
			mErrorDisplayListener = null;
		}

		if (mOpenNewPageListener != null) {
			mOpenNewPageListener = null;
		}

		if (mParentActivity != null) {
			mParentActivity = null;
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		Logger.log("CommonWebview",
				"pageFinish:" + url + " w:" + view.getWidth() + " h:" + view.getHeight());
		// Injected after every finished page, since each navigation starts a fresh JavaScript
		// context.
		BridgeUtil.webViewLoadLocalJs(view, "WebViewJavascriptBridge.js");

		if (webView.getStartupMessage() != null) {
			for (Message m : webView.getStartupMessage()) {
				webView.dispatchMessage(m);
			}
			// Nulling the list makes later page finishes skip this loop, so the messages are
			// dispatched at most once.
			webView.setStartupMessage(null);
		}

		// Marks the client as opened, so from now on links go to the new-page listener.
		if (mIsOpenNewPage) {
			mOpened = true;
		}

	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		Logger.log("CommonWebview","pagestart:" + url);
		super.onPageStarted(view, url, favicon);
		c.a().a("event_webview_page_started_tag", new LoadResult());
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		Logger.log("CommonWebview","onReceivedError:" + failingUrl + " des:" + description);
		if (view != null) {
			view.stopLoading();
			// Stops the failed load and empties the document body before the error page is shown.
			view.loadUrl("javascript:document.body.innerHTML=\"\"");
		}

		if (mErrorDisplayListener != null) {
			// Clearing mOpened lets the next link load in this view again, for example a retry;
			// the next finished page sets it again in new-page mode.
			resetUrlState();
			mErrorDisplayListener.showErrorPage();
		}
	}

	@TargetApi(Build.VERSION_CODES.M)
	@Override
	public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
		Logger.log("CommonWebview","onReceivedError1:" + request.getUrl()
				+ " des:" + error.getDescription());
		// an image, script or other part of the page that fails leaves the page as it is
		if (!request.isForMainFrame()) {
			return;
		}
		if (view != null) {
			view.stopLoading();
			view.loadUrl("javascript:document.body.innerHTML=\"\"");
		}

		if (mErrorDisplayListener != null) {
			resetUrlState();
			mErrorDisplayListener.showErrorPage();
		}
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		handler.cancel();// 证书错误时取消加载
	}

	public void resetUrlState() {
		mOpened = false;
	}

	public void setErrorDisplayListner(CommonWebView.ErrorDisplayListener listener) {
		this.mErrorDisplayListener = listener;
	}

	public void setIsOpenNewPage(boolean isOpenNewPage) {
		this.mIsOpenNewPage = isOpenNewPage;
	}

	public void setOpenNewPageListener(CommonWebView.OpenNewPageListener l) {
		this.mOpenNewPageListener = l;
	}

	public void setParentActivity(Activity mParentActivity) {
		this.mParentActivity = mParentActivity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Starts as true, so the bridge, tel: and new-page branches all consume the navigation;
		// only the last branch hands the decision to the base client.
		boolean handled = true;
		String addUrl = "";
        try {
            // Links arrive percent-encoded, and decoding lets the prefix checks below match; on
            // UnsupportedEncodingException the url is used as received.
            url = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
		Logger.debug("CommonWebView", "OverrideUrlLoadingUrl=" + url);

		webView.setCookies();
		if (url.startsWith(BridgeUtil.YY_RETURN_DATA)) { // 如果是返回数据
			webView.handlerReturnData(url);
		} else if (url.startsWith(BridgeUtil.YY_OVERRIDE_SCHEMA)) { // 取出JS发来的消息
			webView.flushMessageQueue();
		} else if (url.startsWith("tel:")&& mParentActivity != null) {
			//拨打电话
			permissions();
			// Without the permission, the dialog has already been shown and the link is consumed
			// without dialing.
			if(mPermissionsBool) {
				Intent intentphone = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				mParentActivity.startActivity(intentphone);
			}
		}  else if (!url.contains("#") && mOpened) {
			// Reached once mOpened is set and the link has no '#', so links with a fragment still
			// load here; with no listener the link is simply dropped.
			Logger.debug("madexiang", "OverrideUrlLoadingUrl new page url=" + url);
			if (mOpenNewPageListener != null) {
				mOpenNewPageListener.openNewPage(url);
			}
		} else {
			// http and https links pass through UrlBuilder.appendFromParam; other schemes go to
			// the base client unchanged.
			if(url.startsWith("http")||url.startsWith("https")){
                addUrl = UrlBuilder.appendFromParam(url);
			} else{
				addUrl = url;
            }

            handled = super.shouldOverrideUrlLoading(view,  addUrl);
		}
		return handled;
	}

	/**
	 * Sets the opened state without waiting for a page finish; it has no effect unless new-page
	 * mode is on.
	 */
	public void updateOpened() {
		if(mIsOpenNewPage){
			mOpened = true;
		}
	}
}
