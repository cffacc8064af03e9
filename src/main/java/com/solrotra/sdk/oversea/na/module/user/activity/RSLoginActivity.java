/*
 * onCreate reads the dialog type, builds both presenters with this activity as their view, and
 * routes all five buttons through onClick. The presenters answer through the ThirdPartyLoginView
 * and ResetPasswordView callbacks implemented here. Every answer writes to the single message
 * line, except a successful login, which finishes the activity with RESULT_OK and the dialog type.
 * The presenters are started and stopped with the activity's onStart and onStop.
 */
package com.solrotra.sdk.oversea.na.module.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solrotra.sdk.library.utils.ResourceUtils;
import com.solrotra.sdk.oversea.na.core.SdkCore;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.module.user.contract.resetpassword.ResetPasswordPresenter;
import com.solrotra.sdk.oversea.na.module.user.contract.resetpassword.ResetPasswordView;
import com.solrotra.sdk.oversea.na.module.user.contract.thirdpartylogin.ThirdPartyLoginPresenter;
import com.solrotra.sdk.oversea.na.module.user.contract.thirdpartylogin.ThirdPartyLoginView;
import com.solrotra.sdk.oversea.na.module.user.login.ResetPasswordHandler;
import com.solrotra.sdk.oversea.na.module.user.login.ThirdPartyLoginHandler;

/**
 * The login screen: guest, Google and Facebook logins, and the forgot-password steps. It is
 * started for a result; extra_login_dialog_type 1 is a login, any other value an account
 * switch. Back ends it with RESULT_CANCELED.
 */
public class RSLoginActivity extends Activity implements View.OnClickListener, ThirdPartyLoginView, ResetPasswordView {

    public static final String EXTRA_DIALOG_TYPE = "extra_login_dialog_type";

    private ThirdPartyLoginPresenter loginPresenter;
    private ResetPasswordPresenter resetPresenter;
    private boolean isLogin;
    private View guestButton;
    private View googleButton;
    private View facebookButton;
    private View sendCodeButton;
    private View verifyButton;
    private EditText emailEdit;
    private EditText vcodeEdit;
    private TextView messageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtils.getResourcesID("rastar_sdk_activity_login", "layout", this));
        // A missing extra counts as 1, a login. Any other value makes isLogin false, and each
        // login call passes that on to the presenter as an account switch.
        isLogin = getIntent().getIntExtra(EXTRA_DIALOG_TYPE, 1) == 1;
        loginPresenter = new ThirdPartyLoginHandler(this, this);
        resetPresenter = new ResetPasswordHandler(this, this);

        guestButton = findView("rs_login_guest_btn");
        googleButton = findView("rs_login_google_btn");
        facebookButton = findView("rs_login_facebook_btn");
        sendCodeButton = findView("rs_login_send_code_btn");
        verifyButton = findView("rs_login_verify_btn");
        emailEdit = findView("rs_login_email_etv");
        vcodeEdit = findView("rs_login_vcode_etv");
        messageView = findView("rs_login_msg_tv");

        // The Google and Facebook buttons show only when SdkCore reports that platform enabled for
        // USER. GONE removes them from the layout, leaving no empty gap.
        googleButton.setVisibility(SdkCore.getInstance().isPlatformEnabled("GOOGLE", "USER") ? View.VISIBLE : View.GONE);
        facebookButton.setVisibility(SdkCore.getInstance().isPlatformEnabled("FACEBOOK", "USER") ? View.VISIBLE : View.GONE);
        // Hidden buttons still get the listener, but a GONE view cannot be tapped.
        for (View button : new View[]{guestButton, googleButton, facebookButton, sendCodeButton, verifyButton}) {
            button.setOnClickListener(this);
        }
    }

    /**
     * Generic so that each field gets its own view type without a cast. The id is looked up by
     * resource name at run time.
     */
    private <T extends View> T findView(String name) {
        return findViewById(ResourcesUtils.getID(name, this));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Presenters start after the activity has started and, in onStop, are stopped before
        // super.onStop.
        loginPresenter.onStart();
        resetPresenter.onStart();
    }

    @Override
    protected void onStop() {
        loginPresenter.onStop();
        resetPresenter.onStop();
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        if (v == guestButton) {
            // The platform codes follow ThirdPartyLoginPresenter: 4 guest, 1 Google, 2 Facebook.
            loginPresenter.login(4, isLogin);
        } else if (v == googleButton) {
            loginPresenter.login(1, isLogin);
        } else if (v == facebookButton) {
            loginPresenter.login(2, isLogin);
        } else if (v == sendCodeButton) {
            // Both fields are trimmed, so spaces the player types around the email or code are not
            // sent.
            resetPresenter.sendVerificationCode(emailEdit.getText().toString().trim());
        } else if (v == verifyButton) {
            resetPresenter.verifyEmail(emailEdit.getText().toString().trim(), vcodeEdit.getText().toString().trim());
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called. Finishing through finishWith means the caller still
        // gets the dialog type, here with RESULT_CANCELED.
        finishWith(RESULT_CANCELED);
    }

    private void finishWith(int resultCode) {
        Intent data = new Intent();
        // Echoes the requested dialog type, defaulting to 1, so the result data tells the caller
        // whether this was a login or a switch.
        data.putExtra(EXTRA_DIALOG_TYPE, getIntent().getIntExtra(EXTRA_DIALOG_TYPE, 1));
        setResult(resultCode, data);
        finish();
    }

    @Override
    public void showLoading(int platform) {
        // ThirdPartyLoginView and ResetPasswordView declare showLoading with the same signature.
        // This one method serves both login platforms and reset steps and shows the same loading
        // string for either.
        showMessage(ResourceUtils.getStringByName("rastar_sdk_loading", this));
    }

    @Override
    public void onLoginSuccess(int platform) {
        finishWith(RESULT_OK);
    }

    @Override
    public void onLoginFailed(int platform, String message) {
        showMessage(message);
    }

    @Override
    public void onLoginCanceled(int platform) {
        showMessage(ResourceUtils.getStringByName("rastar_sdk_user_canceled", this));
    }

    /**
     * Step 1 shows the server's message that the code was mailed; step 2 that the email is
     * verified.
     */
    @Override
    public void onStepSuccess(int step, String message) {
        // For step 2, the message is passed as the argument of the verified-format string. Any
        // other step shows the message as it came.
        showMessage(step == 1 ? message
                : String.format(ResourceUtils.getStringByName("rastar_sdk_email_verified_format", this), message));
    }

    @Override
    public void onStepFailed(int step, String message) {
        showMessage(message);
    }

    @Override
    public void showMessage(String message) {
        // Every outcome shares this one line, so each message replaces the previous one. The view
        // is set visible whatever its state in the layout.
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
    }
}
