/*
 * A float-window form that binds an email to the account from an email, a verification code and a
 * password. When changeBound is set, the same form replaces the bound email instead. onClick
 * validates the trimmed inputs into the email, vcode and password fields and hands them to the
 * EmailPresenter, which answers through the EmailView callbacks showError, showSuccessMessage,
 * showSuccess and hideLoading. A 60 second CountDownTimer, guarded by timerRunning, blocks repeat
 * code requests; the back button or hideLoading cancels it. On success the form is cleared, the
 * cached success screen is set up for email, and it is shown.
 */
package com.solrotra.sdk.oversea.na.module.floatwindow.view.account;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.library.utils.RegexUtils;
import com.solrotra.sdk.oversea.na.core.SdkCore;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.framework.view.ripple.MaterialRippleLayout;
import com.solrotra.sdk.oversea.na.module.floatwindow.contract.FloatContract.EmailPresenter;
import com.solrotra.sdk.oversea.na.module.floatwindow.contract.FloatContract.EmailView;
import com.solrotra.sdk.oversea.na.module.floatwindow.request.EmailBindPresenter;
import com.solrotra.sdk.oversea.na.module.floatwindow.view.FloatMenu;
import com.solrotra.sdk.oversea.na.module.floatwindow.view.base.BaseFloatView;

public class BindEmailView extends BaseFloatView<BindEmailView> implements View.OnClickListener, EmailView {

    private ImageButton backButton;

    private EditText emailEdit;
    private EditText vcodeEdit;
    private EditText passwordEdit;

    private Button getVcodeButton;

    private ImageButton eyeButton;

    private TextView tipView;

    private Button bindButton;

    private TextView titleView;

    /**
     * The email, vcode and password fields are written only by checkEmail, checkVcode and
     * checkPassword, so each holds whatever the last check that ran read from its input.
     */
    private String email;

    private String vcode;

    private String password;

    /**
     * Assigned in init before super.init runs. onResume and onViewCreated dereference it without a
     * null check, so init must run before either.
     */
    public EmailPresenter presenter;

    /**
     * ChangeEmailView.onVcodeVerified sets this to true and showSuccess sets it back to false. Every
     * click reads it.
     */
    public boolean changeBound = false;

    /**
     * False means the password is masked. bindEvents resets it to false each time, so the field
     * always starts masked with the open-eye icon.
     */
    private boolean passwordVisible = false;

    private CountDownTimer timer;

    /**
     * True from startCountdown until the timer finishes or back or hideLoading cancels it. While
     * it is true, code requests are dropped.
     */
    private boolean timerRunning = false;

    /**
     * Resend lockout: 60 * 1000 = 60000 ms, ticked every 1000 ms.
     */
    private long countdownMillis = 60 * 1000;

    public BindEmailView(Context context, FloatMenu menu) {
        super(context, menu);
    }

    @Override
    public void init() {
        // The presenter gets this view so it can report back through the EmailView methods.
        setPresenter(new EmailBindPresenter(context , this));
        super.init();
    }

    @Override
    public void onResume() {
        presenter.stop();
    }

    @Override
    public void setPresenter(EmailPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onViewCreated(View view) {
        presenter.start();
    }

    @Override
    public View createView() {
        // Layout and view ids are looked up by resource name at run time, and the layout is
        // inflated with no parent.
        rootView = LayoutInflater.from(context).inflate(ResourcesUtils.getResourcesID("rastar_sdk_float_bind_email" , "layout", context), null);

        backButton = rootView.findViewById(ResourcesUtils.getResourcesID("rs_be_back_btn", "id" ,context));

        emailEdit = rootView.findViewById(ResourcesUtils.getResourcesID("rs_be_input_email_etv" , "id" ,context));
        vcodeEdit = rootView.findViewById(ResourcesUtils.getResourcesID("rs_be_input_vcode_etv" , "id" ,context));
        passwordEdit = rootView.findViewById(ResourcesUtils.getResourcesID("rs_be_input_pwd_etv" , "id" ,context));

        getVcodeButton = rootView.findViewById(ResourcesUtils.getResourcesID("rs_be_get_vcode_btn", "id" ,context));

        eyeButton = rootView.findViewById(ResourcesUtils.getResourcesID("rs_be_eye_btn", "id" ,context));

        tipView = rootView.findViewById(ResourcesUtils.getResourcesID("rs_be_exist_tip_tv", "id" ,context));

        bindButton = rootView.findViewById(ResourcesUtils.getResourcesID("rs_be_binding_btn", "id" ,context));

        titleView = rootView.findViewById(ResourcesUtils.getResourcesID("rs_bind_email_title", "id" ,context));

        emailEdit.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        vcodeEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);

        // Must run after findViewById because it writes to titleView.
        updateTitleColor();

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

        MaterialRippleLayout.on(eyeButton)
                .rippleOverlay(true)
                .rippleHover(true)
                .rippleAlpha(0.2f)
                .create()
                .setOnClickListener(this);

        MaterialRippleLayout.on(bindButton)
                .rippleOverlay(true)
                .rippleHover(true)
                .rippleAlpha(0.2f)
                .create()
                .setOnClickListener(this);

        return rootView;
    }

