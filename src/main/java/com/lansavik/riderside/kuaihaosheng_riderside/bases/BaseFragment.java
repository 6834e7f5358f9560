/*
 * Base for fragments. onCreateView inflates getLayoutId and keeps the root view, then
 * onViewCreated runs findViewById, initActionBar, initDatas and main in that order. The
 * findViewById(int) helper searches that stored root, so lookups work only after onCreateView.
 */
package com.lansavik.riderside.kuaihaosheng_riderside.bases;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;

/**
 * Fragment 基类。视图建好后依次调用 findViewById、initActionBar、initDatas、main
 */
public abstract class BaseFragment extends Fragment {
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViewById();
        initActionBar();
        initDatas();
        main();
    }

    /**
     * 布局 id
     */
    protected abstract int getLayoutId();

    /**
     * 查找控件
     */
    protected abstract void findViewById();

    /**
     * 设置标题栏
     */
    protected abstract void initActionBar();

    /**
     * 初始化数据
     */
    protected abstract void initDatas();

    protected abstract void main();

    /**
     * 在本 Fragment 的视图中查找控件
     */
    protected View findViewById(int id) {
        return rootView.findViewById(id);
    }

    /**
     * 打开页面，extras 为字符串附加数据，可为 null
     */
    public void intentActivity(Context context, Class<?> cls, Map<String, String> extras) {
        // Only String extras are supported. Each map entry becomes one extra under the same key,
        // and a null map starts the page with a bare intent.
        Intent intent = new Intent(context, cls);
        if (extras != null) {
            for (Map.Entry<String, String> entry : extras.entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        context.startActivity(intent);
    }
}
