/*
 * Builds a SpannableStringBuilder from the whole text and colors one substring of it. fillColor
 * must run before getResult, which returns null until then.
 */
package com.lansavik.riderside.kuaihaosheng_riderside.utils;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * 给一段文字中的某个子串着色：new StringFormatUtil(context, 全文, 子串, 颜色资源).fillColor().getResult()
 */
public class StringFormatUtil {
    private final Context context;
    private final String wholeStr;
    private final String highlightStr;
    private final int colorRes;
    private SpannableStringBuilder result;

    public StringFormatUtil(Context context, String wholeStr, String highlightStr, int colorRes) {
        this.context = context;
        this.wholeStr = wholeStr;
        this.highlightStr = highlightStr;
        this.colorRes = colorRes;
    }

    /**
     * 给全文中第一次出现的子串着色，子串不存在时不着色
     */
    public StringFormatUtil fillColor() {
        result = new SpannableStringBuilder(wholeStr);
        // Example: a whole text of "Fee 6.00" with highlight "6.00" gives start 4 and colors
        // indices 4 to 8. An empty highlight gives start 0 and an empty span.
        int start = wholeStr.indexOf(highlightStr);
        if (start >= 0) {
            // EXCLUSIVE_EXCLUSIVE leaves text inserted later at either edge of the span uncolored.
            result.setSpan(new ForegroundColorSpan(context.getResources().getColor(colorRes)),
                    start, start + highlightStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    public SpannableStringBuilder getResult() {
        return result;
    }
}
