/*
 * Stand-in for the Baidu map SDK's MapView: no map is drawn. A FrameLayout that layouts inflate, with a
 * plain surface view as child 0, holding the BaiduMap that keeps what the app puts on the map.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap();

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addView(new View(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }
}
