package com.ss.android.common.applog;

import android.content.Context;

/** STAND-IN for the toutiao analytics settings builder, which can't be had: collects app name, channel, aid. */
public class TeaConfigBuilder {
    private String mAppName;
    private String mChannel;
    private int mAid;

    public static TeaConfigBuilder create(Context context) {
        return new TeaConfigBuilder();
    }

    public TeaConfigBuilder setAppName(String appName) {
        mAppName = appName;
        return this;
    }

    public TeaConfigBuilder setChannel(String channel) {
        mChannel = channel;
        return this;
    }

    public TeaConfigBuilder setAid(int aid) {
        mAid = aid;
        return this;
    }

    public TeaConfig createTeaConfig() {
        return new TeaConfig(mAppName, mChannel, mAid);
    }
}
