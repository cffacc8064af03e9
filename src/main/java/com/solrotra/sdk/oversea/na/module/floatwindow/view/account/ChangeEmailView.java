/*
 * The first step of changing the bound email: the user requests a code, enters it, and the code is
 * checked before the bind form opens in change mode. The code button calls presenter.unbindEmail
 * and starts a 60 second resend countdown guarded by timerRunning. The next button validates the
 * trimmed code and passes it to verifyEmail. The ChangeEmailPresenter answers through
 * ChangeEmailCallback: showTip and showError write to the tip line, and onVcodeVerified marks the
 * cached BindEmailView as changeBound and navigates to it. Back cancels the countdown, clears the
 * input and returns to "accountManager".
 */
package com.solrotra.sdk.oversea.na.module.floatwindow.view.account;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.core.SdkCore;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.framework.view.ripple.MaterialRippleLayout;
import com.solrotra.sdk.oversea.na.module.floatwindow.contract.changeemail.ChangeEmailCallback;
import com.solrotra.sdk.oversea.na.module.floatwindow.contract.changeemail.ChangeEmailPresenter;
import com.solrotra.sdk.oversea.na.module.floatwindow.request.EmailBindPresenterImpl;
import com.solrotra.sdk.oversea.na.module.floatwindow.view.FloatMenu;
import com.solrotra.sdk.oversea.na.module.floatwindow.view.base.BaseFloatView;

public class ChangeEmailView extends BaseFloatView<ChangeEmailView> implements View.OnClickListener , ChangeEmailCallback{

    /**
     * Assigned in init before super.init runs. onResume and onViewCreated dereference it without a
     * null check, so init must run before either.
     */
    public ChangeEmailPresenter presenter;

    private ImageButton backButton;

    private EditText vcodeEdit;

    private Button getVcodeButton;

    private TextView tipView;

    private Button nextButton;

    private TextView changeBoundTipView;

    private TextView titleView;

    private ImageView safeIcon;

    private LinearLayout safeLayout;

    private String vcode;

    private CountDownTimer timer;

    /**
     * True from a code request until the timer finishes or back cancels it. While it is true,
     * further requests are dropped.
     */
    private boolean timerRunning = false;

    /**
     * Resend lockout: 60 * 1000 = 60000 ms, ticked every 1000 ms.
     */
    private long countdownMillis = 60 * 1000;

    public ChangeEmailView(Context context, FloatMenu menu) {
        super(context, menu);
    }

    @Override
    public void init() {
        // The presenter gets this view as its ChangeEmailCallback so it can report back through
        // showTip, showError, onVcodeVerified and onSent.
        setPresenter(new EmailBindPresenterImpl(context , this));
        super.init();
    }

    @Override
    public void onResume() {
        presenter.stop();
    }

    @Override
    public void setPresenter(ChangeEmailPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onViewCreated(View view) {
        presenter.start();
    }

    @Override
    public void showTip(String message) {
        tipView.setVisibility(View.VISIBLE);
        tipView.setText(message);
    }

    @Override
    public View createView() {
        rootView = LayoutInflater.from(context).inflate(ResourcesUtils.getResourcesID("rastar_sdk_float_change_email" , "layout" ,context) , null);

        backButton = rootView.findViewById(ResourcesUtils.getResourcesID("rs_cbe_back_btn" , "id" , context));

        vcodeEdit = rootView.findViewById(ResourcesUtils.getResourcesID("rs_cbe_input_vcode_etv" , "id" , context));

        getVcodeButton = rootView.findViewById(ResourcesUtils.getResourcesID("rs_cbe_get_vcode_btn" , "id" ,context));

        tipView = rootView.findViewById(ResourcesUtils.getResourcesID("rs_cbe_incorrect_tip_tv" , "id" , context));

        nextButton = rootView.findViewById(ResourcesUtils.getResourcesID("rs_cbe_next_btn" , "id" , context));

        changeBoundTipView = rootView.findViewById(ResourcesUtils.getResourcesID("rs_cbe_change_bound_tip_tv" , "id" , context));

        titleView = rootView.findViewById(ResourcesUtils.getResourcesID("rs_cbe_title_tv" , "id" , context));

        safeIcon = rootView.findViewById(ResourcesUtils.getResourcesID("rs_cbe_safe_img" , "id" , context));

        safeLayout = rootView.findViewById(ResourcesUtils.getResourcesID("rs_cbe_safe_ly" , "id" , context));

        vcodeEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);

        // Must run after all findViewById calls because it styles the title, the tip, the safe
        // icon and layout, the code input and the code button.
        updateTextColor();

        MaterialRippleLayout.on(backButton)
                .rippleOverlay(true)
                .rippleHover(true)
                .rippleAlpha(0.2f)
                .create()
                .setOnClickListener(this);

        MaterialRippleLayout.on(getVcodeButton)
                .rippleOverlay(true)
                .rippleHover(true)
                .rippleAlpha(0.2f)
                .create()
                .setOnClickListener(this);

        MaterialRippleLayout.on(nextButton)
                .rippleOverlay(true)
                .rippleHover(true)
                .rippleAlpha(0.2f)
                .create()
                .setOnClickListener(this);

        return rootView;
    }

