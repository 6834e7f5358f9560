/*
 * Bound service that keeps a location client running in continuous mode, asking for a fix every 5
 * s. On the first fix that has a city, it writes the city and coordinates into MyApplication
 * statics, broadcasts the accuracy radius and stops the client. An internal receiver restarts the
 * client whenever the matching action is broadcast, so each refresh request produces another fix.
 * The binder reads the same MyApplication statics, so callers see whatever the last callback
 * wrote. onCreate registers the receiver and onDestroy unregisters it.
 */
package com.lansavik.riderside.kuaihaosheng_riderside.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.lansavik.riderside.kuaihaosheng_riderside.app.MyApplication;

public class LocationService extends Service implements BDLocationListener {
    private RefreshReceiver receiver;
    private LocationClient client = null;
    private String scity = "";
    /**
     * One Intent is reused for every broadcast; the action and the "radius" extra are overwritten
     * each time.
     */
    private Intent broadcastIntent = new Intent();


    @Override
    public IBinder onBind(Intent intent) {
        return new LocationBinder();
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // A fix without a city counts as a failure, and the client keeps scanning every 5 s.
        if (bdLocation != null && bdLocation.getCity() != null) {
            MyApplication.city = bdLocation.getCity();
            Log.i("======", "onReceiveLocation: 定位成功" + MyApplication.city);
            // Coordinates are in gcj02, as set in onCreate. LatLng takes latitude first.
            MyApplication.rider = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
            // 广播定位精度，定位成功后停止定位
            broadcastIntent.setAction("com.lansavik.riderside.kuaihaosheng_riderside.locationservice");
            broadcastIntent.putExtra("radius", bdLocation.getRadius());
            sendBroadcast(broadcastIntent);
            // Stops after the first success; RefreshReceiver's start call resumes scanning.
            client.stop();
            MyApplication.isSuccess = true;
        } else {
            Log.i("======", "onReceiveLocation: 定位失败");
            MyApplication.isSuccess = false;
        }

    }


    @Override
    public void onCreate() {
        super.onCreate();
        client = new LocationClient(LocationService.this);
        // The listener is registered before start, so the first result is not missed.
        client.registerLocationListener(this);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy
        );
        option.setScanSpan(5000);//设置发起连续定位请求的间隔
        option.setNeedDeviceDirect(true);
        option.setOpenGps(true);//设置使用gps
        option.setAddrType("all");//设置需要地址信息
        // gcj02 here, while MyUtils.setLocation asks for bd09ll, so coordinates from the two paths
        // are in different systems.
        option.setCoorType("gcj02");//设置返回的定位结果坐标系
        option.setIsNeedAddress(true);//设置需要地址信息
        client.setLocOption(option); //初始化定位参数
        client.start();//开始定位,定位结果在监听类的onReceiveLocation（）方法
        receiver = new RefreshReceiver();
        //加载过滤的action
        IntentFilter filter = new IntentFilter("com.lansavik.riderside.jyg_riderside.activity.mainactivity");
        //上下文以包装模式注册
        ContextWrapper cw = new ContextWrapper(this);
        cw.registerReceiver(receiver, filter);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (client != null) {
            client.stop();
        }
        // Pairs with the registration in onCreate.
        unregisterReceiver(receiver);
    }

    public class LocationBinder extends Binder {

        /**
         * Exposes the running instance to the component that bound to it.
         */
        public LocationService getService() {
            return LocationService.this;
        }

        public String getCity() {
            return MyApplication.city;
        }

        public boolean isSuccess() {
            return MyApplication.isSuccess;
        }
    }

    class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast matching the filter restarts location.
            if (intent != null && client != null) {
                client.start();
            }
        }
    }
}
