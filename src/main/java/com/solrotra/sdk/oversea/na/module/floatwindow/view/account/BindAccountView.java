/*
 * Shows the account binding page, with Google, Facebook and email entries, a switch-account
 * button, a service-center row and agreement links. init attaches a SocialLoginPresenter before
 * the base setup runs, so onViewCreated can start it. createView then finds and styles the views
 * and sets which bind entries are visible from the session's bind flags. bindEvents shows or hides
 * the platform masks from SdkCore's enabled flags, wires the clicks and refreshes the entry
 * labels. A click either starts a social login through the presenter, moves to another page
 * through FloatMenu, or opens a WebDialog. The presenter reports back through onBindSuccess,
 * showToast and onCancel. The bind flags are read fresh from SdkCore's session on every call and
 * are never stored here.
 */
package com.solrotra.sdk.oversea.na.module.floatwindow.view.account;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrotra.sdk.library.utils.ResourceUtils;
import com.solrotra.sdk.library.utils.ToastUtils;
import com.solrotra.sdk.oversea.na.api.RastarSDKPoxy;
import com.solrotra.sdk.oversea.na.core.SdkCore;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrls;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.framework.view.ripple.MaterialRippleLayout;
import com.solrotra.sdk.oversea.na.module.font.FontUtils;
import com.solrotra.sdk.oversea.na.module.web.WebDialog;
import com.solrotra.sdk.oversea.na.module.floatwindow.FloatManager;
import com.solrotra.sdk.oversea.na.module.floatwindow.contract.BindAccountContract;
import com.solrotra.sdk.oversea.na.module.floatwindow.request.SocialLoginPresenter;
import com.solrotra.sdk.oversea.na.module.floatwindow.view.FloatMenu;
import com.solrotra.sdk.oversea.na.module.floatwindow.view.base.BaseFloatView;
import com.solrotra.sdk.oversea.na.module.user.entity.AccountInfo;
import com.solrotra.sdk.oversea.na.module.user.entity.BindInfo;

public class BindAccountView extends BaseFloatView<BindAccountView> implements View.OnClickListener, BindAccountContract.BindAccountUi {
    private LinearLayout googleLayout;
    private LinearLayout facebookLayout;
    private TextView googleText;
    private TextView facebookText;
    private LinearLayout emailLayout;
    private ImageView emailUnbindIcon;//绑定邮箱解绑按钮
    private MaterialRippleLayout emailUnbindRipple; // 波纹容器
    private TextView tipText;
    private TextView emailText;
    private Button switchAccountButton;
    /**
     * Last call time for openUrl's debounce. Its start value of 0 lets the first link click
     * through, because any current epoch time is far more than 1000 ms after 0.
     */
    private long lastClickTime = 0; // 记录上一次点击时间
    // 隐私条款相关控件
    private TextView agreementTipText;      // 协议提示文本
    private TextView userAgreementText;     // 用户协议链接文本
    private TextView privacyPolicyText;     // 隐私条款链接文本
    /**
     * Stays null until init or setPresenter runs, and onResume and onViewCreated dereference it.
     */
    public BindAccountContract.BindAccountPresenter presenter;
    private View googleMask;
    private View facebookMask;
    private RelativeLayout serviceCenterLayout;
    private TextView titleText;
    private TextView serviceCenterText;
    //解绑按钮
    private Button googleUnbindButton;
    private Button facebookUnbindButton;

    public BindAccountView(Context context, FloatMenu callback) {
        super(context, callback);
    }

    @Override
    public void init() {
        // The presenter must be set before super.init, because init calls onViewCreated, which
        // calls presenter.start(). With the two lines swapped, start() would run on a null
        // presenter.
        setPresenter(new SocialLoginPresenter(context, this));
        super.init();
    }

    @Override
    public void onResume() {
        // Forwards the resume to the presenter, so init must already have run.
        presenter.resume();
    }

