/*
 * Checks the delivered-order history on MyTaskActivity, whose list shows one row per date with
 * that date's orders as child views. The first test uses the server's example data and expects the
 * newest date first. The second test appends fifty orders on a new date, restarts the server on
 * the same port with that data, and checks that scrolling past a full first page fetches the next
 * page. The helpers open the screen, lay the list out at a fixed size, and read a row's date text
 * or its order container.
 */
package com.lansavik.riderside.kuaihaosheng_riderside;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lansavik.riderside.kuaihaosheng_riderside.activity.MyTaskActivity;
import com.lansavik.riderside.kuaihaosheng_riderside.utils.Contants;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.StringReader;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;

import riderserver.RiderServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class HistoryTest extends AppTest {
    @Test
    public void historyShowsDeliveredOrdersGroupedByDate() {
        loginAs("1", 1);
        RecyclerView rv = open();
        // The adapter fills asynchronously, so the test waits for the count before laying out and
        // reading rows.
        waitFor(() -> rv.getAdapter().getItemCount() == 3);
        layout(rv);
        assertEquals("2025-01-08", date(rv, 0));
        assertEquals(1, orders(rv, 0).getChildCount());
        assertTrue(((TextView) orders(rv, 0).getChildAt(0)).getText().toString().contains("KH1007"));
        assertEquals("2025-01-07", date(rv, 1));
        assertTrue(((TextView) orders(rv, 1).getChildAt(0)).getText().toString().contains("好味面馆"));
    }

    @Test
    public void fullPageOfFiftyLoadsTheNextPageWhenScrolledToTheEnd() throws Exception {
        // The path is relative to the working directory the tests run in.
        JsonObject data = JsonParser.parseString(Files.readString(Path.of("stubs/server/example-data.json"))).getAsJsonObject();
        JsonArray all = data.getAsJsonArray("orders");
        for (int i = 0; i < 50; i++) {
            // Each copy of order 7 gets a new id (2000 to 2049) and a finish time from 12:00:10 to
            // 12:00:59 on 2025-01-09. The fifty copies therefore share one date and fill exactly
            // one row.
            JsonObject o = all.get(7).getAsJsonObject().deepCopy();
            o.addProperty("id", 2000 + i);
            o.addProperty("finishTime", "2025-01-09 12:00:" + (10 + i));
            all.add(o);
        }
        server.stop();
        // The port is taken from Contants.PIC_URL so the app keeps reaching the restarted server
        // at the address it already uses.
        server = RiderServer.start(URI.create(Contants.PIC_URL).getPort(), new StringReader(data.toString()));
        loginAs("1", 1);
        RecyclerView rv = open();
        waitFor(() -> rv.getAdapter().getItemCount() >= 2);
        layout(rv);
        // Row 0 is the new date holding all fifty orders, which is a full page.
        assertEquals(50, orders(rv, 0).getChildCount());
        // Scrolling far past the end brings the last item into view, which makes the screen load
        // the next page. The count then rises to 4.
        rv.scrollBy(0, 1000000);
        waitFor(() -> rv.getAdapter().getItemCount() == 4);
        layout(rv);
        rv.scrollBy(0, 1000000);
        // After the second page, rows 1 and 2 hold the two older dates from the example data.
        assertEquals("2025-01-08", date(rv, 1));
        assertEquals("2025-01-07", date(rv, 2));
    }

    private static RecyclerView open() {
        return Robolectric.setupActivity(MyTaskActivity.class).findViewById(R.id.rv_activity_my_task);
    }

    /**
     * Robolectric does not lay out this list on its own. An exact 1080x1920 measure and layout
     * make the layout manager bind visible rows.
     */
    private static void layout(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
    }

    private static String date(RecyclerView rv, int row) {
        // findViewByPosition returns null for a row that is not laid out, so callers run layout
        // first.
        View item = rv.getLayoutManager().findViewByPosition(row);
        return ((TextView) item.findViewById(R.id.tv_item_my_task_date)).getText().toString();
    }

    private static LinearLayout orders(RecyclerView rv, int row) {
        return rv.getLayoutManager().findViewByPosition(row).findViewById(R.id.ll_item_my_task_orders);
    }
}
