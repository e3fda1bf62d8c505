package cc.sylerel.publicclass.dkm.event;

import cc.raltato.dkm.plugin.util.EventUtil;

import java.util.SortedMap;

/**
 * Records one named SDK event in the backend's event log, through EventUtil.
 */
public class DkmUpdataEventCls {

    public static void trackEvent(String event, SortedMap<String, String> params) {
        EventUtil.uploadSDKEventLog(event, params);
    }
}
