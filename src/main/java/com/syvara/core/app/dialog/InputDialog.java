/*
 * A dialog with a text field and two buttons. The layout is inflated in the constructor, and
 * onCreate, run on the first show(), fills in the title and button texts, so those setters must
 * come before that. The right button reads the field at click time and passes its text to the
 * listener; the left button passes nothing.
 */
package com.syvara.core.app.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.syvara.core.R;

/**
 * 输入对话框：标题、一个输入框、左右两个按钮。右按钮把输入的文字交给 OnClickButtonListener。
 * 点击任一按钮先关闭对话框；输入内容保留，再次 show() 可继续编辑。
 */
public class InputDialog extends AbsDialog implements View.OnClickListener {

    private String title;
    private String leftText;
    private String rightText;
    private OnClickButtonListener onClickButtonListener;

    public InputDialog(Activity activity) {
        super(activity);
        // findViewById 在 show() 之后就能找到输入框
        setContentView(R.layout.core_dialog_input);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView tvTitle = findViewById(R.id.tv_input_title);
        TextView tvLeft = findViewById(R.id.tv_input_left);
        TextView tvRight = findViewById(R.id.tv_input_right);
        // Unlike the other dialogs, the title is never hidden; a null title just leaves the view
        // empty.
        tvTitle.setText(title);
        if (leftText != null) {
            tvLeft.setText(leftText);
        }
        if (rightText != null) {
            tvRight.setText(rightText);
        }
        tvLeft.setOnClickListener(this);
        tvRight.setOnClickListener(this);
    }

    public InputDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public InputDialog setButtonText(@StringRes int left, @StringRes int right) {
        // Both strings are resolved at once with the dialog's context; until this is called, the
        // buttons keep the layout's text.
        leftText = getContext().getString(left);
        rightText = getContext().getString(right);
        return this;
    }

    public InputDialog setOnClickButtonListener(OnClickButtonListener onClickButtonListener) {
        this.onClickButtonListener = onClickButtonListener;
        return this;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (onClickButtonListener == null) {
            return;
        }
        if (v.getId() == R.id.tv_input_left) {
            onClickButtonListener.onClickButtonLeft();
        } else if (v.getId() == R.id.tv_input_right) {
            // The field is looked up on each click rather than kept in a field; it already exists
            // because the content was set in the constructor.
            EditText editText = findViewById(R.id.edt_dialog_input);
            onClickButtonListener.onClickButtonRight(editText.getText().toString());
        }
    }

    public interface OnClickButtonListener {
        void onClickButtonLeft();

        void onClickButtonRight(String text);
    }
}
