package com.solrotra.sdk.oversea.na.framework.mvp.presenter;

/**
 * stop and destroy are one: a presenter implements either, and both end its work.
 */
public interface BasePresenter {

    void start();

    default void destroy() {
    }

    default void stop() {
        destroy();
    }
}
