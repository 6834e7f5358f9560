/*
 * Stand-in for the Baidu location SDK's LocationClient. The fix comes from the device as Android reports
 * it: the newest last known location of Android's LocationManager over its providers, and the city from
 * Android's Geocoder (Address.getLocality()). No fix, or no address for it, gives a BDLocation without a
 * city. start() reports to the listeners at once, then again every scan span (when >= 1000 ms) on the
 * main looper until stop().
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = locate();
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        handler.removeCallbacks(tick);
        started = true;
        tick.run();
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(tick);
    }

    @SuppressWarnings("deprecation")
    private BDLocation locate() {
        Location fix = null;
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            for (String provider : manager.getAllProviders()) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (fix == null || last.getTime() > fix.getTime())) {
                    fix = last;
                }
            }
        } catch (SecurityException e) {
            fix = null;
        }
        if (fix == null) {
            return new BDLocation(0, 0, 0, null);
        }
        String city = null;
        try {
            List<Address> addresses = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                city = addresses.get(0).getLocality();
            }
        } catch (IOException | IllegalArgumentException e) {
            city = null;
        }
        return new BDLocation(fix.getLatitude(), fix.getLongitude(), fix.getAccuracy(), city);
    }
}
