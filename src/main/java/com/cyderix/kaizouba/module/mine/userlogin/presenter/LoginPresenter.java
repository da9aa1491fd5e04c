/*
 * Drives code login for a validation view. sendCode asks for a code; login verifies the code,
 * stores the returned user in UserSession, then fetches a token using the saved id and password.
 * Each request has its own subscriber field, rebuilt on every call so that a new request replaces
 * one still in flight. LoginCallback stores the token and reports success to the view when the
 * chain completes, while sending a code reports nothing back. cancelRequests unsubscribes
 * whichever requests exist.
 */
package com.cyderix.kaizouba.module.mine.userlogin.presenter;

import com.cyderix.kaizouba.module.mine.userlogin.bean.UserLoginInfo;
import com.cyderix.kaizouba.module.mine.userlogin.api.CodeLoginApi;
import com.cyderix.kaizouba.module.mine.userlogin.api.CodeSendApi;
import com.cyderix.kaizouba.module.mine.userlogin.callback.ValidateContract;
import com.cyderix.kaizouba.module.mine.userlogin.session.UserSession;
import com.cyderix.kaizouba.networkrequest.core.SubscriptionPresenter;
import com.cyderix.kaizouba.networkrequest.data.Token;
import com.cyderix.kaizouba.networkrequest.manager.TokenManager;
import com.cyderix.kaizouba.networkrequest.model.TokenApi;
import com.cyderix.kaizouba.networkrequest.subscriber.HttpSubscriber;
import com.cyderix.kaizouba.networkrequest.subscriber.LoadingSubscriber;
import com.cyderix.kaizouba.networkrequest.subscriber.ResultCallback;
import com.cyderix.kaizouba.util.NetworkTransformers;

import rx.Observable;
import rx.functions.Func1;

public class LoginPresenter extends SubscriptionPresenter<ValidateContract.ValidateView> {

	/**
	 * Subscriber for the whole login-then-token chain; it is replaced on every login call.
	 */
	private LoadingSubscriber loginRequest;
	private HttpSubscriber sendCodeRequest;

	/**
	 * Needs getProvider() to return the attached view, since the subscriber is built with the
	 * view's context.
	 */
	private void createLoginRequest() {
		loginRequest = new LoadingSubscriber<>(new LoginCallback(), getProvider().getContext());
	}

	private void createSendCodeRequest() {
		sendCodeRequest = new HttpSubscriber<>(new NoopCallback(), getProvider().getContext());
	}

	public LoginPresenter() {
	}

	/**
	 * Either field is still null if its request never ran, hence the null checks.
	 */
	public void cancelRequests() {
		if (loginRequest != null) {
			loginRequest.unsubscribeRequest();
		}
		if (sendCodeRequest != null) {
			sendCodeRequest.unsubscribeRequest();
		}
	}

	/**
	 * A fresh subscriber is made whether the old one is null, finished or live. A live one is
	 * unsubscribed first, so only the newest request stays subscribed.
	 */
	public void sendCode(String mobile) {
		if (sendCodeRequest == null) {
			createSendCodeRequest();
		} else if (sendCodeRequest.isUnsubscribed()) {
			createSendCodeRequest();
		} else {
			sendCodeRequest.unsubscribeRequest();
			createSendCodeRequest();
		}
		CodeSendApi.getInstance().sendCode(sendCodeRequest, mobile);
	}

	public void login(String phoneNo, String authCode) {
		if (loginRequest == null) {
			createLoginRequest();
		} else if (loginRequest.isUnsubscribed()) {
			createLoginRequest();
		} else {
			loginRequest.unsubscribeRequest();
			createLoginRequest();
		}
		// The token fetch is chained with flatMap so one subscriber sees both steps. The
		// transformer is composed here because CodeLoginApi applies none.
		CodeLoginApi.getInstance().loginByCode(phoneNo, authCode)
				.flatMap(new Func1<UserLoginInfo, Observable<?>>() {
					@Override
					public Observable<?> call(UserLoginInfo userLoginInfo) {
						Observable observable = null;
						// The token request uses the id and password read back from preferences,
						// which setUser has just persisted when the user changed.
						if (userLoginInfo != null) {
							// save user
							if (!userLoginInfo.getLoanUserId().equals(
									UserSession.getInstance().getUserId())) {
								// Runs only when the returned id differs from the session's.
								// setUser decrypts the fields and persists the id, phone and
								// password before the token request reads them.
								UserSession.getInstance().setUser(userLoginInfo);
							}
							// 请求token
							observable = TokenApi.getInstance().fetchToken(String
									.valueOf(UserSession.getInstance().getSavedId()), UserSession
									.getInstance().getSavedPassword());
						}
						return observable;
					}
				})
				.compose(NetworkTransformers.getTransformer())
				.subscribe(loginRequest);
	}

	/**
	 * Receives the Token emitted by the chain's second step.
	 */
	private class LoginCallback implements ResultCallback<Token> {

		@Override
		public void onComplete() {
			// Success is reported on completion, after onNext has already stored the token.
			getProvider().onValidateSuccess();
		}

		@Override
		public void onNext(Token token) {
			// A null token is skipped, leaving any earlier token in TokenManager.
			if (token != null) {
				TokenManager.getInstance().setToken(token);
			}
		}

		@Override
		public void onFailure(String code, String msg) {
		}
	}

	/**
	 * 空操作回调
	 */
	private class NoopCallback implements ResultCallback<Object> {

		@Override
		public void onComplete() {
		}

		@Override
		public void onNext(Object o) {
		}

		@Override
		public void onFailure(String code, String msg) {
		}
	}
}
