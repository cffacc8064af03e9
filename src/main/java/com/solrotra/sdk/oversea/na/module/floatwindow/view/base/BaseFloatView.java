/*
 * Base class for floating-window pages, holding the context, the root view and the FloatMenu
 * callback that pages use to navigate. init runs createView, then onViewCreated, then bindEvents.
 * getView runs bindEvents again on every call, so a subclass's bindEvents must be safe to repeat.
 * The self-referencing type parameter lets hide and show return the concrete subclass for chained
 * calls.
 */
package com.solrotra.sdk.oversea.na.module.floatwindow.view.base;

import android.content.Context;
import android.view.View;

import com.solrotra.sdk.oversea.na.framework.view.ripple.MaterialRippleLayout;
import com.solrotra.sdk.oversea.na.module.floatwindow.view.FloatMenu;

/**
 * 浮动窗口界面基类
 * 提供通用的视图初始化、事件绑定、显示/隐藏逻辑
 */
public abstract class BaseFloatView<T extends BaseFloatView<T>> {

    protected View rootView;
    protected Context context;
    // 浮动菜单（用于界面跳转）
    protected FloatMenu callback;

    // 构造函数：初始化上下文和回调
    public BaseFloatView(Context context, FloatMenu callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * 初始化视图：创建视图→视图创建完成回调→绑定事件
     * 执行顺序：createView() → onViewCreated() → bindEvents()
     */
    public void init() {
        // 第一步：创建视图（子类实现）
        rootView = createView();
        // 第二步：视图创建完成回调（可选）
        onViewCreated(rootView);
        // 第三步：绑定事件（子类实现）
        bindEvents();
    }

    /**
     * 界面恢复时执行（可选，默认空实现）
     */
    public void onResume() {

    }

    /**
     * 获取根视图（确保事件已绑定）
     */
    public View getView() {
        // Subclasses' bindEvents read views that createView finds, so init must run before the
        // first getView.
        bindEvents(); // 每次获取时重新绑定事件
        return rootView;
    }

    /**
     * 创建视图（必须由子类实现）
     * 子类需在此方法中加载布局并返回根视图
     */
    protected abstract View createView();

    /**
     * 绑定事件（必须由子类实现）
     * 子类需在此方法中为控件设置点击/触摸等事件监听
     */
    protected abstract void bindEvents();

    /**
     * 视图创建完成回调（可选）
     * 可在此处初始化控件属性（如颜色、文本）
     */
    protected void onViewCreated(View rootView) {

    }

    /**
     * 可选回调（默认空实现）
     */
    public void onDestroy() {

    }

    // 以下方法支持链式调用（返回自身类型）

    /**
     * 隐藏视图（仍占位置）
     */
    public T hide() {
        // rootView is null before init, so hide and show do nothing until then.
        if (rootView != null) {
            rootView.setVisibility(View.INVISIBLE);
        }
        // This unchecked cast holds as long as each subclass passes itself as T, as in X extends
        // BaseFloatView<X>.
        return (T) this;
    }

    /**
     * 显示视图
     */
    public T show() {
        if (rootView != null) {
            rootView.setVisibility(View.VISIBLE);
        }
        return (T) this;
    }

    /**
     * 设置控件的涟漪点击事件
     */
    protected void setRippleClickListener(View view, View.OnClickListener listener) {
        // The listener is set on the ripple wrapper returned by create(), not directly on the view
        // passed in.
        MaterialRippleLayout
                .on(view)
                .rippleOverlay(true)
                .rippleHover(true)
                .rippleAlpha(0.2f)
                .create()
                .setOnClickListener(listener);
    }
}
