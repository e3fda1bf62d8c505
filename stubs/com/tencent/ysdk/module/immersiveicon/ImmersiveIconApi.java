package com.tencent.ysdk.module.immersiveicon;

import java.util.ArrayList;
import java.util.List;

/** STAND-IN for the YSDK sign-in and billing service, which cannot be had here:  the floating icon's features; keeps each feature asked. */
public class ImmersiveIconApi {
    private static final ImmersiveIconApi INSTANCE = new ImmersiveIconApi();
    /**
     * Stub-only log of asked features.
     */
    public final List<String> performed = new ArrayList<String>();

    public static ImmersiveIconApi getInstance() {
        return INSTANCE;
    }

    public void performFeature(String feature) {
        performed.add(feature);
    }
}
