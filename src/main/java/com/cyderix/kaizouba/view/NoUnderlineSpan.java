/*
 * Span that paints text in the paint's link color with underlining turned off, replacing
 * UnderlineSpan's own drawing.
 */
package com.cyderix.kaizouba.view;

import android.text.TextPaint;
import android.text.style.UnderlineSpan;

/**
 * 使用链接颜色但不显示下划线
 */
public class NoUnderlineSpan extends UnderlineSpan{
    @Override
    public void updateDrawState(TextPaint tp) {
        tp.setColor(tp.linkColor);
        tp.setUnderlineText(false);
    }
}
