/*
 * Exercises the bridge methods Unity calls on a started MainActivity and reads the answers in
 * three ways: return values, the log under the "Unity" tag, and the shadowed dialogs, toasts and
 * started activities. Work the game posts to the main looper is run with idle(). Answers from
 * network threads are waited for with SdkServer.await, which idles the looper between its polls.
 * Calls made on a separate thread and then joined take the part of calls from the game's own
 * thread.
 */
package com.drararix.x3dgame;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ImageView;

import com.drararix.x3dgame.lib.PlatformHelper;
import com.drararix.x3dgame.lib.WebViewHelper;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The bridge methods Unity calls on the game activity, through a started MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class X3DGameActivityTest {

    private MainActivity game;

    @Before
    public void startGame() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS, Manifest.permission.GET_ACCOUNTS);
        // setup() runs the activity through create, start and resume, so every test starts from a
        // resumed game.
        game = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Matches whole messages only, so the expected text must include the "GameMain." prefix and
     * the full argument.
     */
    private static boolean unityGot(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }

    private static void clickPositive(AlertDialog alert) {
        // Idles after the click, so whatever the button's handler posts, such as a started
        // activity or a Unity message, has run before the asserts.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void platformFuncsGiveNetworkTypeAndVersionAndStoreTheLuaCallback() {
        ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected mobile LTE network is reported by platform function 1 as "4G"; with no
        // active network it gives "NONE".
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        assertEquals("4G", game.CallPlatformFunc(1, "", 0));
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("NONE", game.CallPlatformFunc(1, "", 0));

        assertEquals("1.0", game.CallPlatformFunc(2, "", 0));

        // Function 4 returns null and keeps 7 as the callback for "showExitDialog". The later
        // showExitDialog("bye") sends that callback number with the data in a CallScriptFunc JSON
        // message.
        assertNull(game.CallPlatformFunc(4, "showExitDialog", 7));
        PlatformHelper.showExitDialog("bye");
        assertTrue(unityGot("GameMain.CallScriptFunc({\"callback\":7,\"data\":\"bye\"})"));
    }

    @Test
    public void acceptTimeNeedsAllFourFieldsAndAnUnknownKeyGivesEmpty() {
        // A window with all four fields adds one entry under "Mipush SetTime", even when the
        // window crosses midnight, from 22:00 to 08:30.
        assertNull(game.CallPlatformFunc(5, "{\"startHour\":22,\"startMin\":0,\"endHour\":8,\"endMin\":30}", 0));
        assertEquals(1, ShadowLog.getLogsForTag("Mipush SetTime").size());

        // Without endHour and endMin nothing is logged, so the count stays at 1.
        assertNull(game.CallPlatformFunc(5, "{\"startHour\":22,\"startMin\":0}", 0));
        assertEquals(1, ShadowLog.getLogsForTag("Mipush SetTime").size());

        // An unknown function code returns an empty string rather than null.
        assertEquals("", game.CallPlatformFunc(99, "{}", 0));
    }

    @Test
    public void batteryLevelIsThePercentOfTheLastBroadcast() {
        // The level is computed as a percentage of the scale: 30 * 100 / 200 = 15.
        game.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 30).putExtra(BatteryManager.EXTRA_SCALE, 200));
        idle();
        assertEquals(15, game.GetBatteryLevel());
    }

    @Test
    public void clipboardIsEmptyThenGivesBackWhatWasCopied() throws Exception {
        assertNull(game.getTextFormClipBoard());
        // An empty clipboard returns null and shows this toast text.
        assertEquals("剪贴板为空", ShadowToast.getTextOfLatestToast());
        String[] fromUnity = {"unset"};
        // The read is made from a thread other than main and joined, so fromUnity holds its
        // result; "unset" is replaced by the null returned.
        Thread unity = new Thread(() -> fromUnity[0] = game.getTextFormClipBoard());
        unity.start();
        unity.join();
        assertNull("the game's own thread gets null too", fromUnity[0]);

        game.copyToClipBoard("code-123");
        // Idles so any copy work posted to the main looper runs before the read-back.
        idle();
        assertEquals("code-123", game.getTextFormClipBoard());
    }

    @Test
    public void getRequestAnswerReachesUnityAndAFailureSendsEmpty() throws Exception {
        // Port 0 lets the system choose a free port, read back below through getAddress().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/notice", exchange -> {
            byte[] body = "hello".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            game.DoGetRequest(base + "/notice");
            SdkServer.await(() -> unityGot("GameMain.DoNetRequest_OnGetFinish(hello)"));

            // No context is registered for "/missing", so the server answers 404, and the game's
            // result reaches Unity as an empty argument.
            game.DoGetRequest(base + "/missing");
            SdkServer.await(() -> unityGot("GameMain.DoNetRequest_OnGetFinish()"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void openBowserShowsTheUrlPicksAFileAndBackWithNoHistoryCloses() throws Exception {
        game.OpenBowser("http://127.0.0.1/news");
        Intent next = shadowOf(game).getNextStartedActivity();
        assertEquals(WebViewHelper.class.getName(), next.getComponent().getClassName());

        WebViewHelper page = Robolectric.buildActivity(WebViewHelper.class, next).setup().get();
        WebView web = page.findViewById(R.id.webview);
        assertEquals("http://127.0.0.1/news", shadowOf(web).getLastLoadedUrl());

        // Starts out as an empty array rather than null, so a null afterwards proves that the
        // cancel answered the callback.
        Uri[][] chosen = {new Uri[0]};
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> chosen[0] = uris, null);
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        // A cancelled pick must answer the page with null, so the page is not left waiting on the
        // chooser.
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertNull("a cancel answers the page", chosen[0]);

        shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> chosen[0] = uris, null);
        pick = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(WebViewHelper.INTENT_GET_PHOTO, pick.requestCode);
        File image = new File(page.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picked PNG comes back to the page as a URI to a file named imagepicker_ followed by
        // digits, with a .jpg extension, not the original picked.png.
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        assertTrue(new File(chosen[0][0].getPath()).getName().matches("imagepicker_\\d+\\.jpg"));

        // With no page history, back finishes the WebViewHelper activity instead of going back in
        // the page.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
    }

    @Test
    public void assetsAreReadWhenTheHookClassIsAbsent() {
        // The asset content must match byte for byte, including its trailing newline; a missing
        // asset gives null.
        assertArrayEquals("x3dgame asset\n".getBytes(StandardCharsets.UTF_8), game.readBytesFromAssets("x3dgame.txt"));
        assertNull(game.readBytesFromAssets("missing.txt"));
    }

    @Test
    public void updateAlertFromAnotherThreadOpensTheUrlOnOk() throws Exception {
        // The alert is requested from another thread, so the dialog only appears after the join
        // and the idle on the main looper.
        Thread unity = new Thread(() -> game.popUpdateAlertView("Update", "New version", "OK", "Later", "http://127.0.0.1/apk"));
        unity.start();
        unity.join();
        idle();

        clickPositive(ShadowAlertDialog.getLatestAlertDialog());
        Intent view = shadowOf(game).getNextStartedActivity();
        // OK opens the given URL with an ACTION_VIEW intent.
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1/apk", view.getDataString());
    }

    @Test
    public void waitingDialogTurnsUntilClosed() {
        game.showProgress("Loading");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The waiting image carries the shown text as its content description and has an animation
        // running while the dialog is open.
        ImageView img = dialog.findViewById(R.id.x3dgame_waiting_img);
        assertTrue(dialog.isShowing());
        assertEquals("Loading", img.getContentDescription());
        assertNotNull(img.getAnimation());

        game.closeProgress();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void withoutSdkBackAsksAndConfirmSendsQuitGame() {
        // Initialised with null as the first argument, so the back key brings up the game's own
        // confirm dialog.
        PlatformHelper.init(null, game);
        game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        clickPositive(ShadowAlertDialog.getLatestAlertDialog());
        // Confirming sends QuitGame with "quit" to Unity.
        assertTrue(unityGot("GameMain.QuitGame(quit)"));
    }
}
