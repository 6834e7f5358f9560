/*
 * start logs a rider in, places MyApplication.rider at fixed coordinates with the given city, and
 * builds MainActivity. forgetPlace clears both statics after each test so the next test starts
 * without them. page takes the i-th MainViewPager in the fragment manager's order. list lays that
 * page's RecyclerView out at 1080x1920 so visible rows have view holders, and rows and row read
 * from that laid-out list.
 */
package com.lansavik.riderside.kuaihaosheng_riderside;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.baidu.mapapi.model.LatLng;
import com.lansavik.riderside.kuaihaosheng_riderside.activity.MainActivity;
import com.lansavik.riderside.kuaihaosheng_riderside.app.MyApplication;
import com.lansavik.riderside.kuaihaosheng_riderside.fragement.MainViewPager;

import org.junit.After;
import org.robolectric.Robolectric;

/** Base of the tests on MainActivity's three order tabs: start it for a stored login, read a tab's list. */
public abstract class MainTabsTest extends AppTest {
    protected MainActivity main;

    protected void start(String id, int open, String city) {
        loginAs(id, open);
        MyApplication.rider = new LatLng(38.045, 114.52);
        MyApplication.city = city;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void forgetPlace() {
        MyApplication.rider = null;
        MyApplication.city = null;
    }

    protected MainViewPager page(int i) {
        return (MainViewPager) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MainViewPager).skip(i).findFirst().get();
    }

    protected View tab(int i, int id) {
        return page(i).getView().findViewById(id);
    }

    protected RecyclerView list(int i) {
        RecyclerView rv = (RecyclerView) tab(i, R.id.rv_item_vp_fragment_main);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    protected int rows(int i) {
        // The count is one less than the adapter's item count, so rows(i) == 1 when the adapter
        // reports two items.
        return list(i).getAdapter().getItemCount() - 1;
    }

    protected View row(int i, int row, int id) {
        // findViewHolderForAdapterPosition returns null for a row not laid out, which list()
        // guards against by laying out first.
        return list(i).findViewHolderForAdapterPosition(row).itemView.findViewById(id);
    }
}
