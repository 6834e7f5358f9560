/*
 * Wraps a list of announcements, each holding a tid, title and time as strings exposed only
 * through getters.
 */
package com.lansavik.riderside.kuaihaosheng_riderside.bean;

import java.util.List;

/**
 * The announcements from user/getshoptui; tid names an announcement for user/jumphtml.
 */
public class MessageBean {
    /**
     * Null until it is filled.
     */
    private List<MsgBean> msg;

    public List<MsgBean> getMsg() {
        return msg;
    }

    public static class MsgBean {
        private String tid;
        private String title;
        private String time;

        public String getTid() {
            return tid;
        }

        public String getTitle() {
            return title;
        }

        public String getTime() {
            return time;
        }
    }
}
