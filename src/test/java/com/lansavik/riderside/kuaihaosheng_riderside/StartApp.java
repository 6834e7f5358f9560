package com.lansavik.riderside.kuaihaosheng_riderside;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start: the phone's part only. Robolectric creates MyApplication and the manifest's
 * launcher activity against the server setting (kuaihaosheng.server), then the text that the first
 * screen shows is printed. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity first = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        print(first.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
