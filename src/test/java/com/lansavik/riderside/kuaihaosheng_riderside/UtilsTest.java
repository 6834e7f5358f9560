/*
 * Pins down the string helpers in DateUtils and GoodsUtils by feeding them fixed inputs; most
 * assertions join several results so that one comparison checks them all. The last test checks
 * that MyUtils.saveCoordinator writes the coordinator into the saved login only when a login is
 * given. It also checks that MyUtils.setLocation passes on the fix prepared by
 * LocationTest.setFix.
 */
package com.lansavik.riderside.kuaihaosheng_riderside;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.lansavik.riderside.kuaihaosheng_riderside.app.MyApplication;
import com.lansavik.riderside.kuaihaosheng_riderside.bean.GoodsBean;
import com.lansavik.riderside.kuaihaosheng_riderside.bean.Login;
import com.lansavik.riderside.kuaihaosheng_riderside.utils.DateUtils;
import com.lansavik.riderside.kuaihaosheng_riderside.utils.GoodsUtils;
import com.lansavik.riderside.kuaihaosheng_riderside.utils.MyUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class UtilsTest extends AppTest {
    /**
     * Formats the moment millis ms before now as "yyyy-MM-dd HH:mm:ss" in the default time zone
     * and hands that text to DateUtils.getTime(String), so each result depends on the clock at the
     * call.
     */
    private static String ago(long millis) {
        return DateUtils.getTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - millis)));
    }

    @Test
    public void dateUtilsConvertSecondsMinutesAndDates() {
        // null, empty and non-numeric input all give "0". "899" gives "14" and "900" gives "15",
        // which fits whole minutes: 899/60 = 14.98 is cut to 14, and 900/60 = 15.
        assertEquals("0 0 0 14 15", String.join(" ", DateUtils.getminTime(null), DateUtils.getminTime(""),
                DateUtils.getminTime("soon"), DateUtils.getminTime("899"), DateUtils.getminTime("900")));
        assertEquals("59秒后 1分钟后 59分钟后 1小时后", String.join(" ", DateUtils.getTime(59.0, "后"),
                DateUtils.getTime(60.0, "后"), DateUtils.getTime(3599.0, "后"), DateUtils.getTime(3600.0, "后")));
        // 3661 s = 1 h 1 min 1 s gives "01:01:01". 90000 s = 25 h gives "25:00:00", so the hours
        // are not wrapped at 24.
        assertEquals("00:00:59 01:01:01 25:00:00", String.join(" ", DateUtils.getTime(59.0), DateUtils.getTime(3661.0),
                DateUtils.getTime(90000.0)));
        // 10000 ms (10 s) still reads "1分钟前". 330000 ms (5.5 min) reads 5 minutes, 11400000 ms (3
        // h 10 min) reads 3 hours and 108000000 ms (30 h) reads 1 day, so longer spans are cut
        // down to the largest whole unit.
        assertEquals("1分钟前 5分钟前 3小时前 1天前", String.join(" ", ago(10000), ago(330000), ago(11400000), ago(108000000)));
        assertEquals("2025-01-07", DateUtils.getTime("2025-01-07 19:35:00"));
        assertEquals("", DateUtils.getTime("gestern"));
        // The time of day is dropped and month and day are not zero-padded.
        assertEquals("2025-1-9", new DateUtils().getCalendarByInintData("2025年1月9日 17:05"));
        // "index" splits at the first separator and "last" at the last one; "front" keeps the part
        // before it and "back" the part after. A text without the separator gives "" in both
        // modes, hence the two empty fields at the end.
        assertEquals("a|c|b||", String.join("|", DateUtils.spliteString("a,b,c", ",", "index", "front"),
                DateUtils.spliteString("a,b,c", ",", "last", "back"), DateUtils.spliteString("a::b", "::", "index", "back"),
                DateUtils.spliteString("abc", ",", "index", "front"), DateUtils.spliteString("abc", ",", "last", "back")));
    }

    @Test
    public void goodsUtilsParseGoodsTextAndLongitudeLatitude() {
        // Entries are separated by "|" and fields by ",", in the order id, name, price, count.
        List<GoodsBean> goods = GoodsUtils.getGoodsList("11,牛肉面,18.00,2|12,卤蛋,2.00,1");
        assertEquals(2, goods.size());
        GoodsBean egg = goods.get(1);
        // Price and count stay strings, so "2.00" keeps its trailing zeros.
        assertEquals("12 卤蛋 2.00 1", String.join(" ", egg.getGoodsId(), egg.getGoodsName(), egg.getGoodsPrece(), egg.getGoodsNum()));
        assertEquals(0, GoodsUtils.getGoodsList("").size());
        // The entry "13,米饭" has only two fields and is skipped, so the first goods parsed is id
        // "11".
        assertEquals("11", GoodsUtils.getGoodsList("13,米饭|11,牛肉面,18.00,2").get(0).getGoodsId());
        // The text is longitude first, then latitude.
        LatLng shop = GoodsUtils.getLatLng("114.52,38.045");
        assertEquals(38.045, shop.latitude, 0);
        assertEquals(114.52, shop.longitude, 0);
        assertNull(GoodsUtils.getLatLng(null));
        assertNull(GoodsUtils.getLatLng(""));
        // A text with three parts gives null, just as null and empty text do.
        assertNull(GoodsUtils.getLatLng("114.52,38.045,0"));
    }

    @Test
    public void myUtilsSaveCoordinatorOnlyWithLoginAndLocate() {
        assertFalse(MyUtils.saveCoordinator(null, new LatLng(38.045, 114.52)));
        assertNull(MyApplication.getLogin());
        assertTrue(MyUtils.saveCoordinator(new Login("1", "token1"), new LatLng(38.045, 114.52)));
        // The coordinator is stored longitude first, the same order that GoodsUtils.getLatLng
        // reads.
        assertTrue(new Gson().toJson(MyApplication.getLogin()).contains("\"coordinator\":\"114.52,38.045\""));
        // By the assertions below, the arguments are latitude, longitude and radius, with no city.
        LocationTest.setFix(38.88, 115.47, 5f, null);
        List<BDLocation> fixes = new ArrayList<>();
        // Exactly one fix is recorded even though stop() is called on the returned object straight
        // away, so the first report arrives during setLocation itself.
        MyUtils.setLocation(RuntimeEnvironment.getApplication(), null, fixes::add, false).stop();
        assertEquals(1, fixes.size());
        assertEquals(38.88, fixes.get(0).getLatitude(), 0);
        assertEquals(115.47, fixes.get(0).getLongitude(), 0);
    }
}
