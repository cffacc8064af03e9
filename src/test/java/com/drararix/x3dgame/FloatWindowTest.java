/*
 * setUp starts an API server with SdkServer for each test. Each test then logs in as a guest
 * through MainActivity and drives the float windows, finding views by resource name across every
 * window the shadow window manager holds. Progress is checked in three ways: the "StatusCode:"
 * log, which codes joins into one string, the requests the server recorded, and which views are
 * shown. SdkServer.await waits until its condition holds. Idling the main looper runs posted work
 * and timers. tearDown destroys the activity before stopping the server.
 */
package com.drararix.x3dgame;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.solrotra.sdk.oversea.na.core.SdkCore;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrls;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.module.floatwindow.FloatManager;
import com.solrotra.sdk.oversea.na.module.user.activity.RSLoginActivity;
import com.solrotra.server.ApiServer;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The float window after a guest login against the API server stand-in: the ball, its menu and
 * the pages the player reaches from it.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatWindowTest {

    private ApiServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Both storage permissions are granted before any activity exists, so the SDK finds them
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The host starts the manifest's content providers; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Each test gets its own server; the tests read its config and the requests it recorded.
        server = SdkServer.start();
    }

    @After
    public void tearDown() {
        try {
            if (controller != null) {
                // Runs the lifecycle in order and idles so posted tear-down work runs. The finally
                // block still stops the server if any of this throws.
                controller.pause().stop().destroy();
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            server.stop();
        }
    }

    private void guestLogin() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // Codes are matched as substrings of the joined log, so a code also matches inside a
        // longer message.
        SdkServer.await(() -> codes().contains("1001"));
        main.OpenLogin();
        // The login counts as done once a "Unity" log message contains LoginResult.
        SdkServer.await(() -> ShadowLog.getLogsForTag("Unity").stream().anyMatch(l -> l.msg.contains("LoginResult")));
    }

    private static String codes() {
        StringBuilder sb = new StringBuilder();
        // Joins the messages with spaces; for example, messages "1001" and "2001" give "1001 2001
        // ".
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("StatusCode:")) {
            sb.append(item.msg).append(' ');
        }
        return sb.toString();
    }

    /** The view of that id shown now in a window of the game, or null. */
    private View find(String id) {
        // The view must be both inside a shown window and shown itself; a hidden view yields null.
        View window = window(id);
        View view = window == null ? null : window.findViewById(ResourcesUtils.getID(id, main));
        return view != null && view.isShown() ? view : null;
    }

    /** The window shown now that holds a view of that id, or null. */
    private View window(String id) {
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(
                main.getSystemService(Context.WINDOW_SERVICE))).getViews();
        for (View window : windows) {
            // Returns the first shown window holding the id, even when that view itself is hidden.
            if (window.isShown() && window.findViewById(ResourcesUtils.getID(id, main)) != null) {
                return window;
            }
        }
        return null;
    }

    private View ball() {
        // Returns the ball's window, not the hint text view, so callers can tap the whole ball.
        return window("rs_fl_ball_hint_tv");
    }

    private View menu() {
        return find("rs_fl_menu_content_fl");
    }

    /** Taps the view of that id, through the ripple layout that wraps it if it has one. */
    private void click(String id) {
        View view = find(id);
        assertNotNull(id, view);
        // After the tap, idling runs the work the click posted, so the next lookup sees its
        // result.
        View parent = (View) view.getParent();
        (parent.isClickable() && !view.hasOnClickListeners() ? parent : view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(String id) {
        // Fails with NullPointerException when the view is not shown, because find then returns
        // null.
        return ((TextView) find(id)).getText().toString();
    }

    private String string(String name) {
        // Reads the app's string resources by name, so the assertions do not hard-code the texts.
        return main.getString(ResourcesUtils.getStringID(name, main));
    }

    private void type(String id, String text) {
        ((EditText) find(id)).setText(text);
    }

    /** Taps the ball and waits for the menu on the bind page. */
    private void openMenu() throws Exception {
        SdkServer.await(() -> ball() != null);
        ball().performClick();
        // The bind page's title marks that the menu has opened.
        SdkServer.await(() -> find("rs_ba_title_tv") != null);
    }

    @Test
    public void ballShowsAfterLoginWithTheBindHintAndATapOpensTheBindPage() throws Exception {
        // Granting overlay permission lets the ball show without the permission dialog; the last
        // test covers the refused case.
        ShadowSettings.setCanDrawOverlays(true);
        guestLogin();
        assertNotNull(ball());
        // The ball's hint is the "explain" value from the server's config.
        assertEquals(server.config().getJSONObject("config").getString("explain"),
                text("rs_fl_ball_hint_tv"));

        openMenu();
        assertNull("the ball gives way to the menu", ball());
        assertNotNull(find("rs_ba_google_ly"));

        // Pausing removes both the menu and the ball. Resuming brings back only the ball, and the
        // menu stays closed.
        controller.pause();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(menu());
        assertNull(ball());
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ball());
        assertNull(menu());

        openMenu();
        // With the session's account removed, the email entry must lead to the bind email page
        // rather than to the options for a bound email.
        SdkCore.getInstance().session.accountInfo = null;
        click("rs_ba_email_ly");
        assertNotNull("no account info counts as nothing bound", find("rs_be_input_email_etv"));
    }

    /** On the bind email page: binds that email with the code the server mailed. */
    private void bindEmail(String email, String pwd) throws Exception {
        type("rs_be_input_email_etv", email);
        // Counts the code requests before the tap, so the wait is for a new request, not an
        // earlier one.
        int sent = server.received("/user/send_email_code").size();
        click("rs_be_get_vcode_btn");
        SdkServer.await(() -> server.received("/user/send_email_code").size() > sent);
        // lastCode gives the code the server made for that address.
        type("rs_be_input_vcode_etv", server.lastCode(email));
        type("rs_be_input_pwd_etv", pwd);
        click("rs_be_binding_btn");
        // The success page's title marks that the bind went through.
        SdkServer.await(() -> find("rs_bs_title_tv") != null);
    }

    @Test
    public void bindEmailWithTheMailedCodeThenChangePassword() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        guestLogin();
        openMenu();
        click("rs_ba_email_ly");
        // Binding with no email typed is refused with the incorrect-email tip.
        click("rs_be_binding_btn");
        assertEquals(string("rastar_sdk_email_incorrect_tips"), text("rs_be_exist_tip_tv"));
        bindEmail("player@example.com", "secret1");
        assertTrue(codes().contains("2007"));
        assertEquals(string("rastar_sdk_bind_email"), text("rs_bs_title_tv"));
        // The countdown starts at 3 seconds. Idling for 4 lets it run out and return to the bind
        // page.
        assertTrue(text("rs_bs_countdown_tv").startsWith("Back in 3"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNotNull("the countdown leads back to the bind page", find("rs_ba_title_tv"));

        click("rs_ba_email_ly");
        click("rs_ba_email_change_pwd_ly");
        type("rs_eprep_pwd_etv", "secret2");
        type("rs_eprep_pwd_repeat_etv", "secret3");
        click("rs_eprep_confirm_btn");
        // A mismatched repeat is answered with this tip.
        assertEquals(string("rastar_sdk_two_times_password_no_match"), text("rs_eprep_tips_tv"));
        type("rs_eprep_pwd_repeat_etv", "secret2");
        // Nothing listens on port 1, so the change request fails and logs 8002. Restoring the host
        // before the retry gives 8001.
        ApiUrls.setApiHost("http://127.0.0.1:1");
        click("rs_eprep_confirm_btn");
        SdkServer.await(() -> codes().contains("8002"));
        assertNotNull("the failure shows its tip", find("rs_eprep_tips_tv"));
        ApiUrls.setApiHost(server.host());
        click("rs_eprep_confirm_btn");
        SdkServer.await(() -> codes().contains("8001"));
        assertEquals(string("rastar_sdk_change_password"), text("rs_bs_title_tv"));
    }

    @Test
    public void changeBoundEmailWithTheCodesMailedToTheOldAndTheNewAddress() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        guestLogin();
        openMenu();
        click("rs_ba_email_ly");
        bindEmail("old@example.com", "secret1");
        click("rs_bs_return_btn");
        click("rs_ba_email_ly");
        click("rs_ba_email_unbind_ly");
        // The first code goes to the old address; the new address gets its own code later.
        click("rs_cbe_get_vcode_btn");
        SdkServer.await(() -> server.lastCode("old@example.com") != null);
        type("rs_cbe_input_vcode_etv", server.lastCode("old@example.com"));
        click("rs_cbe_next_btn");
        SdkServer.await(() -> find("rs_be_input_email_etv") != null);
        // A new code can be asked for once the minute since the last one is over.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        type("rs_be_input_email_etv", "new@example.com");
        click("rs_be_get_vcode_btn");
        SdkServer.await(() -> find("rs_be_exist_tip_tv") != null);
        // "1" is not the mailed code, so the server refuses the bind with that message.
        type("rs_be_input_vcode_etv", "1");
        type("rs_be_input_pwd_etv", "secret2");
        click("rs_be_binding_btn");
        SdkServer.await(() -> find("rs_be_exist_tip_tv") != null && "wrong verification code".equals(text("rs_be_exist_tip_tv")));
        assertEquals("a refusal ends the countdown", string("rastar_sdk_get_verification_code"), text("rs_be_get_vcode_btn"));
        bindEmail("new@example.com", "secret2");
        assertEquals(2, server.received("/user/change_bind").size());
        // The stored account shows the new address, so the accepted change also updated the
        // session.
        assertEquals("new@example.com", SdkCore.getInstance().getAccountInfo().getUserDetail().getBind_vinfo());
    }

    @Test
    public void bindGoogleWithTheDeviceAccountPickedInTheSignInDialog() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
                .addAccount(new Account("player@gmail.com", "com.google"));
        guestLogin();
        openMenu();
        click("rs_ba_google_ly");
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(picker).clickOnItem(0);
        SdkServer.await(() -> codes().contains("2007"));
        assertEquals(string("rastar_sdk_bind_google"), text("rs_bs_title_tv"));
    }

    @Test
    public void guestSwitchPageWarnsThenSwitchingEndsTheSessionForTheLoginActivity() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        guestLogin();
        openMenu();
        click("rs_ba_switch_account_btn");
        // The guest switch page's bind button leads back to the bind page instead of switching.
        click("rs_gsa_bind_btn");
        assertNotNull("bind leads back to the bind page", find("rs_ba_title_tv"));

        click("rs_ba_switch_account_btn");
        click("rs_gsa_switch_btn");
        // After the switch logs 2010, both float windows are gone. The next activity started for a
        // result is the login screen.
        SdkServer.await(() -> codes().contains("2010"));
        assertNull(ball());
        assertNull(menu());
        ShadowActivity.IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(RSLoginActivity.class.getName(), next.intent.getComponent().getClassName());
    }

    @Test
    public void sideWebEntryMoreEntryServiceCenterAndAgreementOpenTheirPages() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        String news = "https://www.game-portal.example/news";
        // The first more item's link is changed before login, so the SDK receives the altered
        // config.
        server.config().getJSONArray("moreItems").getJSONObject(0).put("link_url", news);
        guestLogin();
        openMenu();
        ViewGroup side = (ViewGroup) find("rs_fl_menu_side_ll");
        // Three side entries: 0 opens the bind page, 1 the side web page, 2 the more page.
        assertEquals(3, side.getChildCount());
        side.getChildAt(1).performClick();
        String sideWeb = server.config().getJSONObject("sideConfig").getJSONArray("sides")
                .getJSONObject(1).getJSONObject("info").getString("url");
        assertEquals(sideWeb, shadowOf((WebView) find("rs_fl_web_view")).getLastLoadedUrl());

        ((ViewGroup) find("rs_fl_menu_side_ll")).getChildAt(2).performClick();
        GridView grid = (GridView) find("rs_fl_more_gv");
        // getView builds the item view straight from the adapter and taps it, without laying out
        // the grid.
        grid.getAdapter().getView(0, null, grid).performClick();
        assertEquals(news, shadowOf((WebView) find("rs_fl_web_view")).getLastLoadedUrl());
        assertNull("the publisher's own page shows no web toolbar", find("rs_fl_web_view_toolbar"));
        assertNotNull(shadowOf((WebView) find("rs_fl_web_view")).getJavascriptInterface("webUtils"));
        ((ViewGroup) find("rs_fl_menu_side_ll")).getChildAt(2).performClick();
        grid = (GridView) find("rs_fl_more_gv");
        grid.getAdapter().getView(1, null, grid).performClick();
        String help = server.config().getJSONArray("moreItems").getJSONObject(1).getString("link_url");
        assertEquals(help, shadowOf((WebView) find("rs_fl_web_view")).getLastLoadedUrl());
        assertNull("another host's page gets no bridge", shadowOf((WebView) find("rs_fl_web_view")).getJavascriptInterface("webUtils"));
        ((ViewGroup) find("rs_fl_web_view_toolbar")).getChildAt(0).performClick();
        assertNotNull("back leads to the more page", find("rs_fl_more_gv"));

        ((ViewGroup) find("rs_fl_menu_side_ll")).getChildAt(0).performClick();
        click("rs_ba_service_center_ly");
        Dialog center = ShadowDialog.getLatestDialog();
        // The service center opens in a WebDialog, and its URL only has to start with the
        // configured serviceUrl. Both float windows stay hidden until the dialog is dismissed, and
        // the dismiss brings the ball back.
        assertTrue(webView(center.getWindow().getDecorView()).getUrl()
                .startsWith(server.config().getJSONObject("config").getString("serviceUrl")));
        assertNull(menu());
        assertNull(ball());
        center.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("the ball is back", ball());

        openMenu();
        click("rs_ba_user_private");
        // The privacy page is served from the server's own host.
        assertEquals(server.host() + "/privacy.html",
                webView(ShadowDialog.getLatestDialog().getWindow().getDecorView()).getUrl());
    }

    /**
     * Searches the tree depth-first and returns the first WebView found, or null.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void refusedOverlayPermissionAsksAndTheSettingsResultShowsTheBall() throws Exception {
        // With overlays refused, login shows a permission dialog instead of the ball.
        ShadowSettings.setCanDrawOverlays(false);
        guestLogin();
        assertNull(ball());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(string("rastar_sdk_overlay_permission_tip"), shadowOf(dialog).getMessage().toString());

        // The positive button starts the overlay settings screen for a result with
        // FloatManager.REQUEST_CODE_OVERLAY.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.intent.getAction());
        assertEquals(FloatManager.REQUEST_CODE_OVERLAY, settings.requestCode);

        ShadowSettings.setCanDrawOverlays(true);
        // Granting the permission and delivering the settings result shows the ball without
        // another login.
        shadowOf(main).receiveResult(settings.intent, Activity.RESULT_OK, null);
        SdkServer.await(() -> ball() != null);
    }
}