    /**
     * Both branches set the same seven properties, so switching theme never leaves one view in the
     * other theme's style.
     */
    private void updateTextColor(){
        // Theme "1" uses the dark styling
        if ("1".equals(SdkCore.getInstance().config.theme)){
            titleView.setTextColor(context.getResources().getColor(ResourcesUtils.getColorID("rastar_sdk_color_white" , context)));
            changeBoundTipView.setTextColor(context.getResources().getColor(ResourcesUtils.getColorID("rastar_sdk_color_white" , context)));
            safeIcon.setImageResource(ResourcesUtils.getDrawableID("rastar_sdk_float_safe_dark_icon" , context));
            safeLayout.setBackgroundColor(context.getResources().getColor(ResourcesUtils.getColorID("rastar_sdk_color_1b3e63" , context)));
            vcodeEdit.setTextColor(context.getResources().getColor(ResourcesUtils.getColorID("rastar_sdk_color_white" , context)));
            vcodeEdit.setHintTextColor(context.getResources().getColor(ResourcesUtils.getColorID("rastar_sdk_color_white" , context)));
            getVcodeButton.setTextColor(context.getResources().getColor(ResourcesUtils.getColorID("rastar_sdk_color_white" , context)));

        }else {
            titleView.setTextColor(context.getResources().getColor(ResourcesUtils.getColorID("rastar_sdk_color_black" , context)));
            changeBoundTipView.setTextColor(context.getResources().getColor(ResourcesUtils.getColorID("rastar_sdk_color_black" , context)));
            safeIcon.setImageResource(ResourcesUtils.getDrawableID("rastar_sdk_float_safe_light_icon" , context));
            safeLayout.setBackgroundColor(context.getResources().getColor(ResourcesUtils.getColorID("rastar_sdk_color_ededed" , context)));
            vcodeEdit.setTextColor(context.getResources().getColor(ResourcesUtils.getColorID("rastar_sdk_color_black" , context)));
            vcodeEdit.setHintTextColor(context.getResources().getColor(ResourcesUtils.getColorID("rastar_sdk_color_666666" , context)));
            getVcodeButton.setTextColor(context.getResources().getColor(ResourcesUtils.getColorID("rastar_sdk_color_666666" , context)));
        }
    }

    @Override
    public void bindEvents() {
        // Each time events are bound, the screen starts without a leftover tip.
        tipView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Hide the old message first; a failed check or presenter reply shows a new one.
        tipView.setVisibility(View.GONE);
        if (v.getId() == getVcodeButton.getId()) {
            // Requests are ignored while the resend countdown is running
            if (!timerRunning){
                // Unlike BindEmailView, the request goes out before timerRunning is set and the
                // timer starts.
                presenter.unbindEmail();
                timerRunning = true;
                LogUtils.d("timer start");
                timer = new CountDownTimer(countdownMillis, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The cast truncates the seconds. For example, 42500 ms left shows the
                        // resend label followed by "(42)".
                        getVcodeButton.setText(context.getResources().getString(ResourcesUtils.getStringID("rastar_sdk_resend" , context)) + "(" + (int)(millisUntilFinished / 1000) + ")");
                    }

                    @Override
                    public void onFinish() {
                        LogUtils.d("timer onFinish");
                        timerRunning = false;
                        // On natural finish the button keeps the resend label, not the original
                        // one that back restores.
                        getVcodeButton.setText(ResourcesUtils.getStringID("rastar_sdk_resend" , context));
                    }
                };
                timer.start();
            }else{
                // Only logs; the user gets no tip while the countdown runs.
                LogUtils.d("请稍后再试");
            }
        } else if (v.getId() == nextButton.getId()) {
            if (checkVcode()) {
                // Clearing the input is safe here because checkVcode has already copied the
                // trimmed code into vcode, which is what gets sent.
                vcodeEdit.setText("");
                presenter.verifyEmail(vcode);
            }
        } else if (v.getId() == backButton.getId()) {
            // Stop the countdown and restore the original label so a later visit can request a
            // code at once.
            if (timer != null){
                timer.cancel();
                getVcodeButton.setText(ResourcesUtils.getStringID("rastar_sdk_get_verification_code" , context));
                timerRunning = false;
            }
            vcodeEdit.setText("");
            callback.navigateTo("accountManager", null, 0, false);
        }
    }

    private boolean checkVcode() {
        boolean flag = false;

        // Trimming turns an input of only spaces into "", which the empty check rejects, so no
        // request is sent.
        vcode = vcodeEdit.getText().toString().trim();

        if (TextUtils.isEmpty(vcode)) {
            tipView.setText(ResourcesUtils.getResourcesID("rastar_sdk_verification_incorrect_tips" , "string" , context));
            tipView.setVisibility(View.VISIBLE);
        } else {
            flag = true;
        }

        return flag;
    }

    @Override
    public void onVcodeVerified() {
        // The cast assumes the cache holds a BindEmailView under "bindEmail"; a missing entry
        // throws a NullPointerException on the next line.
        BindEmailView bindEmailView = (BindEmailView) callback.viewCache.get("bindEmail");
        // With changeBound set, the bind form sends "change_bind" code requests and calls
        // changeBindEmail, until its showSuccess clears the flag.
        bindEmailView.changeBound = true;
        callback.navigateTo("bindEmail", null, 0, false);
    }

    /**
     * Nothing happens when the code is sent; the countdown was already started by the click.
     */
    @Override
    public void onSent() {

    }


    @Override
    public void showError(String error) {
        // Shows the presenter's text as given, the same way showTip does.
        tipView.setVisibility(View.VISIBLE);
        tipView.setText(error);
    }
}
