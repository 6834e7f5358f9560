/*
 * Checks how the app finds the rider's city and position. CityGeocoder replaces Geocoder so that
 * each lookup returns one address whose locality is the static city. setFix grants the location
 * permissions, stores a GPS last-known fix and sets that city. radii registers a receiver on
 * RegisterReceiverUtils.CTL_ACTION and collects each broadcast's radius extra. The first test
 * checks that app start launches LocationService, which fills MyApplication.city and getLaLo and
 * broadcasts the fix accuracy, and that a granted location result on MainActivity locates again.
 * The second test checks retries after failed fixes and that they stop after success.
 */
package com.lansavik.riderside.kuaihaosheng_riderside;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.lansavik.riderside.kuaihaosheng_riderside.activity.MainActivity;
import com.lansavik.riderside.kuaihaosheng_riderside.app.MyApplication;
import com.lansavik.riderside.kuaihaosheng_riderside.service.LocationService;
import com.lansavik.riderside.kuaihaosheng_riderside.utils.RegisterReceiverUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@Config(shadows = LocationTest.CityGeocoder.class)
public class LocationTest extends AppTest {
    /** The device's geocoder: every position lies in city (none when null). */
    @Implements(Geocoder.class)
    public static class CityGeocoder {
        /**
         * The field is static so setFix can set it for whatever shadow instance Robolectric
         * creates for each Geocoder.
         */
        static String city;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address address = new Address(Locale.CHINA);
            address.setLocality(city);
            return Collections.singletonList(address);
        }
    }

    static void setFix(double latitude, double longitude, float accuracy, String city) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(accuracy);
        fix.setTime(System.currentTimeMillis());
        // The fix goes into the shadow LocationManager as the GPS provider's last known location.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        CityGeocoder.city = city;
    }

    private static List<Float> radii() {
        List<Float> radii = new ArrayList<>();
        RegisterReceiverUtils.RegisterReceiverHelper(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // -1 stands for a broadcast that carries no radius extra.
                radii.add(intent.getFloatExtra("radius", -1));
            }
        }, RegisterReceiverUtils.CTL_ACTION);
        return radii;
    }

    @Test
    public void appStartsServiceWhichLocatesBroadcastsAndRelocatesOnPermission() {
        // This is the service started when the test application was created, before the test body
        // ran.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(LocationService.class.getName(), started.getComponent().getClassName());
        List<Float> radii = radii();
        setFix(38.045, 114.52, 30f, "石家庄市");
        // A second LocationService is created here by hand so its location work runs under the fix
        // just set.
        Robolectric.buildService(LocationService.class).create();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("石家庄市", MyApplication.city);
        // getLaLo puts longitude first: latitude 38.045 and longitude 114.52 give "114.52,38.045".
        assertEquals("114.52,38.045", MyApplication.getLaLo());
        assertEquals(Arrays.asList(30f), radii);
        setFix(38.88, 115.47, 12f, "保定市");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Request code 10086 comes back with only coarse location granted and storage denied. That
        // is enough for a new fix, which changes the city and appends radius 12.
        main.onRequestPermissionsResult(10086, new String[]{"android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.WRITE_EXTERNAL_STORAGE"}, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("保定市", MyApplication.city);
        assertEquals("115.47,38.88", MyApplication.getLaLo());
        assertEquals(Arrays.asList(30f, 12f), radii);
    }

    @Test
    public void failedFixKeepsCityAndRetriesEveryScanUntilLocatedThenStops() {
        MyApplication.city = "石家庄市";
        List<Float> radii = radii();
        Robolectric.buildService(LocationService.class).create();
        shadowOf(Looper.getMainLooper()).idle();
        // This test set no fix, so the first attempt fails.
        assertFalse(MyApplication.isSuccess);
        // A fix with a null city counts as a failure, so the old city stays and nothing is
        // broadcast.
        setFix(38.88, 115.47, 9f, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(MyApplication.isSuccess);
        assertEquals("石家庄市", MyApplication.city);
        assertTrue(radii.isEmpty());
        setFix(38.88, 115.47, 9f, "保定市");
        // Five seconds of main-looper time lets the next retry run, and it now succeeds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(MyApplication.isSuccess);
        assertEquals("保定市", MyApplication.city);
        setFix(38.0, 114.0, 7f, "石家庄市");
        // Ten more seconds with a new fix add no radius, so the only entry is 9: scanning stopped
        // after the success.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(Arrays.asList(9f), radii);
    }
}
