/*
 * A two-button confirm dialog set up through setters and built in onCreate, which runs on the
 * first show(), so every setter must be called before then. setSpannableContent marks up to two
 * phrases of the content as links. The links only react to taps when setAttribute(ATTRIBUTE_SPAN)
 * is also called, since only then does onCreate install the link movement method. Either button
 * dismisses the dialog first, then tells the listener which side was pressed.
 */
package com.syvara.core.app.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.syvara.core.R;

/**
 * 确认对话框：标题、内容、左右两个按钮。attribute 为 1 时内容里的两段文字可点击（如协议链接）。
 * 点击任一按钮先关闭对话框，再回调 OnClickButtonListener。
 */
public class ConfirmDialog extends AbsDialog implements View.OnClickListener {

    /** 内容带可点击文字 */
    public static final int ATTRIBUTE_SPAN = 1;

    /**
     * 0 by default, so the content shows as plain text that does not react to taps.
     */
    private int attribute;
    private String title;
    /**
     * A CharSequence, so it can hold either plain text from setContent or the SpannableString from
     * setSpannableContent; whichever setter runs last wins.
     */
    private CharSequence content;
    private String leftText;
    private String rightText;
    private OnClickButtonListener onClickButtonListener;

    public ConfirmDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.core_dialog_confirm);
        TextView tvTitle = findViewById(R.id.tv_confirm_title);
        TextView tvContent = findViewById(R.id.tv_confirm_content);
        TextView tvLeft = findViewById(R.id.tv_confirm_left);
        TextView tvRight = findViewById(R.id.tv_confirm_right);
        // A null or empty title removes the title view from the layout instead of leaving a blank
        // gap.
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setText(title);
        }
        tvContent.setText(content);
        if (attribute == ATTRIBUTE_SPAN) {
            tvContent.setMovementMethod(LinkMovementMethod.getInstance());
            // Keeps a pressed link from being painted with a highlight box.
            tvContent.setHighlightColor(Color.TRANSPARENT);
        }
        // With no custom text, the buttons keep the text from the layout.
        if (leftText != null) {
            tvLeft.setText(leftText);
        }
        if (rightText != null) {
            tvRight.setText(rightText);
        }
        tvLeft.setOnClickListener(this);
        tvRight.setOnClickListener(this);
    }

    public void setAttribute(int attribute) {
        this.attribute = attribute;
    }

    /**
     * This String overload only stores the value for onCreate; it does not call Dialog's own
     * setTitle.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * 内容中 firSpanText 与 selSpanText 两段文字可点击，各自回调自己的 listener
     */
    public void setSpannableContent(String content, String firSpanText, SpannableStringListener firListener,
                                    String selSpanText, SpannableStringListener selListener) {
        SpannableString spannable = new SpannableString(content);
        addSpan(spannable, content, firSpanText, firListener);
        addSpan(spannable, content, selSpanText, selListener);
        this.content = spannable;
    }

    private void addSpan(SpannableString spannable, String content, String spanText, final SpannableStringListener listener) {
        // A null or empty phrase adds no span, and neither does a phrase not found in the content.
        if (TextUtils.isEmpty(spanText)) {
            return;
        }
        // Only the first match is marked. E.g. content "Read the terms" with spanText "terms"
        // gives start 9 and end 14.
        int start = content.indexOf(spanText);
        if (start < 0) {
            return;
        }
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (listener != null) {
                    listener.itemClick();
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Draws the link in a fixed color with no underline, whatever the TextView's own
                // text color is.
                ds.setColor(0xFF3384FE);
                ds.setUnderlineText(false);
            }
        }, start, start + spanText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public void setButtonText(String left, String right) {
        this.leftText = left;
        this.rightText = right;
    }

    public void setButtonText(@StringRes int left, @StringRes int right) {
        // Resolves the string resources at call time with the dialog's context.
        setButtonText(getContext().getString(left), getContext().getString(right));
    }

    public void setOnClickButtonListener(OnClickButtonListener onClickButtonListener) {
        this.onClickButtonListener = onClickButtonListener;
    }

    @Override
    public void onClick(View v) {
        // Dismissed before the callback, so the dialog is already closed when the listener runs.
        dismiss();
        if (onClickButtonListener == null) {
            return;
        }
        // Clicks from any view other than the two buttons do nothing beyond the dismiss.
        if (v.getId() == R.id.tv_confirm_left) {
            onClickButtonListener.onClickButtonLeft();
        } else if (v.getId() == R.id.tv_confirm_right) {
            onClickButtonListener.onClickButtonRight();
        }
    }

    public interface OnClickButtonListener {
        void onClickButtonLeft();

        void onClickButtonRight();
    }

    public interface SpannableStringListener {
        void itemClick();
    }
}
