/*
 * Shows a two-field new-password form inside the floating window and, on confirm, resets the
 * password of the email held in account. createView builds the widgets and routes clicks from the
 * back, confirm and two eye buttons to onClick, which dispatches by view id. Confirm runs
 * checkPwdNotEmpty before checkPwdMatch, because the match check compares against the pwd value
 * the first check stores. resetPassword then makes two chained requests: a token first, then the
 * reset post. It reports to UserManager's callback with code 8001 on success and 8002 on failure,
 * and a successful reset moves to the cached "bindSuccess" view.
 */
package com.solrotra.sdk.oversea.na.module.floatwindow.view.account;

import android.content.Context;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.core.SdkCore;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrls;
import com.solrotra.sdk.oversea.na.framework.model.http.HttpClient;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.ResponseData;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.framework.view.ripple.MaterialRippleLayout;
import com.solrotra.sdk.oversea.na.module.token.TokenRequester;
import com.solrotra.sdk.oversea.na.module.floatwindow.view.FloatMenu;
import com.solrotra.sdk.oversea.na.module.floatwindow.view.base.BaseFloatView;
import com.solrotra.sdk.oversea.na.module.user.UserManager;
import com.solrotra.sdk.oversea.na.module.user.params.UserApiParams;
import com.solrotra.sdk.oversea.na.track.EventTracker;


/**
 * A single onClick serves all four buttons, so adding a button means adding another id branch
 * there.
 */
public class EmailResetPwdView extends BaseFloatView<EmailResetPwdView> implements View.OnClickListener {

    /**
     * Email sent as the first argument of resetPassword; it is public and is never set in this
     * class, so whoever shows this view must assign it before confirm is tapped, or null is passed
     * through.
     */
    public String account = null;
    private ImageButton backButton;
    private Button confirmButton;
    private EditText pwdInput, repeatPwdInput;
    private TextView tipsText, titleText;
    private ImageButton pwdEyeButton, repeatPwdEyeButton;
    private ImageView pwdLockIcon, repeatPwdLockIcon;
    private LinearLayout pwdLayout, repeatPwdLayout;

    /**
     * Eye-toggle state for each field; false means masked, matching the password input type set in
     * createView.
     */
    private boolean pwdVisible = false;
    private boolean repeatPwdVisible = false;
    /**
     * Trimmed snapshots taken by the two check methods at confirm time; repeatPwd is the value
     * actually sent.
     */
    private String pwd, repeatPwd;

    public EmailResetPwdView(Context context, FloatMenu menuCallback) {
        super(context, menuCallback);
    }

    @Override
    protected View createView() {
        // Inflated with no parent, so rootView stays detached until the caller of createView
        // attaches the returned view.
        rootView = LayoutInflater.from(context).inflate(ResourcesUtils.getResourcesID("rastar_sdk_float_email_change_pwd", "layout", context), null);

        // 新密码
        pwdInput = rootView.findViewById(ResourcesUtils.getResourcesID("rs_eprep_pwd_etv", "id", context));
        // 重复密码
        repeatPwdInput = rootView.findViewById(ResourcesUtils.getResourcesID("rs_eprep_pwd_repeat_etv", "id", context));
        // 显示密码
        pwdEyeButton = rootView.findViewById(ResourcesUtils.getResourcesID("rs_eprep_eye_btn", "id", context));
        // 显示重复密码
        repeatPwdEyeButton = rootView.findViewById(ResourcesUtils.getResourcesID("rs_eprep_eye_repeat_btn", "id", context));
        // 确定
        confirmButton = rootView.findViewById(ResourcesUtils.getResourcesID("rs_eprep_confirm_btn", "id", context));
        // 返回按钮
        backButton = rootView.findViewById(ResourcesUtils.getResourcesID("rs_eprep_back_btn", "id", context));
        // 提示消息
        tipsText = rootView.findViewById(ResourcesUtils.getResourcesID("rs_eprep_tips_tv", "id", context));
        // 标题
        titleText = rootView.findViewById(ResourcesUtils.getResourcesID("rs_eprep_email_change_pwd_title", "id", context));
        //锁图标
        pwdLockIcon = rootView.findViewById(ResourcesUtils.getResourcesID("rs_eprep_pwd_image", "id", context));
        repeatPwdLockIcon = rootView.findViewById(ResourcesUtils.getResourcesID("rs_eprep_pwd_repeat_image", "id", context));
        pwdLayout = rootView.findViewById(ResourcesUtils.getResourcesID("rs_eprep_pwd_ll", "id", context));
        repeatPwdLayout = rootView.findViewById(ResourcesUtils.getResourcesID("rs_eprep_pwd_repeat_ll", "id", context));

        // Both fields start masked, which is the state the false visibility flags describe.
        pwdInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        repeatPwdInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);

