/*
 * Tests the rider verification screen. When the form is open, it takes three photos, a name, an ID
 * number and a work city and submits them; when the rider is verified or under review, it shows a
 * fixed label and has no listeners. The static helpers answer the image picker with a generated
 * PNG, choose rows in the city picker dialog, and open a screen once the rider's state has loaded.
 * They are package-visible, and open() is generic over the activity class. The second test also
 * checks the order in which the submit button reports missing fields.
 */
package com.lansavik.riderside.kuaihaosheng_riderside;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lansavik.riderside.kuaihaosheng_riderside.activity.RenZhengActivity;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class RenZhengTest extends AppTest {
    /** Taps the view, then answers the picker screen it opened with a new small PNG. */
    static void pick(Activity screen, int view) throws IOException {
        screen.findViewById(view).performClick();
        // The tap must start the image grid screen for a result; its intent is reused as the
        // request key when replying.
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ImageGridActivity.class.getName(), request.intent.getComponent().getClassName());
        // An 8 by 8 ARGB bitmap written as PNG into the cache directory gives the screen a real
        // file it can decode.
        File png = File.createTempFile("pick", ".png", screen.getCacheDir());
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageItem item = new ImageItem();
        item.path = png.getPath();
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(item);
        // Replies as the picker would, with its own result code and a one-item ImageItem list
        // under its result extra.
        shadowOf(screen).receiveResult(request.intent, ImagePicker.RESULT_CODE_ITEMS,
                new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items));
    }

    /** Picks province and city rows in the open province/city picker and confirms. */
    static void chooseCity(int province, int city) {
        // Relies on the picker being the latest dialog shown.
        Dialog picker = ShadowDialog.getLatestDialog();
        // Expects this layout: the first child of the content frame holds a row of two ListViews
        // (province, then city), followed by the confirm view.
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup columns = (ViewGroup) root.getChildAt(0);
        ((ListView) columns.getChildAt(0)).performItemClick(null, province, province);
        ((ListView) columns.getChildAt(1)).performItemClick(null, city, city);
        // Confirming writes the chosen city into the form; rows 2 and 5 give the city asserted in
        // the first test.
        root.getChildAt(1).performClick();
    }

    /** Logs the rider in and opens a verification screen once the rider's state has come back. */
    static <T extends Activity> T open(Class<T> screenClass, String rider) {
        loginAs(rider, 0);
        T screen = Robolectric.setupActivity(screenClass);
        Button submit = screen.findViewById(R.id.bt_renzheng);
        // Done when either the open form has attached its submit listener, or the label has
        // changed from the default submit text, as it does for a verified or under-review rider.
        waitFor(() -> submit.hasOnClickListeners() || !"提交认证".equals(submit.getText().toString()));
        return screen;
    }

    private static RenZhengActivity open(String rider) {
        return open(RenZhengActivity.class, rider);
    }

    @Test
    public void openFormSendsPhotosNameIdAndCityThenShowsUnderReview() throws IOException {
        RenZhengActivity screen = open("2");
        pick(screen, R.id.iv_idcard_zheng);
        pick(screen, R.id.iv_idcard_fan);
        pick(screen, R.id.iv_jiankang);
        ((EditText) screen.findViewById(R.id.et_real_name)).setText("李四");
        ((EditText) screen.findViewById(R.id.et_idcard)).setText("130602199001011234");
        screen.findViewById(R.id.ll_work_city).performClick();
        chooseCity(2, 5);
        assertEquals("保定", ((TextView) screen.findViewById(R.id.et_chengshi)).getText().toString());
        screen.findViewById(R.id.bt_renzheng).performClick();
        waitForToast("提交成功，请等待审核");
        assertTrue(screen.isFinishing());
        // Reopening as the same rider shows the under-review label, so the submission changed the
        // rider's state.
        assertEquals("审核中", ((Button) open("2").findViewById(R.id.bt_renzheng)).getText().toString());
    }

    @Test
    public void formClosedWhenVerifiedOrUnderReviewAndOpenFormChecksItsFields() throws IOException {
        // Rider 1 is verified and rider 3 is under review; both get a fixed label and no click
        // listeners on the button or the photo.
        for (String[] state : new String[][]{{"1", "已认证"}, {"3", "审核中"}}) {
            RenZhengActivity screen = open(state[0]);
            assertEquals(state[1], ((Button) screen.findViewById(R.id.bt_renzheng)).getText().toString());
            assertFalse(screen.findViewById(R.id.bt_renzheng).hasOnClickListeners());
            assertFalse(screen.findViewById(R.id.iv_idcard_zheng).hasOnClickListeners());
        }
        RenZhengActivity screen = open("2");
        // Checks run in order: photos first, then the name, then the city, and each tap stops at
        // the first missing item; the photo toast is read at once.
        screen.findViewById(R.id.bt_renzheng).performClick();
        assertEquals("请提交相关照片资料", ShadowToast.getTextOfLatestToast());
        pick(screen, R.id.iv_idcard_zheng);
        pick(screen, R.id.iv_idcard_fan);
        pick(screen, R.id.iv_jiankang);
        screen.findViewById(R.id.bt_renzheng).performClick();
        // The name and city checks are awaited rather than read at once.
        waitForToast("请输入身份证上的姓名");
        ((EditText) screen.findViewById(R.id.et_real_name)).setText("李四");
        ((EditText) screen.findViewById(R.id.et_idcard)).setText("130602199001011234");
        screen.findViewById(R.id.bt_renzheng).performClick();
        waitForToast("请选择工作城市");
        // A failed check leaves the screen open.
        assertFalse(screen.isFinishing());
    }
}
