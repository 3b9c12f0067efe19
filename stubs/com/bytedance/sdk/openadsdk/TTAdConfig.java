package com.bytedance.sdk.openadsdk;

/** Stand-in for the TT ad SDK's settings (TTAdConfig and its Builder): the app id. */
public class TTAdConfig {
    public String appId;

    public static class Builder {
        final TTAdConfig config = new TTAdConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public TTAdConfig build() {
            return config;
        }
    }
}
