// Stand-in for Tencent TUIKit (the IM UI kit; not served, and it needs the native imsdk, which is not available here): the chat's input row: a text box, a send button and a "more" button.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.input;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class InputLayout extends LinearLayout {
    /** Sends a typed text (set by the chat layout). */
    public interface OnSendListener { void onSendText(String text); }

    private final EditText input;
    private final Button send;
    private final Button more;
    private OnSendListener sendListener;

    public InputLayout(Context context) { this(context, null); }

    public InputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        input = new EditText(context);
        input.setHint("输入消息");
        addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        more = new Button(context);
        more.setText("+");
        addView(more, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        send = new Button(context);
        send.setText("发送");
        addView(send, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        send.setOnClickListener(v -> {
            String text = input.getText().toString();
            if (text.trim().isEmpty() || sendListener == null) return;
            input.setText("");
            sendListener.onSendText(text);
        });
    }

    public void setOnSendListener(OnSendListener listener) { sendListener = listener; }

    public void replaceMoreInput(OnClickListener listener) { more.setOnClickListener(listener); }

    public EditText getInputText() { return input; }

    public Button getSendButton() { return send; }

    public Button getMoreButton() { return more; }
}
