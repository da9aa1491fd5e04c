/*
 * Builds a title bar by inflating layout_comm_title into itself and showing its left, center and
 * right parts according to a bit-flag layout. Each flag packs a region bit (LEFT_VIEW,
 * CENTER_VIEW, RIGHT_VIEW) with bits for single widgets, and the TITLE_STYLE* constants combine
 * them. Widgets are only looked up when setLayoutFlag runs. Until then the chained text, color,
 * image and click setters find null fields and do nothing, and so do setters for a region the flag
 * leaves out.
 */
package com.cyderix.kaizouba.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyderix.kaizouba.R;

/**
 * 标题栏
 */
public class TitleView extends LinearLayout {
    /**
     * Region bits sit in the top byte (0x01/0x02/0x04 << 24) and widget bits below it. For
     * example, TITLE_STYLE1 = 0x01000001 | 0x02000200 | 0x04020000 = 0x07020201.
     */
    public static int LEFT_VIEW = 0x01000000;
    public static int LEFT_IMG_BTN = LEFT_VIEW | 0x0001;
    public static int LEFT_TXT_BTN = LEFT_VIEW | 0x0002;
    public static int CENTER_VIEW = 0x02000000;
    public static int CENTER_TITLE = CENTER_VIEW | 0x0200;
    public static int RIGHT_VIEW = 0x04000000;
    public static int RIGHT_TXT_BTN = RIGHT_VIEW | 0x010000;
    public static int RIGHT_IMG_BTN = RIGHT_VIEW | 0x020000;
    public static int TITLE_VIEW = CENTER_TITLE;
    public static int TITLE_STYLE1 = LEFT_IMG_BTN | CENTER_TITLE
            | RIGHT_IMG_BTN;
    public static int TITLE_STYLE3 = LEFT_IMG_BTN | CENTER_TITLE
            | RIGHT_TXT_BTN;
    public static int TITLE_STYLE4 = LEFT_IMG_BTN | CENTER_TITLE;
    public static int TITLE_STYLE5 = CENTER_TITLE;
    public static int TITLE_STYLE6 = LEFT_TXT_BTN | CENTER_TITLE;
    public static int TITLE_STYLE7 = LEFT_TXT_BTN | CENTER_TITLE
            | RIGHT_TXT_BTN;
    public static int TITLE_STYLE9 = CENTER_TITLE | RIGHT_TXT_BTN;
    public static int TITLE_STYLE10 = CENTER_TITLE | RIGHT_IMG_BTN;

