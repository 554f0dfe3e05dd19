/*
 * TurboConfigBuilder.create takes the context, the chained setters fill the rest, and build()
 * copies every builder field into final fields. Unset strings stay null and enableDebug stays
 * false, and toString leaves out the context and the proxy.
 */
package com.kwai.monitor.log;

import android.content.Context;

/**
 * Stand-in for the Kuaishou monitor SDK's TurboConfig (built by KFKsAdapter). Holds the values its
 * builder was given and shows them in toString(); the ad-channel test reads the context and OAID proxy.
 */
public final class TurboConfig {
    private final Context context;
    private final String appId;
    private final String appName;
    private final String appChannel;
    private final boolean enableDebug;
    private final OAIDProxy oaidProxy;

    private TurboConfig(TurboConfigBuilder b) {
        context = b.context;
        appId = b.appId;
        appName = b.appName;
        appChannel = b.appChannel;
        enableDebug = b.enableDebug;
        oaidProxy = b.oaidProxy;
    }

    public Context getContext() {
        return context;
    }

    public OAIDProxy getOAIDProxy() {
        return oaidProxy;
    }

    @Override
    public String toString() {
        return "TurboConfig{appId=" + appId + ", appName=" + appName + ", appChannel=" + appChannel
                + ", enableDebug=" + enableDebug + "}";
    }

    public static class TurboConfigBuilder {
        private final Context context;
        private String appId;
        private String appName;
        private String appChannel;
        private boolean enableDebug;
        private OAIDProxy oaidProxy;

        private TurboConfigBuilder(Context context) {
            this.context = context;
        }

        public static TurboConfigBuilder create(Context context) {
            return new TurboConfigBuilder(context);
        }

        public TurboConfigBuilder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public TurboConfigBuilder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public TurboConfigBuilder setAppChannel(String appChannel) {
            this.appChannel = appChannel;
            return this;
        }

        public TurboConfigBuilder setOAIDProxy(OAIDProxy oaidProxy) {
            this.oaidProxy = oaidProxy;
            return this;
        }

        public TurboConfigBuilder setEnableDebug(boolean enableDebug) {
            this.enableDebug = enableDebug;
            return this;
        }

        public TurboConfig build() {
            return new TurboConfig(this);
        }
    }
}
