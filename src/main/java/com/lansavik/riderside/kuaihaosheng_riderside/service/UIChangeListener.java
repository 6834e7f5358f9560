/*
 * Callback contract that hands a location result to UI code.
 */
package com.lansavik.riderside.kuaihaosheng_riderside.service;

import com.baidu.location.BDLocation;

/**
 * 定位结果回调，用于更新界面
 */

public interface UIChangeListener {
    public void changeUI(BDLocation location);
}
