package com.lansavik.riderside.kuaihaosheng_riderside.bean;

/**
 * A province-level region or a city. code is null for a region that is its own city.
 */
public class Area {
    private String name;
    private String code;

    public Area(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
