package prj.iyinghun.platform.sdk;

/**
 * Stand-in for the host aggregator's UserInfo (used by JX_YingHunSDK). Keeps the session id and
 * real-name flag it is given and counts logouts; the getters and reset() are for tests.
 */
public class UserInfo {
    private static final UserInfo instance = new UserInfo();
    private String sessionID;
    private boolean updateRealName;
    private int logoutCount;

    public static UserInfo getInstance() {
        return instance;
    }

    public void Logout() {
        sessionID = null;
        logoutCount++;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public void setUpdateRealName(boolean updateRealName) {
        this.updateRealName = updateRealName;
    }

    public String getSessionID() {
        return sessionID;
    }

    public boolean isUpdateRealName() {
        return updateRealName;
    }

    public int getLogoutCount() {
        return logoutCount;
    }

    public static void reset() {
        instance.sessionID = null;
        instance.updateRealName = false;
        instance.logoutCount = 0;
    }
}
