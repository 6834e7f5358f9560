/*
 * One page of orders is a list of DataBean rows. Each row pairs the shop side (name, address,
 * phone, location, shopJuli) with the buyer side (address, phone, location, buyerJuli), plus
 * sorderId, postPrice and the three time fields. Every value is a string, so any distance or time
 * has to be parsed to a number before it can be compared or shown in other units.
 */
package com.lansavik.riderside.kuaihaosheng_riderside.bean;

import java.util.List;

/**
 * One page of orders from getSendOrder. Distances are whole metres; lastQuhuoTime and
 * lastSonghuoTime are the seconds left ("0" when past); sendTime is minutes.
 */
public class OrderBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String sorderId;
        private String postPrice;
        private String shopName;
        private String shopAddress;
        private String shopPhone;
        private String shopLocation;
        /**
         * Example: a shopJuli of "1500", once parsed and divided by 1000, is 1.5 km.
         */
        private String shopJuli;
        private String buyerAddress;
        private String buyerPhone;
        private String buyerLocation;
        private String buyerJuli;
        /**
         * Unlike the two countdowns below it, this is in minutes, so "30" means half an hour.
         */
        private String sendTime;
        /**
         * Example: "90" parses to 90 seconds, which is 1 minute 30 seconds left.
         */
        private String lastQuhuoTime;
        private String lastSonghuoTime;

        public String getSorderId() {
            return sorderId;
        }

        public String getPostPrice() {
            return postPrice;
        }

        public String getShopName() {
            return shopName;
        }

        public String getShopAddress() {
            return shopAddress;
        }

        public String getShopPhone() {
            return shopPhone;
        }

        public String getShopLocation() {
            return shopLocation;
        }

        public String getShopJuli() {
            return shopJuli;
        }

        public String getBuyerAddress() {
            return buyerAddress;
        }

        public String getBuyerPhone() {
            return buyerPhone;
        }

        public String getBuyerLocation() {
            return buyerLocation;
        }

        public String getBuyerJuli() {
            return buyerJuli;
        }

        public String getSendTime() {
            return sendTime;
        }

        public String getLastQuhuoTime() {
            return lastQuhuoTime;
        }

        public String getLastSonghuoTime() {
            return lastSonghuoTime;
        }
    }
}
