// Stand-in for lihang ShadowLayout (com.github.lihangleo2:ShadowLayout, not served here): a FrameLayout card
// that the code only finds, enables/disables and clicks; it draws a plain rounded white card behind its child.
package com.lihang;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ShadowLayout extends FrameLayout {

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getBackground() == null) {
            GradientDrawable card = new GradientDrawable();
            card.setColor(0xFFFFFFFF);
            card.setCornerRadius(6 * context.getResources().getDisplayMetrics().density);
            setBackground(card);
        }
    }
}
