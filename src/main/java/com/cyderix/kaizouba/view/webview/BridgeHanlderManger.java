/*
 * Keeps one process-wide registry that maps bridge action names, sent from a web page, to handlers
 * that get the page's data string and a callback. Building the instance registers the
 * "errorAction" handler, and callers add more by name through the add methods; the first handler
 * under a name stays until it is removed or cleared. getBridgeHanlderMap stores the Context that
 * the error handler and openOrderList later read, so it must run before those handlers fire, and
 * clearBridgeHandler drops every handler and that Context.
 */
package com.cyderix.kaizouba.view.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.cyderix.kaizouba.AppApplication;
import com.cyderix.kaizouba.R;
import com.cyderix.kaizouba.base.LoadResult;
import com.cyderix.kaizouba.module.main.config.Tag;
import com.cyderix.kaizouba.module.main.config.TagManager;
import com.cyderix.kaizouba.module.main.ui.MainActivity;
import com.cyderix.kaizouba.module.mine.userlogin.session.UserSession;
import com.cyderix.kaizouba.module.mine.userlogin.ui.LoginValidateCodeActivity;
import com.cyderix.kaizouba.util.WebLinks;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.c;

/**
 * webview bridge handler 管理类
 */
public class BridgeHanlderManger {

	/**
	 * 实例
	 */
	private static volatile BridgeHanlderManger mBridgeHanlderManger=null;

	/**
	 *存放bridge 跳转handler
	 */
	private Map<String,BridgeHandler> mBridgeHanlderMap = new HashMap<>();

	/**
	 * 上下文
	 */
	private Context mContext = null;

	/**
	 * Registering here means every new instance already answers "errorAction".
	 */
	private BridgeHanlderManger(){
		init();
	}

	/**
	 * 获取实例
     */
	public static BridgeHanlderManger getInstance() {
		// Double-checked locking: the volatile field lets this unlocked check see only a fully
		// built instance, and the second check inside the lock stops two threads from each
		// creating one.
		if(mBridgeHanlderManger==null){
			synchronized (BridgeHanlderManger.class) {
			   if(mBridgeHanlderManger==null){
				   mBridgeHanlderManger = new BridgeHanlderManger();
			   }
			}
		}
		return mBridgeHanlderManger;
	}

	/**
	 * 添加错误页面h5跳转handler
     */
	private void addErrorBridgeHanlder(){
		// Reads mContext when it runs, not when it is registered, so it acts on the Context from
		// the latest getBridgeHanlderMap call and does nothing if none is stored; data must be
		// non-null. "goHome" returns to MainActivity; any other value opens the order list when
		// logged in, else starts login for a result with CAR_LOAN_ORDER_REQUEST_CODE, which needs
		// mContext to be an Activity.
		BridgeHandler handler = new BridgeHandler() {
			@Override public void handler(String data, CallBackFunction function) {
				if(mContext!=null) {
					if (data.equals("goHome")) {
						c.a().a("event_tab_to_new_car_tag", new LoadResult());
						Intent intent = new Intent(mContext, MainActivity.class);
						mContext.startActivity(intent);
					} else {
						if (UserSession.getInstance().isLoggedIn()) {
							openOrderList();
						} else {
							Intent intent = new Intent(mContext, LoginValidateCodeActivity.class);
							((Activity) mContext).startActivityForResult(intent,
									WebViewActivity.CAR_LOAN_ORDER_REQUEST_CODE);
						}
					}
				}
			}
		};
		addBridgeHandler("errorAction",handler);
	}

	/**
	 * The URL is tag 203's like URL when that tag exists and the URL is non-empty, else a fixed
	 * fallback address.
	 */
	private void openOrderList() {
		if(mContext!=null) {
			Tag tag = TagManager.getInstance().findTagById(203);
			// Because addBridgeHandler keeps the first registration, this only adds a "goHome"
			// handler bound to mContext when that name is still free.
			addGoHomeBridgeHanlder(mContext);
			String url = "";
			if (tag != null && !TextUtils.isEmpty(tag.getLikeUrl())) {
				url = tag.getLikeUrl();
			} else {
				url = "https://home.carshop.example/Jump?ReturnUrl=https%3a%2f%2fhome.carshop.example%2fMyOrder%2fIndex%3fHidetype%3d7%26from%3d2471";
			}
			// Both handlers that reach openOrderList do so only when logged in, so from them this
			// branch is skipped.
			if (!UserSession.getInstance().isLoggedIn()) {
				WebLinks.registerPushUserHandler();
			}
			// An open WebViewActivity reloads in place with the new URL instead of stacking a
			// second web view.
			if (mContext instanceof WebViewActivity) {
				WebViewActivity w = (WebViewActivity) mContext;
				w.setUrl(url);
				w.loadUrl();
			} else {
				WebViewActivity.openWebView(mContext, AppApplication.getContext().getString(R.string.orderlist), url, true);
			}
		}
	}

