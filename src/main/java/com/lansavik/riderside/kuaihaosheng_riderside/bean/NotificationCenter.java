/*
 * Read-only holder for one notice's title, content and time, all kept as strings.
 */
package com.lansavik.riderside.kuaihaosheng_riderside.bean;

/**
 * One platform notice from Index/notice.
 */
public class NotificationCenter {
    private String title;
    private String content;
    private String time;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }
}
