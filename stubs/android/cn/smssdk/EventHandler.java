/* Stand-in for MobTech's SMSSDK: receives the outcome of SMSSDK calls once registered. */
package cn.smssdk;

public class EventHandler {
    public void afterEvent(int event, int result, Object data) {
    }
}
