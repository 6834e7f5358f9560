/* Stand-in for the Baidu map SDK: the map's gesture settings; nothing is rendered, so they have no effect. */
package com.baidu.mapapi.map;

public class UiSettings {
    UiSettings() {
    }

    public void setOverlookingGesturesEnabled(boolean enabled) {
    }
}