        // The click listener is set on the ripple wrapper returned by create(), not on the bare
        // button; the same pattern repeats for every button below.
        MaterialRippleLayout.on(backButton)
                .rippleOverlay(true)
                .rippleHover(true)
                .rippleAlpha(0.2f)
                .create().setOnClickListener(this);

        MaterialRippleLayout.on(pwdEyeButton)
                .rippleOverlay(true)
                .rippleHover(true)
                .rippleAlpha(0.2f)
                .create().setOnClickListener(this);

        MaterialRippleLayout.on(repeatPwdEyeButton)
                .rippleOverlay(true)
                .rippleHover(true)
                .rippleAlpha(0.2f)
                .create().setOnClickListener(this);

        MaterialRippleLayout.on(confirmButton)
                .rippleOverlay(true)
                .rippleHover(true)
                .rippleAlpha(0.2f)
                .create().setOnClickListener(this);

        // One shared watcher serves both fields, so typing in either one hides a stale error tip.
        pwdInput.addTextChangedListener(passwordWatcher);
        repeatPwdInput.addTextChangedListener(passwordWatcher);

        // Must run after the findViewById calls above, since applyTheme writes to those views.
        applyTheme();

        return rootView;
    }

    /**
     * 设置主题颜色
     */
    private void applyTheme() {
        // Only the string "1" selects the dark colours; any other value, null included, falls to
        // the light branch.
        if ("1".equals(SdkCore.getInstance().config.theme)) {
            //暗主题
            titleText.setTextColor(context.getResources().getColor(ResourcesUtils.getColorID("rastar_sdk_text_gray", context)));
            pwdLayout.setBackgroundColor(context.getResources().getColor(ResourcesUtils.getColorID("rastar_sdk_color_1b3e63", context)));
            repeatPwdLayout.setBackgroundColor(context.getResources().getColor(ResourcesUtils.getColorID("rastar_sdk_color_1b3e63", context)));
            pwdLockIcon.setImageResource(ResourcesUtils.getDrawableID("rastar_sdk_float_lock_icon_dark", context));
            repeatPwdLockIcon.setImageResource(ResourcesUtils.getDrawableID("rastar_sdk_float_lock_icon_dark", context));
            pwdInput.setTextColor(context.getResources().getColor(ResourcesUtils.getColorID("rastar_sdk_text_gray", context)));
            repeatPwdInput.setTextColor(context.getResources().getColor(ResourcesUtils.getColorID("rastar_sdk_text_gray", context)));
        } else {
            //亮主题
            titleText.setTextColor(context.getResources().getColor(ResourcesUtils.getColorID("rastar_sdk_color_black", context)));
            pwdLayout.setBackgroundColor(context.getResources().getColor(ResourcesUtils.getColorID("rastar_sdk_color_ededed", context)));
            repeatPwdLayout.setBackgroundColor(context.getResources().getColor(ResourcesUtils.getColorID("rastar_sdk_color_ededed", context)));
            pwdLockIcon.setImageResource(ResourcesUtils.getDrawableID("rastar_sdk_float_lock_icon_light", context));
            repeatPwdLockIcon.setImageResource(ResourcesUtils.getDrawableID("rastar_sdk_float_lock_icon_light", context));
            pwdInput.setTextColor(context.getResources().getColor(ResourcesUtils.getColorID("rastar_sdk_color_black", context)));
            repeatPwdInput.setTextColor(context.getResources().getColor(ResourcesUtils.getColorID("rastar_sdk_color_black", context)));
        }
    }

    @Override
    protected void bindEvents() {

    }

    @Override
    public void onClick(View view) {
        // Every click first hides the previous tip, so a message only ever describes the latest
        // action.
        tipsText.setVisibility(View.GONE);
        // Back clears both fields so a later visit starts empty, then returns to the account
        // manager view.
        if (view.getId() == backButton.getId()) {
            pwdInput.setText("");
            repeatPwdInput.setText("");
            callback.navigateTo("accountManager", null, 0, false);
        } else if (view.getId() == confirmButton.getId()) {
            // The && short-circuits: checkPwdMatch runs only after checkPwdNotEmpty has stored
            // pwd. For example, "abc " and "abc" both trim to "abc" and pass, while an empty first
            // field shows only the empty-password tip.
            if (checkPwdNotEmpty() && checkPwdMatch()) {
                // repeatPwd equals pwd once both checks pass, so sending either gives the same
                // password.
                resetPassword(account, repeatPwd);
            }
        } else if (view.getId() == pwdEyeButton.getId()) {
            // When visible, masking is restored and the open-eye icon shown. Otherwise
            // HideReturnsTransformationMethod shows plain text and the icon becomes a closed eye,
            // so the icon shows the action the next tap will take.
            if (pwdVisible) {
                pwdVisible = false;
                pwdInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                pwdEyeButton.setImageResource(ResourcesUtils.getResourcesID("rastar_sdk_open_eye", "drawable", context));
            } else {
                pwdVisible = true;
                pwdInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                pwdEyeButton.setImageResource(ResourcesUtils.getResourcesID("rastar_sdk_close_eye", "drawable", context));
            }
        } else if (view.getId() == repeatPwdEyeButton.getId()) {
            if (repeatPwdVisible) {
                repeatPwdVisible = false;
                repeatPwdInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                repeatPwdEyeButton.setImageResource(ResourcesUtils.getResourcesID("rastar_sdk_open_eye", "drawable", context));
            } else {
                repeatPwdVisible = true;
                repeatPwdInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                repeatPwdEyeButton.setImageResource(ResourcesUtils.getResourcesID("rastar_sdk_close_eye", "drawable", context));
            }
        }
    }

    /***
     * 检查PWD非空
     */
    private boolean checkPwdNotEmpty() {
        // Trimming means input made only of spaces counts as empty: "   " becomes "" and shows the
        // tip.
        pwd = pwdInput.getText().toString().trim();
        if (!TextUtils.isEmpty(pwd)) {
            return true;
        } else {
            tipsText.setText(ResourcesUtils.getResourcesID("rastar_sdk_password_incorrect_tips", "string", context));
            tipsText.setVisibility(View.VISIBLE);
            return false;
        }
    }

    /***
     * 检查两次输入的密码是否保持一致
     */
    private boolean checkPwdMatch() {
        repeatPwd = repeatPwdInput.getText().toString().trim();
        // The comparison is exact and case-sensitive on the trimmed strings, so "Abc" and "abc"
        // fail with the mismatch tip.
        if (!TextUtils.isEmpty(pwd) && repeatPwd.equals(pwd)) {
            return true;
        } else {
            tipsText.setText(ResourcesUtils.getResourcesID("rastar_sdk_two_times_password_no_match", "string", context));
            tipsText.setVisibility(View.VISIBLE);
            return false;
        }
    }

    /**
     * 用户输入密码的标签改变监听器。
     */
    private TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            tipsText.setVisibility(View.GONE);
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * 重置密码
     *
     * @param email    用户输入的Email
     * @param password 用户输入的密码
     */
    private void resetPassword(final String email, final String password) {
        // The reset post is nested in the token success callback, so it is only sent once a token
        // has been obtained. A token failure stops the flow at the outer onFailure.
        TokenRequester.requestToken(new ApiCallback() {
            @Override
            public void onSuccess(int statusCode, ResponseData responseData) {
                // The token is the data field of the token response and goes into the reset
                // parameters with the email and password.
                String token = responseData.getData();
                HttpClient.getInstance().post(
                        ApiUrls.EMAIL_RESET_PWD_URL,
                        UserApiParams.buildEmailChangePasswordParams(email, password, token),
                        new ApiCallback() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onSuccess(int statusCode, ResponseData responseData) {
                                // The success check uses the code in the response body, not the
                                // statusCode argument.
                                if (responseData.getCode() == 200) {
                                    pwdInput.setText("");
                                    repeatPwdInput.setText("");
                                    tipsText.setVisibility(View.GONE);
                                    // 使用倒计时页面
                                    BindSuccessView bindSuccessView = (BindSuccessView) callback.viewCache.get("bindSuccess");
                                    bindSuccessView.setBindType(4);
                                    bindSuccessView.startTimer();
                                    callback.navigateTo("bindSuccess", null, 0, false);

                                    // The host app gets code 8001 with the response data, and a
                                    // tracking event follows.
                                    UserManager.getInstance().callback.onResult(new RastarResult(8001, responseData.getData(), "account reset password success"));
                                    // reset pwd success
                                    EventTracker.getInstance().track("forget_pwd_success", null);
                                } else {
                                    // A non-200 body shows the server message and keeps both
                                    // fields, so the user can correct and retry.
                                    tipsText.setText(responseData.getMsg());
                                    tipsText.setVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            public void onFailure(Throwable throwable) {
                                // A failed reset request shows the exception text, reports 8002
                                // and clears both fields.
                                tipsText.setText(throwable.toString());
                                UserManager.getInstance().callback.onResult(new RastarResult(8002, throwable.getMessage(), "account reset password fail"));
                                LogUtils.d("reset email password fail. exception -> " + throwable.toString());
                                pwdInput.setText("");
                                repeatPwdInput.setText("");
                                tipsText.setVisibility(View.VISIBLE);
                            }
                        }
                );
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(Throwable throwable) {
                // A token failure reports the same 8002 code but leaves the typed passwords in
                // place.
                LogUtils.d("get Token Fail. exception -> " + throwable.toString());
                tipsText.setText(throwable.toString());
                tipsText.setVisibility(View.VISIBLE);
                UserManager.getInstance().callback.onResult(new RastarResult(8002, throwable.getMessage(), "account reset password fail"));
            }
        });
    }
}
