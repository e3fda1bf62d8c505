package cc.dkm.framework.recharge;

import java.util.ArrayList;

/**
 * The pay channels that the backend offers for the current order.
 */
public class AkPayChannelList {
    /**
     * Process-wide; each new order replaces the whole list, so only the newest order's channels
     * show.
     */
    private static ArrayList<String> sServerPayList = new ArrayList<String>();

    public static void setServerPayList(ArrayList<String> payList) {
        // The caller's list is kept by reference, not copied.
        sServerPayList = payList;
    }

    public static ArrayList<String> getServerPayList() {
        return sServerPayList;
    }
}
