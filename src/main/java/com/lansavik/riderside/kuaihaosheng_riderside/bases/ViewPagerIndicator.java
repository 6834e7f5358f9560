/*
 * Shows a row of equal-width text tabs for a ViewPager, with a selection bar along the bottom
 * edge. Call setTabItemTitles before setViewPager, because highlight only recolors tabs that
 * already exist. Page scroll events store the page index and fraction in position and offset, and
 * dispatchDraw places the bar from them. Page selection recolors the tab text, and a tab click
 * sends the pager to that page through setCurrentItem.
 */
package com.lansavik.riderside.kuaihaosheng_riderside.bases;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansavik.riderside.kuaihaosheng_riderside.R;

import java.util.List;

/**
 * ViewPager 的标签栏：每个标题一个标签，点击标签切换页面，底部标记随页面滑动
 */
public class ViewPagerIndicator extends LinearLayout {
    private ViewPager viewPager;
    private final Paint markPaint = new Paint();
    private final int markHeight;
    private int position = 0;
    private float offset = 0;

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        markPaint.setColor(getResources().getColor(R.color.bases_indicator_selected));
        markHeight = getResources().getDimensionPixelSize(R.dimen.bases_indicator_mark_height);
    }

    /**
     * 每个标题生成一个标签
     */
    public void setTabItemTitles(List<String> titles) {
        // Clearing first leaves only these tabs as children, and highlight casts every child to
        // TextView.
        removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(getResources().getColor(R.color.bases_indicator_normal));
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks that arrive before setViewPager are ignored.
                    if (viewPager != null) {
                        viewPager.setCurrentItem(index);
                    }
                }
            });
            // Zero width with weight 1 gives each tab an equal share, which is the same width
            // dispatchDraw uses for the bar.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    /**
     * 绑定 ViewPager 并选中第 pos 页
     */
    public void setViewPager(ViewPager pager, int pos) {
        viewPager = pager;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                ViewPagerIndicator.this.position = position;
                offset = positionOffset;
                // Invalidating on every scroll frame lets dispatchDraw move the bar along with the
                // page.
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                highlight(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        pager.setCurrentItem(pos);
        // These are set directly so the bar sits on pos before any scroll event arrives.
        position = pos;
        offset = 0;
        highlight(pos);
    }

    private void highlight(int selected) {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(getResources().getColor(
                    i == selected ? R.color.bases_indicator_selected : R.color.bases_indicator_normal));
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (getChildCount() > 0) {
            float tabWidth = getWidth() / (float) getChildCount();
            // Example: a layout 1080 px wide with 3 tabs gives tabWidth 360, and position 1 with
            // offset 0.5 puts the bar from 540 to 900.
            float left = (position + offset) * tabWidth;
            canvas.drawRect(left, getHeight() - markHeight, left + tabWidth, getHeight(), markPaint);
        }
    }
}
