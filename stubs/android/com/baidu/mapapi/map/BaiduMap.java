/*
 * Stand-in for the Baidu map SDK's BaiduMap: nothing is rendered; it keeps what it is given (overlays,
 * centre, zoom, the rider's location data), which getOverlays, getMapStatus and getLocationData read back.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    private final List<OverlayOptions> overlays = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private LatLng center;
    private float zoom = 12;
    private MyLocationData locationData;

    BaiduMap() {
    }

    public void clear() {
        overlays.clear();
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update.target != null) {
            center = update.target;
        }
        if (update.zoom != null) {
            zoom = update.zoom;
        }
    }

    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public void addOverlay(OverlayOptions options) {
        overlays.add(options);
    }

    public void setMyLocationData(MyLocationData data) {
        locationData = data;
    }

    public List<OverlayOptions> getOverlays() {
        return new ArrayList<>(overlays);
    }

    public MapStatus getMapStatus() {
        return new MapStatus(center, zoom);
    }

    public MyLocationData getLocationData() {
        return locationData;
    }
}
