/*
 * A dialog with a title, a text field whose InputType the caller sets, and two buttons. Each
 * button first dismisses the dialog and then, if a listener is set, calls the matching callback.
 * getText reads the field at any time, including after dismissal.
 */
package com.lansavik.riderside.kuaihaosheng_riderside.bases;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lansavik.riderside.kuaihaosheng_riderside.R;

/**
 * 带标题、输入框、确定和取消按钮的对话框，点任一按钮后关闭
 */
public class MyDialog extends Dialog {
    private EditText etInput;
    private OnDialogClickListener listener;

    public MyDialog(Context context, String title, String positive, String negative, int inputType) {
        super(context);
        setContentView(R.layout.dialog_my);
        ((TextView) findViewById(R.id.tv_dialog_my_title)).setText(title);
        etInput = (EditText) findViewById(R.id.et_dialog_my_input);
        etInput.setInputType(inputType);
        Button btnPositive = (Button) findViewById(R.id.btn_dialog_my_positive);
        Button btnNegative = (Button) findViewById(R.id.btn_dialog_my_negative);
        btnPositive.setText(positive);
        btnNegative.setText(negative);
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because the dialog is dismissed first, a callback that opens another dialog or
                // reads getText runs after this one has closed. The field keeps its text.
                dismiss();
                if (listener != null) {
                    listener.setPositiveOnClickListener();
                }
            }
        });
        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.setNegativeOnClickListener();
                }
            }
        });
    }

    /**
     * Can be set after construction, because the button handlers read the field at click time.
     * With a null listener, both buttons only close the dialog.
     */
    public void setOnDialogClickListener(OnDialogClickListener listener) {
        this.listener = listener;
    }

    /**
     * 输入框的文字，去掉首尾空白
     */
    public String getText() {
        return etInput.getText().toString().trim();
    }

    public interface OnDialogClickListener {
        void setNegativeOnClickListener();

        void setPositiveOnClickListener();
    }
}
