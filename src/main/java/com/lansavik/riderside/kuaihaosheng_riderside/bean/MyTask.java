/*
 * A page of delivered orders is a two-level list: each DataBean is one date and carries that day's
 * orders as DateInfosBean entries. All values, prices and times included, are strings exposed only
 * through getters.
 */
package com.lansavik.riderside.kuaihaosheng_riderside.bean;

import java.util.List;

/**
 * One page of delivered orders from getSenderOrder, grouped by the date of delivery
 * (date "yyyy-MM-dd", newest first).
 */
public class MyTask {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One date group, where date is the grouping key and dateInfos holds its orders.
     */
    public static class DataBean {
        private String date;
        private List<DateInfosBean> dateInfos;

        public String getDate() {
            return date;
        }

        public List<DateInfosBean> getDateInfos() {
            return dateInfos;
        }

        public static class DateInfosBean {
            private String sendNo;
            private String shopName;
            private String buyerAddress;
            /**
             * postPrice is text, so it must be parsed before it can be summed.
             */
            private String postPrice;
            private String finishTime;

            public String getSendNo() {
                return sendNo;
            }

            public String getShopName() {
                return shopName;
            }

            public String getBuyerAddress() {
                return buyerAddress;
            }

            public String getPostPrice() {
                return postPrice;
            }

            public String getFinishTime() {
                return finishTime;
            }
        }
    }
}
