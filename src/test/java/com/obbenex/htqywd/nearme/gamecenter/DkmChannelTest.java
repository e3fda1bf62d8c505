/*
 * Drives the DKM channel through the demo: a channel login creates and saves a platform account,
 * and the backend's partner_out setting decides whether an init swaps the user and pay plug-ins
 * for the DKM ones. The tests cover the saved-accounts page being shown once, a repeated channel
 * login reusing its account, enterGame writing role data into the saved account, and the DKM login
 * dialog's prefill, empty-password refusal, login and logout.
 */
package com.obbenex.htqywd.nearme.gamecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cc.raltato.dkm.plugin.DKMPayPlugin;
import cc.raltato.dkm.plugin.DKMUserPlugin;
import cc.sylerel.framework.AkSDKConfig;
import cc.sylerel.framework.plugin.AkPay;
import cc.sylerel.framework.plugin.AkUser;
import cc.sylerel.framework.util.AppUtil;
import cc.sylerel.framework.util.ResourcesUtil;

import com.obbenex.sdk.activity.DkmQuickAccountInfoPage;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The DKM channel. */
public class DkmChannelTest extends DkmTestBase {

    /**
     * Gathers the text of every TextView under view, depth first, one per line; a TextView ends
     * the descent, and any other non-group view adds nothing.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    @Test
    public void partnerOutSwitchesToDkmPluginsAndShowsSavedAccountsOnce() throws Exception {
        JSONObject saved = channelLogin("open1");
        backend.set("partner_out", "1");
        init("1");
        // Right after the init that stores partner_out 1, the plug-ins are still the defaults and
        // no page has started; the switch shows only after the next init press.
        assertFalse(AkUser.getInstance().getPlugin() instanceof DKMUserPlugin);
        assertNull(shadowOf(activity).getNextStartedActivity());

        press(R.id.intiBtn);
        assertTrue(AkUser.getInstance().getPlugin() instanceof DKMUserPlugin);
        assertTrue(AkPay.getInstance().getPlugin() instanceof DKMPayPlugin);
        assertTrue(AkSDKConfig.getInstance().isInit());
        assertEquals("27", result(1).getString("partner_id"));
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(DkmQuickAccountInfoPage.class.getName(), page.getComponent().getClassName());
        // The started page is built from its intent, and all its text is read to find the saved
        // user name and password.
        String shown = texts(Robolectric.buildActivity(DkmQuickAccountInfoPage.class, page).setup().get()
                .findViewById(android.R.id.content));
        assertTrue(shown, shown.contains(saved.getString("user_name")) && shown.contains(saved.getString("password")));

        // A further init starts no page, so the saved-accounts page is shown once.
        press(R.id.intiBtn);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void newChannelUserGetsPlatformAccountSavedOnce() throws Exception {
        JSONObject saved = channelLogin("open2");
        String uid = saved.getString("uid");
        assertEquals(backend.accounts.get(uid).get("user_name"), saved.getString("user_name"));
        assertEquals(backend.accounts.get(uid).get("passwd"), saved.getString("password"));
        assertEquals("27", saved.getString("partner_id"));

        // Authenticating the same open id again must reuse the account: API_PartnerToPlatUser is
        // called once and one account stays saved.
        channelAuth("open2");
        // Waits for the second code 2 result, one per auth, then settles 200 ms so a late extra
        // backend call would still be counted.
        idleUntil(() -> count(2) == 2);
        settle(200);
        assertEquals(1, Collections.frequency(backend.calls, "API_PartnerToPlatUser"));
        assertEquals(1, AppUtil.getAllUserData(activity).size());
    }

    @Test
    public void enterGameStoresRoleInSavedAccount() throws Exception {
        channelLogin("open3");
        press(R.id.enterGame);
        // Read straight after the press with no idling, so the role values must already be in the
        // first saved account when the click returns.
        JSONObject saved = AppUtil.getAllUserData(activity).get(0).toJson();
        assertEquals("1", saved.getString("role_level"));
        assertEquals("demo_role", saved.getString("role_name"));
        assertEquals("s1", saved.getString("server_name"));
    }

    @Test
    public void dkmLoginDialogLogsInWithSavedAccountAndRefusesEmptyPassword() throws Exception {
        JSONObject saved = channelLogin("open4");
        // With the DKM plug-ins active, Login opens the dialog whose user and password fields are
        // checked below.
        switchToDkm();
        press(R.id.login);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText user = (EditText) dialog.findViewById(R.id.sylerel_simple_user);
        EditText password = (EditText) dialog.findViewById(R.id.sylerel_simple_password);
        View login = dialog.findViewById(ResourcesUtil.getViewID(activity, "sylerel_simple_login"));
        assertEquals(saved.getString("user_name"), user.getText().toString());
        assertEquals(saved.getString("password"), password.getText().toString());
        // Opening the dialog is recorded as an onLoginInter track, and the refused click below as
        // an onLoginBtn track.
        idleUntil(() -> track("onLoginInter") != null);

        // An empty password is refused with a toast while the tap is still tracked on the backend.
        password.setText("");
        login.performClick();
        idleUntil(() -> track("onLoginBtn") != null);
        assertEquals("账号和密码不能为空", ShadowToast.getTextOfLatestToast());

        password.setText(saved.getString("password"));
        login.performClick();
        idleUntil(() -> count(2) == 2);
        assertEquals(saved.getString("user_name"), result(2).getString("username"));
        assertTrue(AkSDKConfig.getInstance().isLogin());
        assertFalse(dialog.isShowing());

        // Logout answers with code 7 carrying the logged-in uid and leaves the static sUid empty.
        press(R.id.logout);
        assertEquals(saved.getString("uid"), result(7).getString("uid"));
        assertFalse(AkSDKConfig.getInstance().isLogin());
        assertEquals("", AkSDKConfig.sUid);
    }
}
