package com.lansavik.riderside.kuaihaosheng_riderside;

import android.os.Looper;

import com.lansavik.riderside.kuaihaosheng_riderside.app.MyApplication;
import com.lansavik.riderside.kuaihaosheng_riderside.bean.Login;
import com.lansavik.riderside.kuaihaosheng_riderside.utils.Contants;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.util.function.BooleanSupplier;

import riderserver.RiderServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: the app runs under Robolectric against a fresh stand-in rider-platform server
 * (stubs/server, example data) at the address that Contants reads from the kuaihaosheng.server setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected RiderServer server;

    @Before
    public void startServer() throws Exception {
        server = RiderServer.start(URI.create(Contants.PIC_URL).getPort(), "stubs/server/example-data.json");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds: the app's requests answer on other threads. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    /** Waits for a toast with this text. */
    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Stores the rider as logged in with the token that the example data gives it, as LoginActivity stores a login. */
    protected static Login loginAs(String id, int open) {
        Login login = new Login(id, "token" + id);
        login.setOpen(open);
        MyApplication.saveLogin(login);
        return login;
    }
}
