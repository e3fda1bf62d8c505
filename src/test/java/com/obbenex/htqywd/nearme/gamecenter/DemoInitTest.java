/*
 * Checks that pressing the demo's init button reaches the backend as API_Init and gives public
 * plug-ins the init answer. It also checks that the backend records an init track with the game
 * id, partner id, package name and init time.
 */
package com.obbenex.htqywd.nearme.gamecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cc.raltato.dkm.plugin.staPublic.staPublic;
import cc.sylerel.framework.plugin.AkPublicPlugin;
import cc.sylerel.framework.plugin.IPublicPlugin;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

public class DemoInitTest extends DemoTestBase {

    @Test
    public void initReachesBackendTracksAndPublicPlugins() throws Exception {
        // A one-element array lets the anonymous plug-in hand the answer back, because the
        // listener can only capture effectively final locals.
        final JSONObject[] answer = new JSONObject[1];
        press(R.id.intiBtn);
        // Added after init's own plug-ins, before its backend answer comes.
        AkPublicPlugin.getInstance().addPlugin(new IPublicPlugin() {
            @Override
            public void initSuccessData(JSONObject jsObj) {
                answer[0] = jsObj;
            }
        });
        // The plug-in answer and the backend track arrive apart, so the test polls until both are
        // present; idleUntil fails after about 5 s.
        idleUntil(() -> answer[0] != null && track("init") != null);

        assertTrue(backend.calls.contains("API_Init"));
        assertEquals(1, answer[0].getInt("state"));
        assertEquals("1", answer[0].getJSONObject("data").getString("is_gdt_sdk"));
        Map<String, String> init = track("init");
        assertNotNull(init);
        assertEquals("1001", init.get("game_id"));
        assertEquals("27", init.get("partner_id"));
        assertEquals(activity.getPackageName(), init.get("package"));
        assertEquals(String.valueOf(staPublic.inittime), init.get("add_time"));
    }
}