    @Override
    public void setPresenter(BindAccountContract.BindAccountPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onViewCreated(View rootView) {
        presenter.start();
    }


    @Override
    public View createView() {
        rootView = LayoutInflater.from(context).inflate(ResourcesUtils.getResourcesID("rastar_sdk_float_bind_account", "layout", context), null);
        googleLayout = rootView.findViewById(ResourcesUtils.getResourcesID("rs_ba_google_ly", "id", context));
        facebookLayout = rootView.findViewById(ResourcesUtils.getResourcesID("rs_ba_facebook_ly", "id", context));
        emailLayout = rootView.findViewById(ResourcesUtils.getResourcesID("rs_ba_email_ly", "id", context));
        googleText = rootView.findViewById(ResourcesUtils.getResourcesID("rs_ba_google_tv", "id", context));
        facebookText = rootView.findViewById(ResourcesUtils.getResourcesID("rs_ba_facebook_tv", "id", context));
        emailText = rootView.findViewById(ResourcesUtils.getResourcesID("rs_ba_email_tv", "id", context));
        emailUnbindIcon = rootView.findViewById(ResourcesUtils.getResourcesID("rs_ba_email_unbind_btn", "id", context));
        tipText = rootView.findViewById(ResourcesUtils.getResourcesID("rs_ba_tip_tv", "id", context));
        switchAccountButton = rootView.findViewById(ResourcesUtils.getResourcesID("rs_ba_switch_account_btn", "id", context));
        // The unbind icon and its ripple container are separate views. updateBindTexts always
        // shows or hides them together, so the ripple area never stays clickable without the icon.
        emailUnbindRipple = rootView.findViewById(ResourcesUtils.getID("rs_ba_email_unbind_btn_m", context));
        serviceCenterLayout = rootView.findViewById(ResourcesUtils.getID("rs_ba_service_center_ly", context));
        // 初始化协议相关控件
        agreementTipText = rootView.findViewById(ResourcesUtils.getID("rs_ba_agreements_tip_tv", context));
        userAgreementText = rootView.findViewById(ResourcesUtils.getID("rs_ba_user_agreement", context));
        privacyPolicyText = rootView.findViewById(ResourcesUtils.getID("rs_ba_user_private", context));
        titleText = rootView.findViewById(ResourcesUtils.getID("rs_ba_title_tv", context));
        serviceCenterText = rootView.findViewById(ResourcesUtils.getID("rs_ba_service_center_tv", context));
        googleUnbindButton = rootView.findViewById(ResourcesUtils.getID("rs_ba_google_unbind_btn", context));
        facebookUnbindButton = rootView.findViewById(ResourcesUtils.getID("rs_ba_facebook_unbind_btn", context));
        googleMask = rootView.findViewById(ResourcesUtils.getID("rs_ba_google_ly_m", context));
        facebookMask = rootView.findViewById(ResourcesUtils.getID("rs_ba_facebook_ly_m", context));
        // 为协议链接添加下划线并设置点击事件
        // 设置用户协议文本为下划线样式
        userAgreementText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        userAgreementText.getPaint().setAntiAlias(true);
        // 设置隐私条款文本为下划线样式
        privacyPolicyText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        privacyPolicyText.getPaint().setAntiAlias(true);
        // The agreement links get ripple wrappers whose listener is this class, and onClick tells
        // the two links apart by view ID.
        setRippleClickListener(userAgreementText,this);
        setRippleClickListener(privacyPolicyText,this);

        //隐藏解绑按钮
        googleUnbindButton.setVisibility(View.GONE);
        facebookUnbindButton.setVisibility(View.GONE);
        //设置字体定制
        googleText.setTypeface(FontUtils.getTypeface(context));
        facebookText.setTypeface(FontUtils.getTypeface(context));
        emailText.setTypeface(FontUtils.getTypeface(context));
        serviceCenterText.setTypeface(FontUtils.getTypeface(context));
        //处理暗黑模式
        updateTextColors();
        refreshBindState();
        return rootView;
    }

    /**
     * Does nothing when there is no session or no account info, so the layout keeps its default
     * visibility. If nothing is bound, all three entries are shown; otherwise only the bound ones
     * are. For example, with only Google bound, the Google entry stays visible and the Facebook
     * and email entries become GONE. getUserDetail() and getBind_info() are dereferenced without
     * checks.
     */
    public void refreshBindState() {
        if (SdkCore.getInstance().session != null) {
            AccountInfo accountInfo = SdkCore.getInstance().session.accountInfo;
            if (accountInfo == null) {
                return;
            }
            // 根据绑定信息显示对应按钮
            BindInfo bindInfo = accountInfo.getUserDetail().getBind_info();
            if (!bindInfo.isGoogle_play() && !bindInfo.isFace_book() && !bindInfo.isEmail()) {
                // 三种都没有绑定：显示所有按钮
                googleLayout.setVisibility(View.VISIBLE);
                facebookLayout.setVisibility(View.VISIBLE);
                emailLayout.setVisibility(View.VISIBLE);
            } else {
                // 已绑定任一平台：按绑定状态显示对应按钮
                googleLayout.setVisibility(bindInfo.isGoogle_play() ? View.VISIBLE : View.GONE);
                facebookLayout.setVisibility(bindInfo.isFace_book() ? View.VISIBLE : View.GONE);
                emailLayout.setVisibility(bindInfo.isEmail() ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * 更新文本颜色（根据当前主题模式）
     */
    private void updateTextColors() {
        // Theme mode "1" means dark.
        if ("1".equals(SdkCore.getInstance().config.theme)) {
            titleText.setTextColor(context.getResources().getColor(
                    ResourcesUtils.getColorID("rastar_sdk_text_gray", context)));
            agreementTipText.setTextColor(context.getResources().getColor(
                    ResourcesUtils.getColorID("rastar_sdk_text_gray", context)));
            userAgreementText.setTextColor(context.getResources().getColor(
                    ResourcesUtils.getColorID("rastar_sdk_text_gray", context)));
            privacyPolicyText.setTextColor(context.getResources().getColor(
                    ResourcesUtils.getColorID("rastar_sdk_text_gray", context)));
        } else {
            titleText.setTextColor(context.getResources().getColor(
                    ResourcesUtils.getColorID("rastar_sdk_color_black", context)));
            tipText.setTextColor(context.getResources().getColor(
                    ResourcesUtils.getColorID("rastar_sdk_color_666666", context)));
            agreementTipText.setTextColor(context.getResources().getColor(
                    ResourcesUtils.getColorID("rastar_sdk_color_666666", context)));
            userAgreementText.setTextColor(context.getResources().getColor(
                    ResourcesUtils.getColorID("rastar_sdk_color_666666", context)));
            privacyPolicyText.setTextColor(context.getResources().getColor(
                    ResourcesUtils.getColorID("rastar_sdk_color_666666", context)));
        }
    }

    @Override
    public void bindEvents() {
        // 控制Facebook按钮显示
        if (facebookMask != null) {
            boolean facebookEnabled = SdkCore.getInstance().isPlatformEnabled("FACEBOOK", "USER");
            facebookMask.setVisibility(facebookEnabled ? View.VISIBLE : View.GONE);
        }
        // 控制Google按钮显示
        if (googleMask != null) {
            boolean googleEnabled = SdkCore.getInstance().isPlatformEnabled("GOOGLE", "USER");
            googleMask.setVisibility(googleEnabled ? View.VISIBLE : View.GONE);
        }
        // 绑定点击事件
        googleLayout.setOnClickListener(this);
        facebookLayout.setOnClickListener(this);
        emailLayout.setOnClickListener(this);
        switchAccountButton.setOnClickListener(this);
        serviceCenterLayout.setOnClickListener(this);
        // The base getView calls bindEvents on every fetch, so the labels and masks are refreshed
        // each time the page is fetched, and listeners are set again on the same views.
        updateBindTexts(); // 绑定事件时同时更新文本
    }

    @Override
    public void onDestroy() {
        // Refreshing the labels on destroy leaves them matching the latest session bind state.
        updateBindTexts();
    }

    @Override
    public void updateBindTexts() {
        // With account info, each label is the platform name, plus the bound string in parentheses
        // if that platform is bound. Without account info, every label falls back to the bare
        // name.
        if (SdkCore.getInstance().session.accountInfo!=null) {
            if(SdkCore.getInstance().session.accountInfo.getUserDetail().getBind_info().isGoogle_play()){
                // The bound label is built by string concatenation. For example, a name "Google"
                // and a bound string "Bound" give "Google(Bound)", with no space.
                googleText.setText(context.getString(ResourcesUtils.getResourcesID
                        ("rastar_sdk_google_sign_in", "string", context))+"("+
                        context.getString(ResourcesUtils.getStringID("rastar_sdk_Bound", context)) +")");
            }else {
                googleText.setText(context.getString(ResourcesUtils.getResourcesID
                        ("rastar_sdk_google_sign_in", "string", context)));
            }
            if(SdkCore.getInstance().session.accountInfo.getUserDetail().getBind_info().isFace_book()){
                facebookText.setText(context.getString(ResourcesUtils.getResourcesID
                        ("rastar_sdk_facebook_name", "string", context)) +"("+
                        context.getString(ResourcesUtils.getStringID("rastar_sdk_Bound", context)) +")");
            }else {
                facebookText.setText(context.getString(ResourcesUtils.getResourcesID
                        ("rastar_sdk_facebook_name", "string", context)));
            }
            if(SdkCore.getInstance().session.accountInfo.getUserDetail().getBind_info().isEmail()){
                emailText.setText(context.getString(
                        ResourcesUtils.getResourcesID("rastar_sdk_email_name", "string", context))  +"("+
                        context.getString(ResourcesUtils.getStringID("rastar_sdk_Bound", context)) +")");
                // 仅当邮箱已绑定时显示解绑按钮
                emailUnbindIcon.setVisibility(View.VISIBLE);
                emailUnbindRipple.setVisibility(View.VISIBLE); // 显示图标同时，显示图标所在波纹容器
            }else {
                emailText.setText(context.getString(ResourcesUtils.getResourcesID
                        ("rastar_sdk_email_name", "string", context)));
                // 邮箱未绑定时隐藏解绑按钮
                emailUnbindIcon.setVisibility(View.GONE);
                emailUnbindRipple.setVisibility(View.GONE); // 隐藏图标同时，隐藏图标所在波纹容器
            }
            // tipText is shown only when none of the three platforms is bound. If any one is
            // bound, the agreement tip and both links are hidden too. In the nothing-bound case
            // with account info, their visibility is left unchanged.
            if(!SdkCore.getInstance().session.accountInfo.getUserDetail().getBind_info().isEmail()&&
                    !SdkCore.getInstance().session.accountInfo.getUserDetail().getBind_info().isFace_book()&&
                    !SdkCore.getInstance().session.accountInfo.getUserDetail().getBind_info().isGoogle_play()){
                tipText.setVisibility(View.VISIBLE);
            }else {
                tipText.setVisibility(View.GONE);
                // 已绑定时隐藏协议相关提示和链接
                agreementTipText.setVisibility(View.GONE);
                userAgreementText.setVisibility(View.GONE);
                privacyPolicyText.setVisibility(View.GONE);
            }
        } else {
            // 无用户信息时，设置默认文本
            googleText.setText(context.getString(ResourcesUtils.getResourcesID
                    ("rastar_sdk_google_sign_in", "string", context)));
            facebookText.setText(context.getString(ResourcesUtils.getResourcesID
                    ("rastar_sdk_facebook_name", "string", context)));
            emailText.setText(context.getString(ResourcesUtils.getResourcesID
                    ("rastar_sdk_email_name", "string", context)));
            emailUnbindIcon.setVisibility(View.GONE);
            emailUnbindRipple.setVisibility(View.GONE);

            tipText.setVisibility(View.VISIBLE);
            // 显示协议相关提示
            agreementTipText.setVisibility(View.VISIBLE);
            // 读取协议链接
            String userAgreementUrl = ApiUrls.USER_AGREEMENT_URL;
            String privacyPolicyUrl = ApiUrls.PRIVACY_POLICY_URL;
            // 动态显示/隐藏协议链接（仅当URL不为空时显示）
            userAgreementText.setVisibility(TextUtils.isEmpty(userAgreementUrl) ? View.GONE : View.VISIBLE);
            privacyPolicyText.setVisibility(TextUtils.isEmpty(privacyPolicyUrl) ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // With no account info, the bind entries and switch account act as for an account with
        // nothing bound, as the page shows it.
        if (v.getId()==googleLayout.getId()) {
            // Starts a Google login through the presenter unless Google is already bound, in which
            // case it only shows a toast. The Facebook branch below follows the same pattern.
            if (SdkCore.getInstance().session.accountInfo == null || !SdkCore.getInstance().session.accountInfo.getUserDetail().getBind_info().isGoogle_play()) {
                presenter.loginWithGoogle();
            } else {
                ToastUtils.showLongSafe(ResourcesUtils.getStringID("rastar_sdk_already_bound_google", context));
            }
        } else if (v.getId()==facebookLayout.getId()) {
            if (SdkCore.getInstance().session.accountInfo == null || !SdkCore.getInstance().session.accountInfo.getUserDetail().getBind_info().isFace_book()) {
                presenter.loginWithFacebook();
            } else {
                ToastUtils.showLongSafe(ResourcesUtils.getStringID("rastar_sdk_already_bound_facebook", context));
            }
        } else if (v.getId()==emailLayout.getId()) {
            // An unbound email goes to the "bindEmail" page, and a bound one goes to
            // "accountManager".
            if (SdkCore.getInstance().session.accountInfo == null || !SdkCore.getInstance().session.accountInfo.getUserDetail().getBind_info().isEmail()) {
                callback.navigateTo("bindEmail", null, 0, false);
            } else {
                callback.navigateTo("accountManager", null, 0, false);
            }
        } else if (v.getId()==switchAccountButton.getId()) {
            // Since && binds tighter than ||, this reads as: no account info, or none of the three
            // bound. For example, with only email bound the condition is false, so the click goes
            // to "normalSwitchAccount".
            if(SdkCore.getInstance().session.accountInfo == null || !SdkCore.getInstance().session.accountInfo.getUserDetail().getBind_info().isGoogle_play() &&
                    !SdkCore.getInstance().session.accountInfo.getUserDetail().getBind_info().isFace_book() &&
                            !SdkCore.getInstance().session.accountInfo.getUserDetail().getBind_info().isEmail()){
                callback.navigateTo("guestSwitchAccount", null, 0, false);
            }else{
                callback.navigateTo("normalSwitchAccount", null, 0, false);
            }
        } else if (v.getId()==serviceCenterLayout.getId()) {
            // Opens the service center, then hides the floating window.
            RastarSDKPoxy.getInstance().openServiceCenter(context);
            FloatManager.getInstance().hide();
        } else if (v.getId() == userAgreementText.getId()) {
            // 点击用户协议打开链接
            openUrl(ApiUrls.USER_AGREEMENT_URL);
        } else if (v.getId() == privacyPolicyText.getId()) {
            // 点击隐私条款打开链接
            openUrl(ApiUrls.PRIVACY_POLICY_URL);
        }
    }

    @Override
    public void onBindSuccess(int bindType) {
        // Takes the cached "bindSuccess" view from the callback's viewCache and casts it to
        // BindSuccessView. It sets the bind type and starts its timer before moving to that page,
        // so the page is ready when it appears.
        BindSuccessView bindSuccessView = (BindSuccessView) callback.viewCache.get(
                "bindSuccess"
        );
        bindSuccessView.setBindType(bindType);
        bindSuccessView.startTimer();
        callback.navigateTo("bindSuccess", null, 0, false);
    }

    @Override
    public void showToast(String message) {
        ToastUtils.showLongSafe(message);
    }

    @Override
    public void onBindError(int code) {
    }

    @Override
    public void onCancel() {
        // This message is looked up by name through the library's ResourceUtils, not through the
        // framework's ResourcesUtils used elsewhere in this class.
        ToastUtils.showLongSafe(ResourceUtils.getStringByName("rastar_sdk_user_canceled", context));
    }

    /**
     * 打开URL链接（含防抖处理）
     */
    private void openUrl(String url) {
        // The link opens only if more than 1000 ms have passed since the last call. lastClickTime
        // is updated on every call, skipped ones included, so steady tapping keeps pushing the
        // window forward. For example, with calls at 5000, 5600 and 6200 ms, only the first opens:
        // the second and third each come 600 ms after the call before them.
        long currentTime = System.currentTimeMillis();
        // 防抖：1秒内不重复打开
        if (currentTime - lastClickTime > 1000) {
            WebDialog webDialog = new WebDialog(context);
            // The stored URL goes through ApiUrls.resolve before it is loaded.
            webDialog.loadUrl(ApiUrls.resolve(url));
            webDialog.show();
            // Hides the floating window once the web dialog has been shown.
            FloatManager.getInstance().hide();
        }
        lastClickTime = currentTime;
    }
}
