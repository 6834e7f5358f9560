/*
 * Shows the order-completed screen: onCreate sets its layout right after the base onCreate, and
 * the base-class hooks are left empty.
 */
package com.lansavik.riderside.kuaihaosheng_riderside.activity;

import android.os.Bundle;

import com.lansavik.riderside.kuaihaosheng_riderside.R;
import com.lansavik.riderside.kuaihaosheng_riderside.bases.BaseFragmentActivity;

//订单完成
public class OrderCompletedActivity extends BaseFragmentActivity {

    /**
     * Left empty because the layout is set in onCreate instead.
     */
    @Override
    protected void bindViews() {

    }

    @Override
    protected void findViewById() {

    }

    @Override
    protected void intActionBar() {

    }

    @Override
    protected void initDatas() {

    }

    @Override
    protected void main() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_completed);
    }
}
