/*
 * Wraps a CommonWebView in the pull-to-refresh library's vertical container, where a completed
 * pull reloads the page. The container asks isReadyForPullStart and isReadyForPullEnd whether the
 * web view sits at its top or bottom edge. It answers by comparing the scroll position with the
 * scaled content height. On SDK 9 and later, the inner subclass also reports each overscroll to
 * OverscrollHelper. Saving and restoring instance state keeps the web view's own state in the same
 * bundle as the container's.
 */
package com.cyderix.kaizouba.view.webview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.OverscrollHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.cyderix.kaizouba.R;

public class CommonPullToRefreshWebView extends PullToRefreshBase<CommonWebView> {

	/**
	 * Static and stateless: it reloads whichever web view sent the refresh, so one instance serves
	 * every container.
	 */
	private static final OnRefreshListener<CommonWebView> defaultOnRefreshListener =
			new OnRefreshListener<CommonWebView>() {

				@Override
				public void onRefresh(PullToRefreshBase<CommonWebView> refreshView) {
					refreshView.getRefreshableView().reload();
				}

			};

	public CommonPullToRefreshWebView(Context context) {
		super(context);
		setOnRefreshListener(defaultOnRefreshListener);
	}

	public CommonPullToRefreshWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnRefreshListener(defaultOnRefreshListener);
	}

	public CommonPullToRefreshWebView(Context context, Mode mode, AnimationStyle animationStyle) {
		super(context, mode, animationStyle);
		setOnRefreshListener(defaultOnRefreshListener);
	}

	@Override
	public final Orientation getPullToRefreshScrollDirection() {
		return Orientation.VERTICAL;
	}

	@Override
	protected CommonWebView createRefreshableView(Context context, AttributeSet attrs) {
		CommonWebView webView;
		// Below SDK 9 the plain CommonWebView is used, with no overscroll forwarding.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			webView = new InternalWebViewSDK9(context, attrs);
		} else {
			webView = new CommonWebView(context, attrs);
		}

		webView.setId(R.id.webview);
		return webView;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		// Content height is in CSS pixels, so it is scaled to screen pixels. For example, 1000 at
		// scale 1.5 gives 1500, and in an 800-pixel view the end counts as reached at scrollY 700
		// or more.
		double exactContentHeight = Math.floor(getRefreshableView().getContentHeight()
				* getRefreshableView().getScale());
		int scrollY = getRefreshableView().getScrollY();
		int height = getRefreshableView().getHeight();
		return scrollY >= (exactContentHeight - height);
	}

	@Override
	protected boolean isReadyForPullStart() {
		// Only an exact top position counts; a scroll of even one pixel blocks a pull from the
		// start.
		return getRefreshableView().getScrollY() == 0;
	}

	@Override
	protected void onPtrRestoreInstanceState(Bundle savedInstanceState) {
		super.onPtrRestoreInstanceState(savedInstanceState);
		getRefreshableView().restoreState(savedInstanceState);
	}

	@Override
	protected void onPtrSaveInstanceState(Bundle saveInstanceState) {
		super.onPtrSaveInstanceState(saveInstanceState);
		getRefreshableView().saveState(saveInstanceState);
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	final class InternalWebViewSDK9 extends CommonWebView {

		static final int OVERSCROLL_FUZZY_THRESHOLD = 2;

	
		static final float OVERSCROLL_SCALE_FACTOR = 1.5f;
		public InternalWebViewSDK9(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		private int getScrollRange() {
			double exactContentHeight = Math.floor(getRefreshableView().getContentHeight()
					* getRefreshableView().getScale());
			// Unlike isReadyForPullEnd, this subtracts padding from the height and clamps the
			// range at zero. For example, 300 pixels of content in a 500-pixel view gives 0, not
			// -200.
			int webViewHeight = getHeight() - getPaddingBottom() - getPaddingTop();

			return (int) Math.max(0, exactContentHeight - webViewHeight);
		}

		@Override
		protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
				int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY,
				boolean isTouchEvent) {

			// The web view's own overscroll runs first, and its result is returned unchanged; the
			// helper gets the range computed here instead of scrollRangeY.
			final boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY,
					scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
			// Does all of the hard work...
			OverscrollHelper.overScrollBy(CommonPullToRefreshWebView.this, deltaX, scrollX, deltaY, scrollY,
					getScrollRange(), OVERSCROLL_FUZZY_THRESHOLD, OVERSCROLL_SCALE_FACTOR,
					isTouchEvent);

			return returnValue;
		}
	}
}
