/*
 * A title bar view that inflates its own layout in the two-argument constructor, the one used when
 * the bar is declared in XML. It has setters for the title, a left icon and a right text.
 */
package com.lansavik.riderside.kuaihaosheng_riderside.bases;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansavik.riderside.kuaihaosheng_riderside.R;

/**
 * 通用标题栏：左侧图标、居中标题、右侧文字
 */
public class CommTitleBar extends RelativeLayout {
    private ImageView ivLeft;
    private TextView tvTitle;
    private TextView tvRight2;

    public CommTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true puts the inflated children inside this layout, which is why the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.comm_title_bar, this, true);
        ivLeft = (ImageView) findViewById(R.id.iv_comm_title_bar_left);
        tvTitle = (TextView) findViewById(R.id.tv_comm_title_bar_title);
        tvRight2 = (TextView) findViewById(R.id.tv_comm_title_bar_right2);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    /**
     * 左侧图标及其点击事件
     */
    public void setLeftView(int resId, OnClickListener listener) {
        ivLeft.setImageResource(resId);
        // Visibility is set on each call, so the icon shows after this call whatever its initial
        // state in the layout.
        ivLeft.setVisibility(View.VISIBLE);
        ivLeft.setOnClickListener(listener);
    }

    /**
     * 右侧文字及其点击事件
     */
    public void setRight2Text(String text, OnClickListener listener) {
        tvRight2.setText(text);
        // As with the left icon, the text becomes visible whenever this is called.
        tvRight2.setVisibility(View.VISIBLE);
        tvRight2.setOnClickListener(listener);
    }
}