	/**
	 * 添加自定义brideh5跳转handler
     */
	public synchronized void addBridgeHandler(String tag,BridgeHandler handler){
		// Duplicates are ignored, not replaced: adding "goHome" twice keeps the first handler and
		// its captured Context, so remove the name first to swap it.
		if(!mBridgeHanlderMap.containsKey(tag)){
			mBridgeHanlderMap.put(tag,handler);
		}
	}

	/**
	 * 移除自定义brideh5跳转handler
     */
	public void removeBridgeHanlder(String tag){
		if(mBridgeHanlderMap.containsKey(tag)){
			mBridgeHanlderMap.remove(tag);
		}
	}


	/**
	 * 添加跳转首页handler
	 */
	public void addGoHomeBridgeHanlder(final Context context){
		// Ignores data and uses the Context passed here, not mContext, so it keeps working after
		// mContext changes.
		BridgeHandler handler = new BridgeHandler() {
			@Override public void handler(String data, CallBackFunction function) {
				c.a().a("event_tab_to_new_car_tag", new LoadResult());
				Intent intent = new Intent(context,MainActivity.class);
				context.startActivity(intent);
			}
		};
		addBridgeHandler("goHome",handler);
	}

	/**
	 * 添加贷款经理跳转handler（例如：跳转至首页）
	 */
	public void addLoanManagerBridgeHanlder(final Context context){
		// Same branches as the error handler but with the given context; openOrderList still reads
		// mContext, so the logged-in branch does nothing if mContext is null.
		BridgeHandler handler = new BridgeHandler() {
			@Override public void handler(String data, CallBackFunction function) {
				if(context!=null) {
					if (data.equals("goHome")) {
						c.a().a("event_tab_to_new_car_tag", new LoadResult());
						Intent intent = new Intent(context, MainActivity.class);
						context.startActivity(intent);
					} else {
						c.a().a("event_go_my_fragment_tag", new LoadResult());
						if(UserSession.getInstance().isLoggedIn()) {
							openOrderList();
						}else{
							Intent intent = new Intent(context, LoginValidateCodeActivity.class);
							((Activity) context).startActivityForResult(intent,
									WebViewActivity.CAR_LOAN_ORDER_REQUEST_CODE);
						}
					}
				}
			}
		};
		addBridgeHandler("payResultAction",handler);
	}

	/**
	 * 添加回到首页跳转handler
     */
	public void addCallBackHomeBridgeHanlder(final Context context){
		// Ignores data and only opens MainActivity.
		BridgeHandler handler = new BridgeHandler() {
			@Override public void handler(String data, CallBackFunction function) {
				if(context!=null) {
					Intent intent = new Intent(context, MainActivity.class);
					context.startActivity(intent);
				}
			}
		};
		addBridgeHandler("backCZDHome",handler);
	}

	/**
	 * 清空brideh5跳转handler
     */
	public synchronized void clearBridgeHandler(){
		// Clears "errorAction" too; call init to register it again.
		if(mBridgeHanlderMap!=null && !mBridgeHanlderMap.isEmpty()) {
			mBridgeHanlderMap.clear();
		}
		// With mContext null, the error handler and openOrderList do nothing until
		// getBridgeHanlderMap stores a new Context.
		if(mContext!=null){
			mContext = null;
		}
	}

	/**
	 * 获取bridgeh5跳转handler
     */
	public synchronized Map<String,BridgeHandler> getBridgeHanlderMap(Context context){
		// Returns the live map rather than a copy, so later add and remove calls show through; the
		// context replaces any stored earlier.
		mContext = context;
		return mBridgeHanlderMap;
	}

	/**
	 * 初始化错误页面h5跳转handler
     */
	public synchronized void init(){
		addErrorBridgeHanlder();
	}




}
