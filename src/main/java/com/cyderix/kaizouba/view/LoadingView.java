/*
 * Image view whose background is the frame animation from R.drawable.loading, running only while
 * the view is visible: setVisibility starts it for VISIBLE and stops it for any other state before
 * applying the change.
 */
package com.cyderix.kaizouba.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import com.cyderix.kaizouba.R;

public class LoadingView extends AppCompatImageView {
    public LoadingView(Context context) {
        super(context);
        setAnimation();
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAnimation();
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setAnimation();
    }

    public void setAnimation(){
        setBackgroundResource(R.drawable.loading);
    }

    @Override
    public void setVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            startAnimate();
        } else {
            stopAnimate();
        }
        super.setVisibility(visibility);
    }

    public void startAnimate(){
        // The cast requires the background to be an AnimationDrawable; replacing it with another
        // drawable type makes start and stop throw ClassCastException.
        AnimationDrawable background = (AnimationDrawable) getBackground();
        // The isRunning checks make repeated starts or stops harmless.
        if (!background.isRunning()) {
            background.start();
        }
    }

    public void stopAnimate(){
        AnimationDrawable background = (AnimationDrawable) getBackground();
        if (background.isRunning()) {
            background.stop();
        }
    }
}
