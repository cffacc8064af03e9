package com.drararix.x3dgame;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.TextView;

import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrls;
import com.solrotra.sdk.oversea.na.module.user.LoginDialog;
import com.solrotra.sdk.oversea.na.module.user.UserManager;
import com.solrotra.sdk.oversea.na.module.user.activity.RSLoginActivity;
import com.solrotra.sdk.oversea.na.user.OverseaUserModule;
import com.solrotra.server.ApiServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The SDK as the game reaches it: MainActivity's PlatformSdk against the API server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformSdkTest {

    /**
     * Rebuilt for each test in setUp and stopped in tearDown, so recorded requests never cross
     * tests.
     */
    private ApiServer server;
    /**
     * Kept so tearDown can close the activity; stays null if a test never starts one.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The server's received requests accumulate for the whole test, across activity restarts.
        server = SdkServer.start();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    /**
     * Blocks until the expected status code appears in the log, so every test begins with init
     * finished.
     */
    private void start(int expectedCode) throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        awaitCode(expectedCode);
    }

    /**
     * Each message under this tag must be a bare integer, or Integer.valueOf throws.
     */
    private static List<Integer> codes() {
        List<Integer> codes = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("StatusCode:")) {
            codes.add(Integer.valueOf(item.msg));
        }
        return codes;
    }

    private static void awaitCode(int code) throws Exception {
        SdkServer.await(() -> codes().contains(code));
    }

    private static List<String> unity(String method) {
        List<String> args = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            if (item.msg.startsWith("GameMain." + method + "(")) {
                // The prefix is "GameMain." (9 characters) plus the method name plus "(", hence
                // length + 10. For "LoginResult" the argument starts at 21.
                args.add(item.msg.substring(method.length() + 10, item.msg.length() - 1));
            }
        }
        return args;
    }

    private JSONObject loginAsGuest() throws Exception {
        start(1001);
        main.OpenLogin();
        SdkServer.await(() -> !unity("LoginResult").isEmpty());
        // Only the first login result is parsed, so tests that log in twice reset the log in
        // between.
        return new JSONObject(unity("LoginResult").get(0));
    }

    private RSLoginActivity openedLoginActivity() {
        // Fails unless the game's latest started activity for result is the login activity, and
        // builds that activity from the same intent.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(RSLoginActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(RSLoginActivity.class, intent).setup().get();
    }

    /**
     * Hands the login activity's result back to the game activity, as the host does.
     */
    private void returnResult(RSLoginActivity login) {
        Intent started = login.getIntent();
        // The login activity's own intent is passed as the request, so the result matches the
        // activity the game started.
        shadowOf(main).receiveResult(started, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
    }

    private void click(RSLoginActivity login, String idName) {
        // Views are looked up by resource name, because their ids belong to the SDK's resources.
        login.findViewById(login.getResources().getIdentifier(idName, "id", login.getPackageName())).performClick();
    }

    @Test
    public void initAnswers1001() throws Exception {
        start(1001);
        assertEquals(1, server.received("/collect/device").size());
    }

    @Test
    public void initWithoutServerAnswers1002() throws Exception {
        // Stopping the server before init makes the device report fail.
        server.stop();
        start(1002);
        assertFalse(codes().contains(1001));
        // tearDown stops the server again, so a running one is put back here.
        server = SdkServer.start();
    }

    @Test
    public void firstStartLogsInAsGuestAndUnityGetsTheToken() throws Exception {
        JSONObject login = loginAsGuest();

        assertTrue(login.getString("access_token").length() > 0);
        assertEquals(1, server.received("/user/guest_login").size());
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog instanceof LoginDialog));
    }

    @Test
    public void secondStartLogsInSilentlyWithTheStoredAccount() throws Exception {
        String token = loginAsGuest().getString("access_token");
        controller.pause().stop().destroy();
        // Resetting the log makes codes() and unity() see only the second run, while the server
        // still counts requests from both.
        ShadowLog.reset();

        JSONObject again = loginAsGuest();

        assertEquals(token, again.getString("access_token"));
        assertEquals(1, server.received("/user/silent_login").size());
        // Still one guest login: the second start reused the stored account.
        assertEquals(1, server.received("/user/guest_login").size());
    }

    @Test
    public void theAccountFileServesASecondStartWhenThePrefsAreGone() throws Exception {
        String token = loginAsGuest().getString("access_token");
        controller.pause().stop().destroy();
        // With the SDK's preferences cleared, the same token still comes back through a silent
        // login.
        RuntimeEnvironment.getApplication().getSharedPreferences("rs_sdk_account", Context.MODE_PRIVATE).edit().clear().commit();
        ShadowLog.reset();

        assertEquals(token, loginAsGuest().getString("access_token"));
        assertEquals(1, server.received("/user/silent_login").size());
    }

    @Test
    public void loginActivityLogsInAsGuestAndWithGoogle() throws Exception {
        // With useCommonToken off, OpenLogin starts RSLoginActivity, as openedLoginActivity
        // asserts.
        server.config().getJSONObject("loginConfig").put("useCommonToken", false);
        // A Google account in AccountManager gives the chooser an item 0 to click.
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("ann@example.com", "com.google"));
        start(1001);

        main.OpenLogin();
        RSLoginActivity login = openedLoginActivity();
        click(login, "rs_login_guest_btn");
        SdkServer.await(login::isFinishing);
        returnResult(login);
        SdkServer.await(() -> unity("LoginResult").size() == 1);

        OverseaUserModule.getInstance().logout(UserManager.getInstance().callback);
        awaitCode(2010);
        login = openedLoginActivity();
        // Nothing listens on port 1, so the Google login request fails and the activity shows its
        // network error.
        ApiUrls.setApiHost("http://127.0.0.1:1");
        click(login, "rs_login_google_btn");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        TextView message = login.findViewById(login.getResources().getIdentifier("rs_login_msg_tv", "id", login.getPackageName()));
        SdkServer.await(() -> "Network error, please try again.".equals(message.getText().toString()));
        // The real host is restored before retrying, so the second Google login reaches the
        // server.
        ApiUrls.setApiHost(server.host());
        click(login, "rs_login_google_btn");
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(chooser).clickOnItem(0);
        SdkServer.await(login::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        returnResult(login);
        Map<String, String> google = server.received("/user/login").get(0);
        // The Google login request carries the account data as "uinfo".
        assertTrue(google.containsKey("uinfo"));
        awaitCode(2004);
    }

    @Test
    public void backOnTheLoginActivityAnswers2003() throws Exception {
        server.config().getJSONObject("loginConfig").put("useCommonToken", false);
        start(1001);
        main.OpenLogin();
        RSLoginActivity login = openedLoginActivity();

        login.onBackPressed();
        returnResult(login);

        awaitCode(2003);
        // Back must answer 2003 exactly once and deliver no login to Unity.
        assertEquals(1, codes().stream().filter(code -> code == 2003).count());
        assertTrue(unity("LoginResult").isEmpty());
    }

    @Test
    public void logoutAnswers2010BackReopensTheSwitchScreenAndSwitchingAsGuestAnswers2004() throws Exception {
        loginAsGuest();

        OverseaUserModule.getInstance().logout(UserManager.getInstance().callback);
        awaitCode(2010);
        RSLoginActivity login = openedLoginActivity();
        login.onBackPressed();
        returnResult(login);
        awaitCode(2006);
        login = openedLoginActivity();
        // Back after a logout reopens the login activity with dialog type 2, the switch screen by
        // this test's name; 1 is only the default when the extra is absent.
        assertEquals(2, login.getIntent().getIntExtra("extra_login_dialog_type", 1));
        click(login, "rs_login_guest_btn");
        SdkServer.await(login::isFinishing);
        returnResult(login);

        awaitCode(2004);
        // The switch result reaches Unity through CallScriptFunc with callback 10000.
        assertEquals(10000, new JSONObject(unity("CallScriptFunc").get(0)).getInt("callback"));
    }

    @Test
    public void channelOnlyLoginWithAnUnknownChannelAnswers2002() throws Exception {
        server.config().put("channelConfig", new JSONObject().put("only_channel_login", true).put("channel_name", "NOPE"));
        start(1001);

        main.OpenLogin();

        awaitCode(2002);
        // With an unknown channel name the SDK answers 2002 without sending a channel login.
        assertTrue(server.received("/user/cch_login").isEmpty());
    }

    @Test
    public void channelOnlyLoginGivesUnityTheAccountAfterAFailedTokenRequestAnswered2002() throws Exception {
        server.config().put("channelConfig", new JSONObject().put("only_channel_login", true).put("channel_name", "GOOGLE"));
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("ann@example.com", "com.google"));
        start(1001);

        main.OpenLogin();
        ApiUrls.setApiHost("http://127.0.0.1:1");
        // The first choice is made while the host is unreachable, so the token request fails and
        // answers 2002.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        awaitCode(2002);
        ApiUrls.setApiHost(server.host());

        main.OpenLogin();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        SdkServer.await(() -> !unity("LoginResult").isEmpty());

        // Exactly one channel login arrives, so the failed first attempt never reached the server.
        assertEquals(1, server.received("/user/cch_login").size());
        assertTrue(new JSONObject(unity("LoginResult").get(0)).getString("access_token").length() > 0);
    }

    @Test
    public void payReachesBillingAtThePriceTableAndEndsUnpaid() throws Exception {
        loginAsGuest();

        main.OpenPay(1, 550, 0, 1, 2, 3, "u", "n", "s1", "ingot", 1f, "hero", "order-9", "desc", "0", "");
        SdkServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog billing = ShadowAlertDialog.getLatestAlertDialog();
        TextView message = billing.findViewById(android.R.id.message);
        // The amount 550 is shown with the price-table line for it.
        assertEquals("550 Ingot: 4.99 USD", message.getText().toString());
        billing.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        awaitCode(5002);
        // Confirming the billing dialog ends with 5002, and 5001 is never logged.
        assertFalse(codes().contains(5001));
    }

    @Test
    public void enterGameReportsTheRoleAndOtherValuesSendNothing() throws Exception {
        loginAsGuest();

        main.setUserInfo(1, 2, 3, "u", "n", "s1", "hero", 42, "level_up_ui");
        main.setUserInfo(1, 2, 3, "u", "n", "s1", "hero", 42, "enter_game");
        // The level_up_ui call must send nothing, so only the enter_game call produces the single
        // role report.
        SdkServer.await(() -> server.received("/collect/role").size() == 1);

        Map<String, String> role = server.received("/collect/role").get(0);
        assertEquals("enter_game", role.get("action"));
        // The role level goes into role_info as the string "42".
        assertEquals("42", new JSONObject(role.get("role_info")).getString("roleLevel"));
    }

    @Test
    public void listedStatisticReachesTheServerAndAnUnknownOneSendsNothing() throws Exception {
        start(1001);

        main.SendStatistic(4, "level_61");
        main.SendStatistic(4, "level_60");
        // level_61 is not a listed statistic and sends nothing; only level_60 reaches the server.
        SdkServer.await(() -> server.received("/collect/action").size() == 1);

        assertEquals("level_60", server.received("/collect/action").get(0).get("action"));
    }

    @Test
    public void backThenConfirmingTheExitDialogAnswers1003AndFinishes() throws Exception {
        start(1001);

        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The back key opens the exit dialog, and confirming it answers 1003 and finishes the
        // activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        awaitCode(1003);
        assertTrue(main.isFinishing());
    }
}
