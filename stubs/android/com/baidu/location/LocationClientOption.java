/*
 * Stand-in for the Baidu location SDK: the options of a LocationClient. Only the scan span is used
 * (>= 1000 ms repeats the fix at that interval); the other setters are accepted and have no effect here.
 */
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode { Hight_Accuracy }

    int scanSpan;

    public void setLocationMode(LocationMode mode) {
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setNeedDeviceDirect(boolean need) {
    }

    public void setOpenGps(boolean open) {
    }

    public void setAddrType(String addrType) {
    }

    public void setCoorType(String coorType) {
    }

    public void setIsNeedAddress(boolean need) {
    }

    public void setOpenAutoNotifyMode() {
    }
}
