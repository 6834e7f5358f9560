/*
 * Opens the static content screens and follows their links. Each rules entry and settings entry
 * starts another screen, which open() builds from the recorded intent. loaded() or title() then
 * reads the web address or title bar that screen shows. The about page and the completed order
 * screen are checked on their own.
 */
package com.lansavik.riderside.kuaihaosheng_riderside;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.lansavik.riderside.kuaihaosheng_riderside.activity.AboutUsActivity;
import com.lansavik.riderside.kuaihaosheng_riderside.activity.OrderCompletedActivity;
import com.lansavik.riderside.kuaihaosheng_riderside.activity.RuleDescriptionActivity;
import com.lansavik.riderside.kuaihaosheng_riderside.activity.SetActivity;
import com.lansavik.riderside.kuaihaosheng_riderside.utils.Contants;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PagesTest extends AppTest {
    @Test
    public void rulesMenuOpensEachRulesPageOfItsCategory() throws Exception {
        RuleDescriptionActivity menu = Robolectric.setupActivity(RuleDescriptionActivity.class);
        // Each rules entry opens the web page with its own category number appended as a query.
        menu.findViewById(R.id.tv_qishi_shuoming).performClick();
        assertEquals(Contants.JUMPHTML + "?category=5", loaded(open(menu)));
        menu.findViewById(R.id.tv_tixian_shuoming).performClick();
        assertEquals(Contants.JUMPHTML + "?category=6", loaded(open(menu)));
    }

    @Test
    public void aboutUsShowsTheAboutPage() {
        assertEquals(Contants.ABOUT_US, loaded(Robolectric.setupActivity(AboutUsActivity.class)));
    }

    @Test
    public void settingsOpenContactSupportAndPraise() throws Exception {
        SetActivity set = Robolectric.setupActivity(SetActivity.class);
        set.findViewById(R.id.tv_lianxi_kefu).performClick();
        assertEquals("联系客服", title(open(set)));
        set.findViewById(R.id.tv_dianzan).performClick();
        assertEquals("给快好省点赞", title(open(set)));
    }

    @Test
    public void orderCompletedOpens() {
        // A single child under the content frame shows that the screen's layout was set.
        ViewGroup content = Robolectric.setupActivity(OrderCompletedActivity.class).findViewById(android.R.id.content);
        assertEquals(1, content.getChildCount());
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /**
     * Both web screens use the wb_help_center view id; this waits until a URL has been loaded into
     * it.
     */
    private static String loaded(Activity page) {
        WebView web = page.findViewById(R.id.wb_help_center);
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        return shadowOf(web).getLastLoadedUrl();
    }

    private static String title(Activity page) {
        return ((TextView) page.findViewById(R.id.tv_comm_title_bar_title)).getText().toString();
    }
}