    private View mTitleView;
    private Context mContext;
    private View mMyView;
    /**
     * Defaults to showing only the center title, but this default takes effect only when
     * setLayoutFlag applies a flag.
     */
    private int mLayoutFlag = TITLE_VIEW;
    private TextView mTitleText;
    private View mLeftView;
    private ImageView mLeftImg;
    private TextView mLeftText;
    private View mRightView;
    private TextView mRightText;
    private ImageView mRightImg;
    private View.OnClickListener listener;
    private View mLine;

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        // mContext must be assigned before initView, because the inflation uses it.
        initView();
        initData();
    }

    public TitleView(Context context) {
        super(context);
        this.mContext = context;
        initView();
        initData();
    }

    private void initData() {

    }

    private void initView() {
        mMyView = LayoutInflater.from(mContext).inflate(
                R.layout.layout_comm_title, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The divider is resolved at construction, so setLineVisibility works before
        // setLayoutFlag.
        mLine = mMyView.findViewById(R.id.line);
        this.addView(mMyView, params);
    }

    private void initLeftView() {
        // When the left bit is absent, the left layout keeps the visibility it already has.
        if ((mLayoutFlag & LEFT_VIEW) != 0) {
            mLeftView = findViewById(R.id.left_layout);
            mLeftView.setVisibility(View.VISIBLE);
            // The XOR clears the region bit, so each widget mask below only matches its own low
            // bit. Example: TITLE_STYLE6 = 0x01000202 gives left = 0x202, so the text is shown
            // (0x2 is set) and the image is hidden (0x1 is clear).
            int left = mLayoutFlag ^ LEFT_VIEW;
            mLeftText = (TextView) mMyView.findViewById(R.id.left_text);
            mLeftImg = (ImageView) mMyView.findViewById(R.id.left_img);
            if ((left & LEFT_TXT_BTN) != 0) {
                mLeftText.setVisibility(View.VISIBLE);
            } else {
                mLeftText.setVisibility(View.GONE);
            }
            if ((left & LEFT_IMG_BTN) != 0) {
                mLeftImg.setVisibility(View.VISIBLE);
            } else {
                mLeftImg.setVisibility(View.GONE);
            }
        }
    }

    private void initCenterView() {
        if ((mLayoutFlag & CENTER_VIEW) != 0) {
            // The title is shown only when bit 0x0200 is set.
            int center = mLayoutFlag ^ CENTER_VIEW;
            mTitleText = (TextView) mMyView.findViewById(R.id.title);
            if ((center & CENTER_TITLE) != 0) {
                mTitleText.setVisibility(View.VISIBLE);
            } else {
                mTitleText.setVisibility(View.GONE);
            }
        }
    }

    private void initRightView() {
        if ((mLayoutFlag & RIGHT_VIEW) != 0) {
            mRightView = findViewById(R.id.right_layout);
            mRightView.setVisibility(View.VISIBLE);
            // Example: TITLE_STYLE9 = 0x06010200 gives right = 0x02010200, so 0x010000 shows the
            // text and the clear 0x020000 hides the image.
            int right = mLayoutFlag ^ RIGHT_VIEW;
            mRightText = (TextView) mMyView.findViewById(R.id.right_text);
            mRightImg = (ImageView) mMyView.findViewById(R.id.right_img);
            if ((right & RIGHT_TXT_BTN) != 0) {
                mRightText.setVisibility(View.VISIBLE);
            } else {
                mRightText.setVisibility(View.GONE);
            }
            if ((right & RIGHT_IMG_BTN) != 0) {
                mRightImg.setVisibility(View.VISIBLE);
            } else {
                mRightImg.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        // Colors the inner comm_title_layout instead of this LinearLayout itself.
        this.findViewById(R.id.comm_title_layout).setBackgroundColor(color);
    }

    /**
     * 设置分割线颜色
     */
    public void setDividerLineColor(int colorId) {
        // The argument goes straight to setBackgroundColor, so it must be a color value, not a
        // color resource id.
        this.findViewById(R.id.line).setBackgroundColor(colorId);
    }

    public TitleView setCenterTitleText(String text) {
        if (mTitleText != null) {
            mTitleText.setText(text);
        }
        return this;
    }

    public TitleView setCenterTitleTextColor(int color) {
        if (mTitleText != null) {
            mTitleText.setTextColor(color);
        }
        return this;
    }

    public TitleView setCenterTitleTextSize(int size) {
        if (mTitleText != null) {
            // The size is read as sp.
            mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
        return this;
    }

    public TitleView setLeftViewText(String text) {
        if (mLeftText != null) {
            mLeftText.setText(text);
        }
        return this;
    }

    public TitleView setLeftViewClickEvent(View.OnClickListener listener) {
        // A null listener is ignored, so an existing click listener cannot be cleared through this
        // method.
        if (mLeftView != null && listener != null) {
            mLeftView.setOnClickListener(listener);
        }
        return this;
    }

    public TitleView setRightViewText(String text) {
        if (mRightText != null) {
            mRightText.setText(text);
        }
        return this;
    }

    public TitleView setRightTitleTextColor(int color) {
        if (mRightText != null) {
            mRightText.setTextColor(color);
        }
        return this;
    }

    public TitleView setRightTitleTextSize(int size) {
        if (mRightText != null) {
            mRightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
        return this;
    }

    public TitleView setRightViewClickEvent(View.OnClickListener listener) {
        if (mRightView != null && listener != null) {
            mRightView.setOnClickListener(listener);
        }
        return this;
    }

    /**
     * Sets the image source with setImageResource, not the view background.
     */
    public TitleView setLeftImgBackground(int ResId) {

        if (mLeftImg != null) {
            mLeftImg.setImageResource(ResId);
        }
        return this;
    }

    public TitleView setRightImgBackground(int ResId) {

        if (mRightImg != null) {
            mRightImg.setImageResource(ResId);
        }
        return this;
    }

    /**
     * Has an effect only after setLayoutFlag has resolved the right layout with a flag that
     * includes RIGHT_VIEW.
     */
    public TitleView setRightViewVisibility(int visibility) {

        if (mRightView != null) {
            mRightView.setVisibility(visibility);
        }
        return this;
    }

    public void setLineVisibility(int visibility) {
        if (mLine != null) {
            mLine.setVisibility(visibility);
        }
    }

    /**
     * Must be called after construction to apply a style. A later call re-applies widget
     * visibility inside the regions the new flag names, while regions it leaves out keep their
     * earlier state.
     */
    public void setLayoutFlag(int layoutFlag) {
        this.mLayoutFlag = layoutFlag;
        this.initLeftView();
        this.initCenterView();
        this.initRightView();
    }

}
