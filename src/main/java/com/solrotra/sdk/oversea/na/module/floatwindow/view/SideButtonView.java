/*
 * A single side bar tab for the float window, inflated from a layout resource. SideBarBuilder
 * fills in its icon, label, colour, url and selected flag after init. Tapping its container asks
 * the FloatMenu host to navigate to the page that matches sideType, passing url and index. An
 * unselected button navigates on the first tap. An already selected button navigates again only
 * when tapped within 500 ms of the last click time kept on the host, which every button shares.
 */
package com.solrotra.sdk.oversea.na.module.floatwindow.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.module.floatwindow.view.base.BaseFloatView;

/**
 * 悬浮窗侧边
 */

public class SideButtonView extends BaseFloatView<SideButtonView> implements View.OnClickListener {

    /**
     * Marks the tab currently shown. SideBarBuilder sets it from selectedIndex.
     */
    private boolean selected;
    /**
     * Matched in onClick against the SideBarBuilder constants; an unmatched value leads to
     * WEB_SERVICE.
     */
    private String sideType;
    private String url;
    private int index;
    private ImageView iconView;
    private TextView labelView;
    private LinearLayout container;

    /**
     * index is the button's position in the side bar and is passed on to navigateTo.
     */
    public SideButtonView(Context context, FloatMenu callback, String sideType, int index) {
        super(context, callback);

        this.sideType = sideType;
        this.index = index;
    }

    public void setSelected(boolean selected){
        this.selected = selected;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public ImageView getIconView(){
        return iconView;
    }

    /**
     * labelView is assigned in createView, so this and setLabel need the view created first.
     */
    public void setTextColor(int color){
        labelView.setTextColor(color);
    }

    public void setLabel(String label){
        labelView.setText(label);
    }

    public String getSideType(){
        return sideType;
    }

    public void setSideType(String type){
        this.sideType = type;
    }

    @Override
    protected View createView() {
        // Inflated with no parent; the host attaches the returned root view.
        rootView = LayoutInflater.from(context).inflate(ResourcesUtils.getResourcesID(
                "rastar_sdk_float_side_bg", "layout", context), null);
        iconView = rootView.findViewById(ResourcesUtils.getResourcesID("rs_fl_side_image", "id", context));
        labelView = rootView.findViewById(ResourcesUtils.getResourcesID("rs_fl_side_text", "id", context));
        container = rootView.findViewById(ResourcesUtils.getResourcesID("rs_fl_side_ll", "id", context));
        // Clicks are handled only on the container; onClick checks its id.
        container.setOnClickListener(this);

        return rootView;
    }

    @Override
    protected void bindEvents() {

    }

    @Override
    public void onClick(View v) {

        if (v.getId() == container.getId()) {
            if (selected){
                // callback.lastClickTime lives on the host and is shared by all buttons. For
                // example, a tap at 1000 records 1000, and a tap on the selected button at 1300 is
                // 300 ms later, so it navigates. A tap at 2000 is 700 ms later, so it only records
                // the time.
                if (System.currentTimeMillis() - callback.lastClickTime < 500){
                    if (SideBarBuilder.SIDE_ACCOUNT.equals(sideType)){
                        callback.navigateTo(FloatWindowViewManager.BIND_ACCOUNT, null, index, false);
                    } else if (SideBarBuilder.SIDE_MORE.equals(sideType)){
                        callback.navigateTo(FloatWindowViewManager.MORE_LAYOUT,null, index, false);
                    } else if (SideBarBuilder.SIDE_WEB.equals(sideType)){
                        callback.navigateTo(FloatWindowViewManager.RASTAR_WEB_SERVICE, url, index, false);
                    } else {
                        callback.navigateTo(FloatWindowViewManager.WEB_SERVICE, url, index, false);
                    }
                    // Refreshing the time after navigating lets a further tap within 500 ms
                    // navigate again.
                    callback.lastClickTime = System.currentTimeMillis();
                } else {
                    // A slow tap on the selected button only starts a new window; the next tap
                    // within 500 ms will navigate.
                    callback.lastClickTime = System.currentTimeMillis();
                }
            } else {
                // The time is recorded before navigating, so if this button is selected by the
                // next tap, a tap within 500 ms counts as a repeat.
                callback.lastClickTime = System.currentTimeMillis();
                if (SideBarBuilder.SIDE_ACCOUNT.equals(sideType)){
                    callback.navigateTo(FloatWindowViewManager.BIND_ACCOUNT, null, index, false);
                } else if (SideBarBuilder.SIDE_MORE.equals(sideType)){
                    callback.navigateTo(FloatWindowViewManager.MORE_LAYOUT,null, index, false);
                } else if (SideBarBuilder.SIDE_WEB.equals(sideType)){
                    callback.navigateTo(FloatWindowViewManager.RASTAR_WEB_SERVICE, url, index, false);
                } else {
                    callback.navigateTo(FloatWindowViewManager.WEB_SERVICE, url, index, false);
                }
            }
        }
    }

}
