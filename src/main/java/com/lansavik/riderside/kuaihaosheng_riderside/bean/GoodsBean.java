/*
 * Mutable holder for one goods entry in which every field is a String. Values are set one by one
 * through the setters and are not parsed or checked here, so unset fields stay null.
 */
package com.lansavik.riderside.kuaihaosheng_riderside.bean;

/**
 * One goods entry of a "id,name,price,num" text (see GoodsUtils.getGoodsList).
 */
public class GoodsBean {
    private String goodsId;
    private String goodsName;
    private String goodsPrece;
    private String goodsNum;

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    /**
     * goodsPrece is text, so any arithmetic on it has to parse it first.
     */
    public String getGoodsPrece() {
        return goodsPrece;
    }

    public void setGoodsPrece(String goodsPrece) {
        this.goodsPrece = goodsPrece;
    }

    public String getGoodsNum() {
        return goodsNum;
    }

    public void setGoodsNum(String goodsNum) {
        this.goodsNum = goodsNum;
    }
}
