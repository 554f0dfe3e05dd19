package com.gism.sdk;

import android.app.Application;

/**
 * Stand-in for the UC Gism SDK's GismConfig (built by KFUcAdapter). Holds the values its builder
 * was given and shows them in toString(); getApplication() lets the ad-channel test see the context.
 */
public final class GismConfig {
    private final Application application;
    private final String appID;
    private final String appName;
    private final String appChannel;

    private GismConfig(Builder b) {
        application = b.application;
        appID = b.appID;
        appName = b.appName;
        appChannel = b.appChannel;
    }

    public static Builder newBuilder(Application application) {
        return new Builder(application);
    }

    public Application getApplication() {
        return application;
    }

    @Override
    public String toString() {
        return "GismConfig{appID=" + appID + ", appName=" + appName + ", appChannel=" + appChannel + "}";
    }

    public static class Builder {
        private final Application application;
        private String appID;
        private String appName;
        private String appChannel;

        private Builder(Application application) {
            this.application = application;
        }

        public Builder appID(String appID) {
            this.appID = appID;
            return this;
        }

        public Builder appName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder appChannel(String appChannel) {
            this.appChannel = appChannel;
            return this;
        }

        public GismConfig build() {
            return new GismConfig(this);
        }
    }
}
