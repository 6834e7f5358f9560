package com.lansavik.riderside.kuaihaosheng_riderside.bean;

/**
 * The answer of user/jumphtml: msg is the address of the announcement's page.
 */
public class MessageDetailBean {
    private String msg;

    public String getMsg() {
        return msg;
    }
}
