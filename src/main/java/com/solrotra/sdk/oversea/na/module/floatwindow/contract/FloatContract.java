/*
 * Declares the presenter and view pair for email binding. The presenter sends verification codes
 * and submits bind or change-bind requests, and reports back through the view's loading, success
 * and error methods.
 */
package com.solrotra.sdk.oversea.na.module.floatwindow.contract;

import com.solrotra.sdk.oversea.na.framework.mvp.presenter.BasePresenter;
import com.solrotra.sdk.oversea.na.framework.mvp.view.BaseView;

public interface FloatContract {

    interface EmailPresenter extends BasePresenter {

        // 使用服务端接口发送邮箱验证码
        void sendBindEmailCode(String email, String type);

        void bindEmail(String email, String vcode, String pwd);

        void changeBindEmail(String email, String vcode, String pwd);
    }

    interface EmailView extends BaseView<EmailPresenter> {

        void showSuccess();

        void showSuccessMessage(String msg);

        void showError(String error);

        void showLoading();

        void hideLoading();
    }
}
