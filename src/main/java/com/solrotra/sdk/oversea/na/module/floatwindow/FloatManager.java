/*
 * Keeps one floating ball (FloatView) and its menu (FloatMenu) on screen as a singleton that is
 * created on first use. init builds both views once. It wires the ball's click to collapse the
 * ball and open the menu or its clean-cache page, and wires the menu's close, outside-touch and
 * back-key callbacks to dismiss the menu and restore the ball. An OrientationEventListener
 * rebuilds the menu when the configuration orientation changes. show and showCleanCache need
 * overlay permission; when it is missing they open a dialog whose result comes back through
 * onActivityResult, which retries the same show. release drops the views and the singleton.
 */
package com.solrotra.sdk.oversea.na.module.floatwindow;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.view.OrientationEventListener;
import android.view.WindowManager;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.api.RSFunctionViewType;
import com.solrotra.sdk.oversea.na.core.SdkCore;
import com.solrotra.sdk.oversea.na.module.floatwindow.floatutils.permission.FloatPermissionUtils;
import com.solrotra.sdk.oversea.na.module.floatwindow.view.FloatMenu;
import com.solrotra.sdk.oversea.na.module.floatwindow.view.FloatView;
import com.solrotra.sdk.oversea.na.module.user.entity.AccountInfo;

public class FloatManager {

    /**
     * This request code is handed to the permission dialog, and onActivityResult acts only when it
     * receives this same code.
     */
    public static final int REQUEST_CODE_OVERLAY = 20719;

    private static FloatManager sInstance;
    private Context context;

    private FloatView floatView;
    private FloatMenu floatMenu;

    private OrientationEventListener orientationListener;

    /**
     * Starts true. Every show path calls updateFloatState, which expands or collapses the ball
     * according to this flag.
     */
    private boolean expanded; // 悬浮球是否为展开状态

    /**
     * Holds the last configuration orientation seen, so the listener rebuilds the menu only on a
     * real change and not on every sensor angle event.
     */
    private int orientation;
    /**
     * Set by show/showCleanCache and cleared by hide. onResume and onPause do nothing while it
     * is false.
     */
    private boolean shown;

    /**
     * Guards init, so a second call only replaces the context field used by canDrawOverlay and the
     * dialog; the views keep the first context.
     */
    private boolean initialized = false;

    /**
     * Set by showCleanCache and cleared by the next ball click, so that one click opens the
     * clean-cache page. onActivityResult also reads it to choose which show to retry.
     */
    private boolean cleanCacheShow = false;

    private FloatManager() {
        shown = false;
        expanded = true;
    }

    /**
     * getInstance reads sInstance without a lock. This method locks the class and checks again, so
     * two callers racing on the first call get the same object.
     */
    private static FloatManager createInstance() {
        synchronized (FloatManager.class) {
            if (sInstance == null) {
                sInstance = new FloatManager();
            }
            return sInstance;
        }
    }

    public static FloatManager getInstance() {
        return sInstance == null ? createInstance() : sInstance;
    }

