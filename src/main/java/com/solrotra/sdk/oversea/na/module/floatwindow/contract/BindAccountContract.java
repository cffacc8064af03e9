package com.solrotra.sdk.oversea.na.module.floatwindow.contract;

import com.solrotra.sdk.oversea.na.framework.mvp.presenter.BasePresenter;
import com.solrotra.sdk.oversea.na.framework.mvp.view.BaseView;

/**
 * MVP contract of the bind page: Google and Facebook binds through their sign-in plugins.
 */
public interface BindAccountContract {

    interface BindAccountPresenter extends BasePresenter {

        void loginWithGoogle();

        void loginWithFacebook();

        default void resume() {
        }
    }

    /**
     * Bind types in the view are 1 Google, 2 Facebook.
     */
    interface BindAccountUi extends BaseView<BindAccountPresenter> {

        void updateBindTexts();

        void onBindSuccess(int bindType);

        void showToast(String message);

        void onBindError(int code);

        void onCancel();

        default void showLoading(int bindType) {
        }

        default void showError(String message) {
            showToast(message);
        }
    }
}
