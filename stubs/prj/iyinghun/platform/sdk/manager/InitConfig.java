package prj.iyinghun.platform.sdk.manager;

/**
 * Stand-in for the host aggregator's init settings: ChannelAPI only names the type.
 */
public class InitConfig {
}
