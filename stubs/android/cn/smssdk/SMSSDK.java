/*
 * Stand-in for MobTech's SMSSDK: no SMS sign-in service is rebuilt and no SMS is sent. Each call
 * completes at once: the registered handlers get afterEvent(event, RESULT_COMPLETE, null).
 */
package cn.smssdk;

import java.util.ArrayList;
import java.util.List;

public class SMSSDK {
    public static final int RESULT_COMPLETE = -1;
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

    private static final List<EventHandler> handlers = new ArrayList<>();

    public static synchronized void registerEventHandler(EventHandler handler) {
        handlers.add(handler);
    }

    public static synchronized void unregisterEventHandler(EventHandler handler) {
        handlers.remove(handler);
    }

    public static void getVerificationCode(String country, String phone, OnSendMessageHandler handler) {
        if (handler != null && handler.onSendMessage(country, phone)) {
            return;
        }
        complete(EVENT_GET_VERIFICATION_CODE);
    }

    public static void submitVerificationCode(String country, String phone, String code) {
        complete(EVENT_SUBMIT_VERIFICATION_CODE);
    }

    private static void complete(int event) {
        List<EventHandler> copy;
        synchronized (SMSSDK.class) {
            copy = new ArrayList<>(handlers);
        }
        for (EventHandler handler : copy) {
            handler.afterEvent(event, RESULT_COMPLETE, null);
        }
    }
}
