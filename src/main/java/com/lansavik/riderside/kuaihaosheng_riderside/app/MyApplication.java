/*
 * Holds process-wide state. onCreate stores the application context and starts LocationService,
 * which fills city and rider. The login record is stored as Gson JSON under one key in private
 * preferences. getLogin and saveLogin both go through prefs, which needs the context set in
 * onCreate.
 */
package com.lansavik.riderside.kuaihaosheng_riderside.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.lansavik.riderside.kuaihaosheng_riderside.bean.Login;
import com.lansavik.riderside.kuaihaosheng_riderside.service.LocationService;

/**
 * 应用入口：保存登录信息，记录骑手定位，启动定位服务
 */
public class MyApplication extends Application {
    public static Context applicationContext;
    /**
     * 定位所在城市，由 LocationService 设置
     */
    public static String city;
    /**
     * 骑手当前位置，由 LocationService 设置
     */
    public static LatLng rider;
    public static boolean isSuccess = false;

    private static final String PREFS = "login";
    private static final String KEY_LOGIN = "login";

    @Override
    public void onCreate() {
        super.onCreate();
        applicationContext = getApplicationContext();
        startService(new Intent(this, LocationService.class));
    }

    /**
     * 读取保存的登录信息，未登录时为 null
     */
    public static Login getLogin() {
        // Each call parses a fresh Login, so edits to the returned object persist only after it is
        // passed back to saveLogin.
        String json = prefs().getString(KEY_LOGIN, null);
        return json == null ? null : new Gson().fromJson(json, Login.class);
    }

    /**
     * 保存登录信息，传 null 即退出登录
     */
    public static void saveLogin(Login login) {
        SharedPreferences.Editor editor = prefs().edit();
        if (login == null) {
            editor.remove(KEY_LOGIN);
        } else {
            editor.putString(KEY_LOGIN, new Gson().toJson(login));
        }
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a getLogin right after this already sees the new value.
        editor.apply();
    }

    /**
     * 骑手位置 "经度,纬度"，未定位时为空串
     */
    public static String getLaLo() {
        // Longitude comes first. A fix at latitude 30.5, longitude 114.3 gives "114.3,30.5".
        return rider == null ? "" : rider.longitude + "," + rider.latitude;
    }

    private static SharedPreferences prefs() {
        return applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
