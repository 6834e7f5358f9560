package com.lansavik.riderside.kuaihaosheng_riderside.bean;

import java.util.List;

/**
 * One page of wallet records from getMoneyRecord, newest first. money is signed, e.g. "+6.00"
 * for an order income and "-50.00" for a withdrawal.
 */
public class MyWalletDetails {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String money;
        private String remark;
        private String createTime;

        public String getMoney() {
            return money;
        }

        public String getRemark() {
            return remark;
        }

        public String getCreateTime() {
            return createTime;
        }
    }
}
