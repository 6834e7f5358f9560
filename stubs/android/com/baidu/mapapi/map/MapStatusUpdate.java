/* Stand-in for the Baidu map SDK: a change of the map state; a null part leaves that part as it is. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {
    final LatLng target;
    final Float zoom;

    MapStatusUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
