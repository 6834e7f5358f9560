/*
 * Helpers that save a coordinate string into the stored login and build a started location client.
 */
package com.lansavik.riderside.kuaihaosheng_riderside.utils;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.lansavik.riderside.kuaihaosheng_riderside.app.MyApplication;
import com.lansavik.riderside.kuaihaosheng_riderside.bean.Login;

/**
 * description: 工具类
 */

public class MyUtils {
    public static boolean saveCoordinator(Login open, LatLng latLng){
        // A null login returns false and saves nothing. With a login, latLng must be non-null. The
        // "lng,lat" string matches what GoodsUtils.getLatLng parses back.
        boolean isSuccess=false;
        if (open!=null){
            open.setCoordinator(latLng.longitude+","+latLng.latitude);
            MyApplication.saveLogin(open);
            isSuccess=true;

        }
        return isSuccess;
    }

    public static LocationClient setLocation(Context context, LocationClient client, BDLocationListener listener, boolean isAuto){
        //声明LocationClient类
        client = new LocationClient(context);
        //注册监听函数
        client.registerLocationListener(listener);
        // The client argument is replaced by a new instance here, and the one passed in is not
        // stopped. Callers must use the returned client.
        LocationClientOption option = new LocationClientOption();

        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy
        );

        option.setNeedDeviceDirect(true);

        option.setOpenGps(true);//设置使用gps
        option.setAddrType("all");//设置需要地址信息
        // bd09ll, unlike the gcj02 that LocationService requests.
        option.setCoorType("bd09ll");//设置返回的定位结果坐标系
        option.setIsNeedAddress(true);//设置需要地址信息
        // Auto-notify mode is switched on only when isAuto is true.
        if(isAuto) option.setOpenAutoNotifyMode();
        client.setLocOption(option); //初始化定位参数
        client.start();//开始定位,定位结果在监听类的onReceiveLocation（）方法
        return client;
    }

    public static void requestPermissions(Context context) {
    }
}