    private void updateTitleColor(){
        // Theme "1" shows light text
        if ("1".equals(SdkCore.getInstance().config.theme)){
            titleView.setTextColor(context.getResources().getColor(ResourcesUtils.getColorID("rastar_sdk_color_white" , context)));
        }else {
            titleView.setTextColor(context.getResources().getColor(ResourcesUtils.getColorID("rastar_sdk_color_black" , context)));
        }
    }

    /**
     * One watcher is shared by all three inputs. Any edit to any field hides the tip, so a stale
     * error goes away as soon as the user types.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            tipView.setVisibility(View.GONE);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public void onDestroy() {
    }

    @Override
    public void bindEvents() {
        emailEdit.addTextChangedListener(textWatcher);
        vcodeEdit.addTextChangedListener(textWatcher);
        passwordEdit.addTextChangedListener(textWatcher);

        // Restore the masked state and its icon together so the flag, the transformation and the
        // icon stay in step.
        passwordVisible = false;
        passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        eyeButton.setImageResource(ResourcesUtils.getResourcesID("rastar_sdk_open_eye" , "drawable" , context));
        tipView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Hide the old message first; a check below that fails shows its own.
        tipView.setVisibility(View.GONE);
        if (v.getId() == getVcodeButton.getId()) {
            // The request type follows changeBound: "change_bind" after ChangeEmailView has
            // verified the old address, "bind" otherwise.
            if (checkEmail()) {
                if (changeBound) {
                    startCountdown(email, "change_bind");
                } else {
                    startCountdown(email, "bind");
                }
            }
        } else if (v.getId() == bindButton.getId()) {
            // && short-circuits, so only the first failing check shows its tip and later inputs
            // are not read. For example, a bad email leaves vcode and password holding their
            // previous values.
            if (checkEmail() && checkVcode() && checkPassword()) {
                if (changeBound) {
                    presenter.changeBindEmail(email, vcode, password);
                } else {
                    presenter.bindEmail(email, vcode, password);
                }
            }
        } else if (v.getId() == eyeButton.getId()) {
            // HideReturnsTransformationMethod shows the text plainly. The icon always shows the
            // action the next tap performs.
            if (passwordVisible) {
                passwordVisible = false;
                passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                eyeButton.setImageResource(ResourcesUtils.getResourcesID("rastar_sdk_open_eye" , "drawable" , context));
            } else {
                passwordVisible = true;
                passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                eyeButton.setImageResource(ResourcesUtils.getResourcesID("rastar_sdk_close_eye" , "drawable" , context));
            }
        } else if (v.getId() == backButton.getId()) {
            // Back clears all three inputs and stops any countdown, restoring the original button
            // label, so the next visit starts fresh.
            emailEdit.setText("");
            vcodeEdit.setText("");
            passwordEdit.setText("");
            if (timer != null){
                timer.cancel();
                getVcodeButton.setText(ResourcesUtils.getStringID("rastar_sdk_get_verification_code" , context));
                timerRunning = false;
            }
            // changeBound picks the target screen and is left unchanged here.
            if (changeBound) {
                callback.navigateTo("changeBound", null, 0, false);
            } else {
                callback.navigateTo("bindAccount", null, 0, false);
            }
        }
    }

    private boolean checkEmail() {
        boolean flag = false;

        // Trimming turns an input of only spaces into "", which the empty check then rejects.
        email = emailEdit.getText().toString().trim();

        // The empty check runs before the regex, so an empty email never reaches RegexUtils.
        if (TextUtils.isEmpty(email) || !RegexUtils.isEmail(email)) {
            tipView.setText(ResourcesUtils.getResourcesID("rastar_sdk_email_incorrect_tips" , "string" , context));
            tipView.setVisibility(View.VISIBLE);
        } else {
            flag = true;
        }

        return flag;
    }

    private boolean checkVcode() {
        boolean flag = false;

        // Only emptiness is checked; the code's format and length are left to the presenter.
        vcode = vcodeEdit.getText().toString().trim();

        if (TextUtils.isEmpty(vcode)) {
            tipView.setText(ResourcesUtils.getResourcesID("rastar_sdk_verification_incorrect_tips" , "string" , context));
            tipView.setVisibility(View.VISIBLE);
        } else {
            flag = true;
        }

        return flag;
    }

    private boolean checkPassword() {
        boolean flag = false;

        // The password is trimmed too, so leading or trailing spaces are never sent.
        password = passwordEdit.getText().toString().trim();

        if (TextUtils.isEmpty(password)) {
            tipView.setText(ResourcesUtils.getResourcesID("rastar_sdk_password_incorrect_tips" , "string" , context));
            tipView.setVisibility(View.VISIBLE);
        } else {
            flag = true;
        }

        return flag;
    }

    @Override
    public void showError(String error) {
        // Shows presenter text directly, unlike the checks, which pass string resource ids.
        tipView.setVisibility(View.VISIBLE);
        tipView.setText(error);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void showSuccessMessage(String msg) {
        tipView.setVisibility(View.VISIBLE);
        tipView.setText(msg);
    }

    @Override
    public void showSuccess() {
        // Clearing changeBound here makes the next visit bind rather than change, unless
        // ChangeEmailView sets it again.
        emailEdit.setText("");
        vcodeEdit.setText("");
        passwordEdit.setText("");
        changeBound = false;
        // The cast assumes the cache holds a BindSuccessView under "bindSuccess"; a missing entry
        // throws a NullPointerException on the next line.
        BindSuccessView bindSuccessView = (BindSuccessView) callback.viewCache.get("bindSuccess");
        // Type 3 makes BindSuccessView.bindEvents show the email title. It is set, and the 3
        // second timer started, before navigating.
        bindSuccessView.setBindType(3);
        bindSuccessView.startTimer();
        callback.navigateTo("bindSuccess", null, 0, false);
    }

    @Override
    public void hideLoading() {
        // Ends any countdown early and restores the original label, so a new code can be requested
        // at once.
        if (timer != null){
            timer.cancel();
            getVcodeButton.setText(ResourcesUtils.getStringID("rastar_sdk_get_verification_code" , context));
            timerRunning = false;
        }
    }

    private void startCountdown(final String email, final String type){
        // Requests are ignored while the resend countdown is running
        if (!timerRunning){
            // Set before the timer is created so a second click in the same moment is dropped by
            // the check above.
            timerRunning = true;
            LogUtils.d("timer start");
            timer = new CountDownTimer(countdownMillis, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // The cast truncates the seconds. For example, 42500 ms left shows the resend
                    // label followed by "(42)".
                    getVcodeButton.setText(context.getResources().getString(ResourcesUtils.getStringID("rastar_sdk_resend" , context)) + "(" + (int)(millisUntilFinished / 1000) + ")");
                }

                @Override
                public void onFinish() {
                    LogUtils.d("timer onFinish");
                    timerRunning = false;
                    // On natural finish the button keeps the resend label, not the original one
                    // that back and hideLoading restore.
                    getVcodeButton.setText(ResourcesUtils.getStringID("rastar_sdk_resend" , context));
                }
            };
            timer.start();
            // The code request goes out after the countdown starts, so the button is already
            // locked while the request is pending.
            presenter.sendBindEmailCode(email , type);
        }else{
            // Only logs; the user gets no tip while the countdown runs.
            LogUtils.d("请稍后再试");
        }
    }
}
