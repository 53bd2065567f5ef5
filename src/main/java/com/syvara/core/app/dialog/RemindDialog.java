/*
 * A one-button notice dialog. Chained setters store the title, content and button text, and
 * onCreate, run on the first show(), puts them into the layout, so set them before showing. The
 * button dismisses the dialog first, then hands the dialog and the pressed view to the listener.
 */
package com.syvara.core.app.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.syvara.core.R;

/**
 * 提示对话框：标题、内容、一个确认按钮。点击按钮关闭对话框并回调 OnButtonClickListener。
 */
public class RemindDialog extends AbsDialog {

    private String title;
    private String content;
    private String confirmText;
    private OnButtonClickListener onButtonClickListener;

    public RemindDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.core_dialog_remind);
        TextView tvTitle = findViewById(R.id.tv_remind_title);
        TextView tvContent = findViewById(R.id.tv_remind_content);
        TextView tvConfirm = findViewById(R.id.tv_remind_confirm);
        // A null or empty title removes the title view.
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setText(title);
        }
        tvContent.setText(content);
        // Null keeps the layout's own button text.
        if (confirmText != null) {
            tvConfirm.setText(confirmText);
        }
        tvConfirm.setOnClickListener(v -> {
            dismiss();
            if (onButtonClickListener != null) {
                // The listener receives the dialog that has already been dismissed.
                onButtonClickListener.onButtonClick(RemindDialog.this, v);
            }
        });
    }

    /**
     * Returns RemindDialog, so it is an overload of Dialog's setTitle, not an override; it only
     * stores the value.
     */
    public RemindDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public RemindDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public RemindDialog setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        return this;
    }

    public RemindDialog setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
        return this;
    }

    public interface OnButtonClickListener {
        void onButtonClick(RemindDialog dialog, View view);
    }
}
