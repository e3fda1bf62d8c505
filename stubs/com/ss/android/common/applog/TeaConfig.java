package com.ss.android.common.applog;

/** STAND-IN for the toutiao analytics start settings, which can't be had: what TeaConfigBuilder was given. */
public class TeaConfig {
    public final String appName;
    public final String channel;
    public final int aid;

    TeaConfig(String appName, String channel, int aid) {
        this.appName = appName;
        this.channel = channel;
        this.aid = aid;
    }
}
