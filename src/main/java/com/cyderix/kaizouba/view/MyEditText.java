/*
 * Text field with a clear button drawn as its right compound drawable: the icon shows while the
 * field has focus and holds text, disappears when it is empty or unfocused, and a tap on it
 * empties the text. A text watcher and a focus listener set in init keep the icon in step, and
 * canClean can switch off clearing along with the icon.
 */
package com.cyderix.kaizouba.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cyderix.kaizouba.R;

public class MyEditText extends AppCompatEditText implements View.OnFocusChangeListener {

	private Drawable imgEnable;
	private Context context;
	private boolean canClean = true;

	public MyEditText(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public MyEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	private void init() {
		imgEnable = context.getResources().getDrawable(R.mipmap.edit_text_delete);
		//设置内容改变监听
		addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every edit, so typing the first character adds the icon and deleting
				// the last one removes it.
				setDrawable();
			}
		});
		//焦点改变监听
		setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				if (hasFocus) {
					setDrawable();
				} else {
					setCompoundDrawablesWithIntrinsicBounds(null,null, null,  null);
				}
			}
		});

	}

	//设置清除按钮图片
	private void setDrawable() {
		// Checks only the length, not focus, so setCloseVisibility(true) can show the icon on an
		// unfocused field.
		if(length() == 0) {
			setCompoundDrawablesWithIntrinsicBounds(null,null, null,  null);
		} else {
			setCompoundDrawablesWithIntrinsicBounds(null,null, imgEnable,  null);
		}
	}
	//改变清除按钮图片
	public void SetImgEnable(int id) {
		// The new drawable is used from the next icon update on; an icon already shown is not
		// swapped.
		this.imgEnable = context.getResources().getDrawable(id);
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	public boolean isCanClean() {
		return canClean;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			setDrawable();
		} else {
			setCompoundDrawablesWithIntrinsicBounds(null,null, null,  null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (imgEnable != null && event.getAction() == MotionEvent.ACTION_UP) {
			int eventX = (int) event.getX();
			// The hit area is the right padding strip, which includes the compound drawable: with
			// width 300 and total right padding 60, x values from 241 to 299 count.
			boolean isInnerWidth = (eventX > (getWidth() - getTotalPaddingRight())) &&
					(eventX < (getWidth()));
			Rect rect = imgEnable.getBounds();
			final int y = getHeight();
			int eventY = (int) event.getY();
			// Since y equals the height, distance is 0, so any y strictly between 0 and the height
			// passes.
			int distance = (getHeight() - y) / 2;
			boolean isInnerHeight = (eventY > distance) && (eventY < (distance + y));
			if (isInnerWidth && isInnerHeight && canClean) {
				setText("");
			}
		}
		// The event still goes to the base class, so cursor placement and focus behave as usual
		// after a clear.
		return super.onTouchEvent(event);
	}

	public void setCanClean(boolean canClean) {
		this.canClean = canClean;
		// Enabling shows the icon even for empty text; the next edit or focus change reapplies the
		// length rule either way.
		if (canClean) {
			setCompoundDrawablesWithIntrinsicBounds(null,null, imgEnable,  null);
		} else {
			setCompoundDrawablesWithIntrinsicBounds(null,null,null, null);
		}
	}
    public void setCloseVisibility(boolean isOpen){
        if(isOpen){
            setDrawable();
        }else{
            setCompoundDrawablesWithIntrinsicBounds(null,null,null, null);
        }
    }

	@Override
	public void setEllipsize(TextUtils.TruncateAt ellipsis) {
		if (ellipsis == TextUtils.TruncateAt.MARQUEE) {
			throw new IllegalArgumentException("EditText cannot use the ellipsize mode TextUtils.TruncateAt.MARQUEE");
		} else {
			super.setEllipsize(ellipsis);
		}
	}
}
