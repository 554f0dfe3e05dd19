/*
 * One shared instance holds the flag, with no getter.
 */
package prj.iyinghun.platform.sdk.manager;

/**
 * Stand-in for the host aggregator's YH_Common (used by JX_YingHunSDK). Keeps the init status it is
 * given.
 */
public class YH_Common {
    private static final YH_Common instance = new YH_Common();
    private boolean initStatus;

    public static YH_Common getInstance() {
        return instance;
    }

    public void setInitStatus(boolean initStatus) {
        this.initStatus = initStatus;
    }
}
