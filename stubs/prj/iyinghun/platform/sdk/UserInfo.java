/*
 * A single shared instance holds both values, with no getters.
 */
package prj.iyinghun.platform.sdk;

/**
 * Stand-in for the host aggregator's UserInfo (used by JX_YingHunSDK). Keeps the session id and
 * real-name flag it is given; Logout() clears the session id.
 */
public class UserInfo {
    private static final UserInfo instance = new UserInfo();
    private String sessionID;
    private boolean updateRealName;

    public static UserInfo getInstance() {
        return instance;
    }

    public void Logout() {
        sessionID = null;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public void setUpdateRealName(boolean updateRealName) {
        this.updateRealName = updateRealName;
    }
}
