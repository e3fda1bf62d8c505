package com.obbenex.sdk.activity;

import cc.dkm.framework.extend.AkCustomerAct;

/**
 * A full-screen web page on the address given as the intent's extra "url".
 */
public class DkmGoWebsiteActivity extends AkCustomerAct {

    @Override
    protected String pageUrl() {
        // A missing extra gives the base page an empty address, never null.
        String url = getIntent().getStringExtra("url");
        return url == null ? "" : url;
    }
}
