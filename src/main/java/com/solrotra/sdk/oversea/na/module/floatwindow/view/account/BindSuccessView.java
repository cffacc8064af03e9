/*
 * A float-window screen shown after a bind or password change succeeds. bindEvents picks the title
 * from bindType, and a three second countdown shows the time left before it returns to
 * "bindAccount" on its own. Callers set the type with setBindType and start the countdown with
 * startTimer before navigating here, as BindEmailView.showSuccess does. The return button goes
 * back at once and cancels the countdown, so onFinish does not navigate a second time.
 */
package com.solrotra.sdk.oversea.na.module.floatwindow.view.account;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.core.SdkCore;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.framework.view.ripple.MaterialRippleLayout;
import com.solrotra.sdk.oversea.na.module.floatwindow.view.FloatMenu;
import com.solrotra.sdk.oversea.na.module.floatwindow.view.base.BaseFloatView;

public class BindSuccessView extends BaseFloatView<BindSuccessView> implements View.OnClickListener {

    private TextView titleView;

    private TextView countdownView;

    private Button returnButton;

    private TextView successView;

    // 1 Google, 2 Facebook, 3 email, 4 password change
    public int bindType = 3;

    /**
     * One timer is created with the view and reused by every startTimer call: 3000 ms in total,
     * ticking every 1000 ms.
     */
    private BindSuccessTimer timer = new BindSuccessTimer(3000 , 1000);

    public BindSuccessView(Context context, FloatMenu menu) {
        super(context, menu);
    }

    @Override
    public View createView() {
        rootView = LayoutInflater.from(context).inflate(ResourcesUtils.getResourcesID("rastar_sdk_float_bind_success" , "layout" , context) , null);

        titleView = rootView.findViewById(ResourcesUtils.getResourcesID("rs_bs_title_tv" , "id" , context));
        countdownView = rootView.findViewById(ResourcesUtils.getResourcesID("rs_bs_countdown_tv" , "id" ,context));
        returnButton = rootView.findViewById(ResourcesUtils.getResourcesID("rs_bs_return_btn" , "id" , context));
        successView = rootView.findViewById(ResourcesUtils.getResourcesID("rs_bs_success_tv" , "id" , context));

        // Must run after findViewById because it styles titleView and successView.
        updateTextColor();

        MaterialRippleLayout.on(returnButton)
                .rippleOverlay(true)
                .rippleHover(true)
                .rippleAlpha(0.2f)
                .create()
                .setOnClickListener(this);

        return rootView;
    }

    private void updateTextColor(){
        // Theme "1" shows light text
        if ("1".equals(SdkCore.getInstance().config.theme)){
            titleView.setTextColor(context.getResources().getColor(ResourcesUtils.getColorID("rastar_sdk_color_white" , context)));
            successView.setTextColor(context.getResources().getColor(ResourcesUtils.getColorID("rastar_sdk_color_white" , context)));
        }else {
            titleView.setTextColor(context.getResources().getColor(ResourcesUtils.getColorID("rastar_sdk_color_black" , context)));
            successView.setTextColor(context.getResources().getColor(ResourcesUtils.getColorID("rastar_sdk_color_black" , context)));
        }
    }

    @Override
    public void bindEvents() {
        // bindType is read here, so setBindType must run before this for the title to match. Any
        // value other than 1 to 4 leaves the title text unchanged.
        if (bindType == 3){
            titleView.setText(ResourcesUtils.getResourcesID("rastar_sdk_bind_email" , "string" , context));
        }else if (bindType == 2){
            titleView.setText(ResourcesUtils.getResourcesID("rastar_sdk_bind_facebook" , "string" , context));
        }else if (bindType == 1){
            titleView.setText(ResourcesUtils.getResourcesID("rastar_sdk_bind_google", "string", context));
        }else if (bindType == 4) {
            titleView.setText(ResourcesUtils.getResourcesID("rastar_sdk_change_password", "string", context));
        }
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == returnButton.getId()){
            // Cancelling stops the pending onFinish, which would otherwise navigate to
            // "bindAccount" again.
            callback.navigateTo("bindAccount" , null , 0 , false);
            timer.cancel();
        }
    }

    /**
     * Starts the shared countdown. Callers do this before navigating here, so the countdown text
     * updates while the screen is shown.
     */
    public void startTimer(){
        timer.start();
    }

    public void setBindType(int type){
        bindType = type;
    }

    private class BindSuccessTimer extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive {@link #onTick(long)} callbacks.
         */
        public BindSuccessTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division gives whole seconds. For example, 2400 ms left shows the exit
            // label, then "2", a space and the seconds label.
            countdownView.setText(context.getString(ResourcesUtils.getResourcesID("rastar_sdk_exit_in" , "string" , context)) + String.valueOf(millisUntilFinished / 1000) + " " + context.getString(ResourcesUtils.getResourcesID("restar_sdk_second" , "string" , context)));
        }

        @Override
        public void onFinish() {
            LogUtils.d("float" , "onFinish");
            // Same target as the return button, so the screen leaves on its own when no one taps.
            callback.navigateTo("bindAccount" , null , 0 , false);
        }
    }
}
