/*
 * Tests the navigate and call buttons on MainActivity's order tabs, with rider 1 started through
 * MainTabsTest. Tab 1 rows carry the shop buttons and tab 2 rows the buyer buttons. Navigation
 * depends on which map packages are installed: none gives a toast, and otherwise the intent
 * targets an installed app with its own URI. Calling goes from a permission request, to the
 * settings screen after a rationale, to a dial once the permission is granted.
 */
package com.lansavik.riderside.kuaihaosheng_riderside;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NavigateCallTest extends MainTabsTest {
    private void openAtWork() {
        start("1", 1, "石家庄");
        // rows == 1 for both tabs means each tab's adapter holds two items, so row 0 exists in
        // tabs 1 and 2.
        waitFor(() -> rows(1) == 1 && rows(2) == 1);
    }

    private void install(String name) {
        PackageInfo app = new PackageInfo();
        app.packageName = name;
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = name;
        // The package is added to the shadow package manager, so the app's lookup for that map
        // package finds it.
        shadowOf(main.getPackageManager()).installPackage(app);
    }

    private Intent next() {
        Intent i;
        do {
            i = shadowOf(main).getNextStartedActivity();
        } while (i != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(i.getAction()));
        return i;
    }

    @Test
    public void navigateToShopOrBuyerInTheInstalledMapApp() {
        openAtWork();
        row(1, 0, R.id.btn_daiquhuo_daohang_shangjia).performClick();
        assertEquals("没有安装高德/百度地图客户端", ShadowToast.getTextOfLatestToast());
        assertNull(next());
        install("com.autonavi.minimap");
        row(2, 0, R.id.btn_peisongzhong_daohang_yonghu).performClick();
        Intent amap = next();
        assertEquals("com.autonavi.minimap", amap.getPackage());
        // The Amap URI carries the position with four decimals, lat=38.0200 and lon=114.5400.
        assertTrue(amap.getDataString(), amap.getDataString().startsWith("androidamap://navi?")
                && amap.getDataString().contains("&lat=38.0200&lon=114.5400&"));
        // With both map apps installed, the shop button opens the Baidu app, whose URI puts
        // latitude before longitude.
        install("com.baidu.BaiduMap");
        row(1, 0, R.id.btn_daiquhuo_daohang_shangjia).performClick();
        Intent baidu = next();
        assertEquals("com.baidu.BaiduMap", baidu.getPackage());
        assertTrue(baidu.getDataString(), baidu.getDataString().startsWith("bdapp://map/navi?location=38.0380,114.4900&"));
    }

    // Without CALL_PHONE the first tap asks for it, after a denial it opens the app's settings; granted, it dials.
    @Test
    public void callAsksPermissionThenDials() {
        openAtWork();
        row(1, 0, R.id.btn_daiquhuo_lianxi_shangjia).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // 10010 is the request code the call button uses for CALL_PHONE.
        assertEquals(10010, asked.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE}, asked.requestedPermissions);
        assertNull(next());
        // When the rationale flag is true, the next tap is handled as after a denial: a toast and
        // the app-details settings screen.
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE, true);
        row(1, 0, R.id.btn_daiquhuo_lianxi_shangjia).performClick();
        assertEquals("请授权！", ShadowToast.getTextOfLatestToast());
        Intent settings = next();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + main.getPackageName(), settings.getDataString());
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        row(1, 0, R.id.btn_daiquhuo_lianxi_shangjia).performClick();
        Intent call = next();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The shop button dials the shop's number and the buyer button dials the buyer's.
        assertEquals("tel:03110000002", call.getDataString());
        row(2, 0, R.id.btn_peisongzhong_lianxi_yonghu).performClick();
        assertEquals("tel:13900000006", next().getDataString());
    }
}