    public void init(Context context) {
        LogUtils.d("FloatManager : init().");
        this.context = context;
        if (!initialized) {
            // 1 悬浮球
            floatView = new FloatView(context);
            floatView.setCallback(new FloatView.FloatViewCallback() {
                @Override
                public void onClick() {
                    // The ball is collapsed before the menu opens. The flag is then reset, so
                    // later clicks open the normal menu.
                    if (cleanCacheShow) {
                        floatView.collapse();
                        floatMenu.showCleanCache();
                    } else {
                        floatView.collapse();
                        floatMenu.show();
                    }
                    cleanCacheShow = false;
                }
            });

            // 2 悬浮菜单
            floatMenu = new FloatMenu(context);
            // The callback is kept in a local variable so the orientation listener can attach the
            // same callback to each menu it rebuilds.
            FloatMenu.FloatMenuCallback menuCallback = new FloatMenu.FloatMenuCallback() {
                @Override
                public void onCloseClick() {
                    // All three dismiss routes restore the ball in the same order: show the ball
                    // with the shouldShowFloat flag, reapply the expanded state, then dismiss the
                    // menu with true.
                    floatView.show(shouldShowFloat());
                    updateFloatState();
                    floatMenu.dismiss(true);
                }

                @Override
                public void onOutsideTouch() {
                    floatView.show(shouldShowFloat());
                    updateFloatState();
                    floatMenu.dismiss(true);
                }

                @Override
                public void onBackKey() {
                    floatView.show(shouldShowFloat());
                    updateFloatState();
                    floatMenu.dismiss(true);
                }
            };
            floatMenu.setCallback(menuCallback);

            // Seeds the stored orientation from the current configuration, so the first sensor
            // event does not trigger a rebuild on its own.
            orientation = context.getResources().getConfiguration().orientation;
            if (orientationListener == null) {
                orientationListener = new OrientationEventListener(context) {

                    private int currentOrientation;

                    @Override
                    public void onOrientationChanged(int orientation) {
                        // Reads the configuration orientation rather than the sensor angle
                        // parameter. A rebuild therefore happens only after the configuration
                        // itself changes, for example from portrait to landscape.
                        currentOrientation = FloatManager.this.context.getResources()
                                .getConfiguration().orientation;
                        if (FloatManager.this.orientation != currentOrientation) {
                            FloatManager.this.orientation = currentOrientation;

                            // 移除前一个方向的菜单
                            if (shown) {
                                // The old menu is dismissed with false and the ball state
                                // reapplied only while the ball is shown. A new menu replaces the
                                // field in either case.
                                floatMenu.dismiss(false);
                                updateFloatState();
                            }

                            // The rebuilt menu uses the context captured at init, not any context
                            // passed to a later init call.
                            floatMenu = new FloatMenu(context);
                            floatMenu.setCallback(menuCallback);
                        }
                    }
                };
            }
            // On devices whose sensor cannot report orientation, the listener stays disabled and
            // menus are not rebuilt on rotation.
            if (orientationListener.canDetectOrientation()) {
                orientationListener.enable();
            }
            initialized = true;
        }

    }

    public void show() {
        // No-op until init has run, or after release().
        if (floatView == null || floatMenu == null) return;
        // When SdkCore's floatEnabled is off, show returns without changing shown.
        if (!SdkCore.getInstance().floatEnabled) return;

        LogUtils.d("FloatManager : show()");
        if (canDrawOverlay()) {
            floatView.show(shouldShowFloat());
            updateFloatState();
            floatMenu.dismiss(true);
            shown = true;
        } else {
            // Without permission, shown stays false, so onResume and onPause ignore the ball until
            // a later show succeeds, for example through onActivityResult.
            showOverlayPermissionDialog();
        }
    }

    public void showCleanCache() {
        if (floatView == null || floatMenu == null) return;
        if (!SdkCore.getInstance().floatEnabled) return;
        LogUtils.d("FloatManager : cleanCacheShow()");
        // Set before the permission check, so that if the dialog is needed, onActivityResult
        // retries showCleanCache instead of show.
        cleanCacheShow = true;

        if (canDrawOverlay()) {
            floatView.show(shouldShowFloat());
            updateFloatState();
            floatMenu.dismiss(true);
            shown = true;
        } else {
            showOverlayPermissionDialog();
        }
    }

    public void hide() {
        if (floatView == null || floatMenu == null) return;
        LogUtils.d("FloatManager : hide()");
        floatView.collapse();
        floatMenu.dismiss(true);
        // Clearing shown turns onResume and onPause into no-ops until the next successful show.
        shown = false;
    }

    /**
     * Requires init to have run, as floatMenu and floatView are used without null checks. Any
     * other type still collapses the ball and shows the menu on its current page.
     */
    public void onFunctionClick(RSFunctionViewType type) {
        if (type == RSFunctionViewType.RSFunctionTypeBind) {
            // 绑定账号
            floatMenu.navigateTo("bindAccount", null, 0, false);
        } else if (type == RSFunctionViewType.RSEmailTypeBind) {
            // 绑定邮箱
            floatMenu.navigateTo("bindEmail", null, 0, false);
        } else if (type == RSFunctionViewType.RSGuestTypeSwitchAccount) {
            // 游客切换账号
            floatMenu.navigateTo("guestSwitchAccount", null, 0, false);
        } else if (type == RSFunctionViewType.RSUserTypeSwitchAccount) {
            // 普通账号切换账号
            floatMenu.navigateTo("normalSwitchAccount", null, 0, false);
        } else if (type == RSFunctionViewType.RSFunctionTypeMore) {
            // 更多
            floatMenu.navigateTo("moreLayount", null, 0, false);
        }
        floatView.collapse();
        floatMenu.show();
    }

