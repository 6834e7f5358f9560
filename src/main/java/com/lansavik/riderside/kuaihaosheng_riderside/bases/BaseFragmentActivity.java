/*
 * Base for most activities here. onCreate runs bindViews, findViewById, intActionBar, initDatas
 * and main in that order, so main can use bound views and prepared data. It also gives subclasses
 * a lazily built loading dialog, a toast shortcut, an intentActivity helper for String extras, and
 * showEditTextDialog, which wraps MyDialog and forwards the typed text.
 */
package com.lansavik.riderside.kuaihaosheng_riderside.bases;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.lansavik.riderside.kuaihaosheng_riderside.R;
import com.lansavik.riderside.kuaihaosheng_riderside.utils.ToastUtil;

import java.util.Map;

/**
 * 页面基类。onCreate 依次调用 bindViews、findViewById、intActionBar、initDatas、main
 */
public abstract class BaseFragmentActivity extends FragmentActivity {
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bindViews must call setContentView before findViewById runs, or every lookup returns
        // null.
        bindViews();
        findViewById();
        intActionBar();
        initDatas();
        main();
    }

    /**
     * 设置布局
     */
    protected abstract void bindViews();

    /**
     * 查找控件
     */
    protected abstract void findViewById();

    /**
     * 设置标题栏
     */
    protected abstract void intActionBar();

    /**
     * 初始化数据
     */
    protected abstract void initDatas();

    protected abstract void main();

    /**
     * 显示加载对话框
     */
    public void showDialog() {
        // Built once per activity and not cancellable, so each showDialog needs a matching
        // hideDialog.
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this);
            loadingDialog.setContentView(R.layout.dialog_loading);
            loadingDialog.setCancelable(false);
        }
        if (!isFinishing() && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * 关闭加载对话框
     */
    public void hideDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Shows msg through ToastUtil in the given context. Subclasses pass themselves, including from
     * network callbacks.
     */
    public void Toast(Context context, String msg) {
        ToastUtil.showToast(context, msg);
    }

    /**
     * 打开页面，extras 为字符串附加数据，可为 null
     */
    public void intentActivity(Context context, Class<?> cls, Map<String, String> extras) {
        Intent intent = new Intent(context, cls);
        if (extras != null) {
            for (Map.Entry<String, String> entry : extras.entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        context.startActivity(intent);
    }

    /**
     * 带输入框的对话框。确定时先回调 listener，再把输入的文字连同 tag 交给 textListener
     *
     * @param inputType 输入框的 InputType，例如 InputType.TYPE_CLASS_TEXT
     */
    public void showEditTextDialog(String title, String positive, String negative, int inputType,
                                   final MyDialog.OnDialogClickListener listener, final String tag,
                                   final OnDialogTextListener textListener) {
        // listener and textListener are called without null checks, so both must be supplied.
        final MyDialog dialog = new MyDialog(this, title, positive, negative, inputType);
        dialog.setOnDialogClickListener(new MyDialog.OnDialogClickListener() {
            @Override
            public void setNegativeOnClickListener() {
                listener.setNegativeOnClickListener();
            }

            @Override
            public void setPositiveOnClickListener() {
                // MyDialog has already dismissed itself before this runs, but its input text can
                // still be read. tag is handed back unchanged, so one textListener can tell
                // several dialogs apart.
                listener.setPositiveOnClickListener();
                textListener.onGetText(tag, dialog.getText());
            }
        });
        dialog.show();
    }

    /**
     * 输入框对话框确定后取得输入的文字
     */
    public interface OnDialogTextListener {
        void onGetText(String tag, String text);
    }
}
