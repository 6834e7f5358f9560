/*
 * Base for plain activities. onCreate runs four setup steps in a fixed order and subclasses fill
 * them in. The class owns one loading dialog, which showDialog creates lazily and hideDialog
 * dismisses.
 */
package com.lansavik.riderside.kuaihaosheng_riderside.bases;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import com.lansavik.riderside.kuaihaosheng_riderside.R;

/**
 * 页面基类。onCreate 依次调用 bindViews、findViewById、initData、initActionBar
 */
public abstract class BaseActivity extends Activity {
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindViews();
        findViewById();
        initData();
        initActionBar();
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
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 设置标题栏
     */
    protected abstract void initActionBar();

    /**
     * 显示加载对话框
     */
    public void showDialog() {
        // The dialog is built once and reused. It is not cancellable, so back presses and outside
        // taps do not close it; only hideDialog does.
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this);
            loadingDialog.setContentView(R.layout.dialog_loading);
            loadingDialog.setCancelable(false);
        }
        // Skips showing while the activity is finishing, and the isShowing check makes repeated
        // calls show the dialog only once.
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
}
