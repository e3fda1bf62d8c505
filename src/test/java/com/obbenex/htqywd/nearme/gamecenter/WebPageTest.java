/*
 * Checks that the two full-screen web pages load their address into the WebView: the customer page
 * takes AK_CUSTOMER_URL from PlatformConfig after init, and DkmGoWebsiteActivity takes the url
 * extra of its intent.
 */
package com.obbenex.htqywd.nearme.gamecenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import cc.dkm.framework.extend.AkCustomerAct;
import cc.sylerel.framework.util.PlatformConfig;

import com.obbenex.sdk.activity.DkmGoWebsiteActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WebPageTest extends DemoTestBase {

    /**
     * Both activities use the view id full_web_webview; this returns the URL the shadow last saw
     * loaded.
     */
    private static String shownUrl(android.app.Activity page) {
        WebView web = (WebView) page.findViewById(R.id.full_web_webview);
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void customerPageAndWebsitePageShowTheirAddresses() {
        // Init runs first so that PlatformConfig holds the customer address before the page reads
        // it.
        press(R.id.intiBtn);
        AkCustomerAct customer = Robolectric.buildActivity(AkCustomerAct.class).setup().get();
        assertEquals(PlatformConfig.getInstance().getData("AK_CUSTOMER_URL", "-"), shownUrl(customer));

        Intent intent = new Intent(activity, DkmGoWebsiteActivity.class).putExtra("url", "http://127.0.0.1/news");
        DkmGoWebsiteActivity page = Robolectric.buildActivity(DkmGoWebsiteActivity.class, intent).setup().get();
        assertEquals("http://127.0.0.1/news", shownUrl(page));
    }
}
