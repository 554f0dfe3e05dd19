/*
 * One shared instance holds the platform name, with no getter.
 */
package prj.iyinghun.platform.sdk.manager;

/**
 * Stand-in for the host aggregator's ChannelManager (used by JX_YingHunSDK). Keeps the platform
 * name it is given.
 */
public class ChannelManager {
    private static final ChannelManager instance = new ChannelManager();
    private String platform;

    public static ChannelManager getInstance() {
        return instance;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }
}