    public void onResume() {
        if (!shown) return;
        if (floatView == null || floatMenu == null) return;
        if (!SdkCore.getInstance().floatEnabled) return;
        LogUtils.d("FloatManager : handle OnResume -> show");
        // Repeats show's steps without setting shown. If the permission was revoked, the dialog
        // opens again on each resume while shown is true.
        if (canDrawOverlay()) {
            floatView.show(shouldShowFloat());
            updateFloatState();
            floatMenu.dismiss(true);
        } else {
            showOverlayPermissionDialog();
        }
    }

    public void onPause() {
        if (!shown) return;
        if (floatView == null || floatMenu == null) return;
        LogUtils.d("FloatManager : handle on pause -> hide.");
        // shown stays true here, so the next onResume brings the ball back.
        floatView.collapse();
        floatMenu.dismiss(true);
    }

    // 账号未绑定邮箱、Google Play、Facebook 时返回 true
    private boolean shouldShowFloat() {
        // Returns true only when config.explain is set and an account exists whose bind info has
        // none of email, google play or face book. For example, explain set and an account bound
        // only to email gives false.
        boolean hasExplain = SdkCore.getInstance().config.explain != null;
        if (hasExplain) {
            AccountInfo info = SdkCore.getInstance().getAccountInfo();
            boolean unBind = info != null
                    && !info.getUserDetail().getBind_info().isEmail()
                    && !info.getUserDetail().getBind_info().isGoogle_play()
                    && !info.getUserDetail().getBind_info().isFace_book();
            return unBind;
        }
        return false;
    }

    /**
     * After this, show, hide, onResume and onPause return early. onFunctionClick, setExpanded
     * and reset must not be called, as they use the views without null checks.
     */
    public void release() {
        // Clearing sInstance means the next getInstance builds a new manager whose init starts
        // from scratch; this object's initialized flag stays true.
        if (orientationListener != null) {
            orientationListener.disable();
            orientationListener = null;
        }
        floatView = null;
        floatMenu = null;
        sInstance = null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Checks for API level M before calling Settings.canDrawOverlays, which exists only from
        // API 23. It then retries whichever show cleanCacheShow selects.
        if (requestCode == REQUEST_CODE_OVERLAY
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(context)) {
                if (cleanCacheShow) {
                    showCleanCache();
                } else {
                    show();
                }
            }
        }
    }

    /**
     * 检查是否可以绘制悬浮球
     *
     * @return true 可以
     */
    private boolean canDrawOverlay() {
        // Permission matters only for the TYPE_PHONE window type on API 23 and above. For example,
        // TYPE_PHONE on API 26 without the grant returns false and the dialog opens; any other
        // window type, or an older API, counts as allowed.
        boolean notPhoneWindow = FloatPermissionUtils.getWindowType(context)
                != WindowManager.LayoutParams.TYPE_PHONE;

        return notPhoneWindow || Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                Settings.canDrawOverlays(context);
    }

    private void showOverlayPermissionDialog() {
        // A refusal is only logged. The dialog receives REQUEST_CODE_OVERLAY, the code that
        // onActivityResult later matches.
        OverlayPermissionDialog dialog = new OverlayPermissionDialog(context, new OverlayPermissionDialog.OnRefuseListener() {
            @Override
            public void onRefuse() {
                LogUtils.d("FloatManager : refuse drawing over other apps.");
            }
        }, REQUEST_CODE_OVERLAY);
        dialog.show();
    }

    /**
     * Stores the state first so later shows reapply it. Requires init to have run.
     */
    public void setExpanded(boolean expand) {
        expanded = expand;
        updateFloatState();
    }

    /**
     * Uses floatView without a null check, so it may run only between init and release.
     */
    private void updateFloatState() {
        if (expanded) {
            floatView.expand();
        } else {
            floatView.collapse();
        }
    }

    public void reset() {
        // Acts only on the current floatMenu. A menu rebuilt later by the orientation listener is
        // a new FloatMenu and does not receive this mode.
        floatMenu.setMode(FloatMenu.MODE_LEFT);
        floatMenu.resetLayout();
    }
}
