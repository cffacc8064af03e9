/*
 * A view that is handed the presenter of type T.
 */
package com.solrotra.sdk.oversea.na.framework.mvp.view;

public interface BaseView<T> {

    void setPresenter(T presenter);
}
