/*
 * One order detail is held as a single DataBean with the income, the shop and buyer contacts with
 * their locations and distances, the delivery requirement, sendNo and the goods list. Everything
 * is held as strings, and goodsInfo holds one GoodsInfoBean per line item, each with a name and a
 * count.
 */
package com.lansavik.riderside.kuaihaosheng_riderside.bean;

import java.util.List;

/**
 * One order from getOrderDetail. Distances are whole metres from the rider; locations are
 * "longitude,latitude".
 */
public class OrderDetailBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String income;
        private String shopName;
        private String shopTel;
        private String shopLocation;
        private String shopJuli;
        private String buyerName;
        private String buyerTel;
        /**
         * A value such as "116.40,39.90" splits on the comma into longitude 116.40 and latitude
         * 39.90.
         */
        private String buyerLocation;
        /**
         * Metres as text, so "800" becomes 0.8 km once parsed.
         */
        private String buyerJuli;
        private String sendRequire;
        private String sendNo;
        private List<GoodsInfoBean> goodsInfo;

        public String getIncome() {
            return income;
        }

        public String getShopName() {
            return shopName;
        }

        public String getShopTel() {
            return shopTel;
        }

        public String getShopLocation() {
            return shopLocation;
        }

        public String getShopJuli() {
            return shopJuli;
        }

        public String getBuyerName() {
            return buyerName;
        }

        public String getBuyerTel() {
            return buyerTel;
        }

        public String getBuyerLocation() {
            return buyerLocation;
        }

        public String getBuyerJuli() {
            return buyerJuli;
        }

        public String getSendRequire() {
            return sendRequire;
        }

        public String getSendNo() {
            return sendNo;
        }

        public List<GoodsInfoBean> getGoodsInfo() {
            return goodsInfo;
        }

        /**
         * goodsNum is text, so a total item count needs each entry parsed and added.
         */
        public static class GoodsInfoBean {
            private String goodsName;
            private String goodsNum;

            public String getGoodsName() {
                return goodsName;
            }

            public String getGoodsNum() {
                return goodsNum;
            }
        }
    }
}
