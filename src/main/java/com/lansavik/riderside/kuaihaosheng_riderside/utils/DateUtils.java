/*
 * String helpers for dates and durations. They turn a 年月日 date into dash form, cut strings around
 * a marker, and convert seconds to minutes. They also build relative "time ago" labels from server
 * timestamps and format seconds as a unit label or as HH:mm:ss. The static methods share no state,
 * and getTime is overloaded three ways by argument type. Parse failures are printed and turned
 * into "" or "0" instead of being thrown.
 */
package com.lansavik.riderside.kuaihaosheng_riderside.utils;

import android.support.annotation.Nullable;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
    public String getCalendarByInintData(String initDateTime) {
        String currentDay;
        Calendar.getInstance();
        // The input must contain 年, 月 and 日 before its first space, or an index goes out of
        // bounds. "Y年M月D日 ..." becomes "Y-M-D", with no zero padding added.
        String[] ss = initDateTime.split(" ");

        String[] first = ss[0].split("年");
        String leftYear = first[0];
        String[] second = first[1].split("月");
        String leftMonth = second[0];
        String[] third = second[1].split("日");
        currentDay = third[0];

        String date = leftYear + "-" + leftMonth + "-" + currentDay;
        return date;

    }

    public static String spliteString(String srcStr, String pattern, String indexOrLast, String frontOrBack) {
        // "index" (in any case) uses the first match, and anything else uses the last. "front"
        // returns the text before the match, and anything else the text after it. No match gives
        // "". For example, ("a-b-c", "-", "last", "back") gives "c".
        String result = "";
        int loc = -1;
        if (indexOrLast.equalsIgnoreCase("index")) {
            loc = srcStr.indexOf(pattern); // 取得字符串第一次出现的位置
        } else {
            loc = srcStr.lastIndexOf(pattern); // 取得字符串最后一次出现的位置
        }
        if (frontOrBack.equalsIgnoreCase("front")) {
            if (loc != -1)
                result = srcStr.substring(0, loc); // 截取子串
        } else {
            if (loc != -1)
                result = srcStr.substring(loc + pattern.length(), srcStr.length()); // 截取子串
        }
        return result;
    }

    public static String getminTime(String time) {
        // Null or empty input gives "0", and non-numeric input prints a stack trace and also gives
        // "0". Integer division truncates, so "150" seconds becomes "2".
        if (null == time || time.equals("")) return "0";
        int t = 0;
        try {
            t = Integer.parseInt(time) / 60;
        } catch (NumberFormatException ce) {
            ce.printStackTrace();
        }
        return t + "";
    }

    /**
     * 传入服务器返回的时间格式为yyyy-MM-dd HH:mm:ss
     */
    public static String getTime(String s) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date now = new Date(System.currentTimeMillis());
        Date date = null;
        try {
            date = df.parse(s);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // An unparseable timestamp yields "".
        if (date == null) return "";
        long l = now.getTime() - date.getTime();
        int yearTime = now.getYear() - date.getYear();
        int monthTime = now.getMonth() - date.getMonth();

        // Splits the elapsed milliseconds into whole days, leftover hours and leftover minutes.
        // For example, 26 h 30 min gives day 1, hour 2, min 30.
        long day = l / (24 * 60 * 60 * 1000);
        long hour = (l / (60 * 60 * 1000) - day * 24);
        long min = ((l / (60 * 1000)) - day * 24 * 60 - hour * 60);

        String time = "";
        // Exactly one day gives "1天前", more days give the date part of the input, and under a day
        // uses hours, then minutes. Under one minute, or a future time where everything is
        // negative, falls through to "1分钟前".
        if (day == 1) {
            time = day + "天前";
        } else if (day > 1) {
            time = s.split(" ")[0];
        } else if (hour >= 1) {
            time = hour + "小时前";
        } else if (min >= 1) {
            time = min + "分钟前";
        } else {
            time = "1分钟前";
        }
        return time;
    }


    public static String getTime(Double time, @Nullable String end) {//传入的是秒钟
        // Picks the first unit whose value is below its limit and truncates it. For example, 3700
        // s gives 61.6 minutes (not under 60), then 1.03 hours, so the result is "1小时" + end.
        double hours = time / (60 * 60 + 0.0);
        double minutes = time / (60 + 0.0);
        double second = time;
        double day = time / (24 * 60 * 60 + 0.0);
        String result = "";
        if (second < 60)
            result = (int) (second) + "秒" + end;
        else if (minutes < 60)
            result = (int) (minutes) + "分钟" + end;
        else if (hours < 24)
            result = (int) (hours) + "小时" + end;
        else if (day < 24)
            result = (int) (day) + "天" + end;
        else result = "超过一天";
        return result;
    }

    public static String getTime(Double time1) {
        Log.i("time_my", "getTime: " + time1);
        double time = time1 + 0.0;
        double hours = time / (60 * 60 + 0.0);
        double minutes = time / (60 + 0.0);
        double second = time;
        // Hours are not wrapped: 3725 s gives "01:02:05", and 90000 s gives "25:00:00".
        return getFormatTime((int) hours) + ":" + getFormatTime((int) (minutes % 60)) + (":" + getFormatTime((int) (second % 60)));
    }

    private static String getFormatTime(int time) {
        String result;
        // Pads values below 10 to two digits; larger values, such as 100, pass through unchanged.
        if (time >= 10) result = time + "";
        else result = "0" + time;
        return result;
    }
}
