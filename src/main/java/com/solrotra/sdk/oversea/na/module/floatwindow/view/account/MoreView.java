/*
 * Builds the more page's grid once in createView, backed by a MoreAdapter that gets SdkCore's
 * moreItems, the menu as callback and the grid itself; bindEvents later only asks the grid to
 * redraw.
 */
package com.solrotra.sdk.oversea.na.module.floatwindow.view.account;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;

import com.solrotra.sdk.oversea.na.core.SdkCore;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.module.floatwindow.view.FloatMenu;
import com.solrotra.sdk.oversea.na.module.floatwindow.view.base.BaseFloatView;
import com.solrotra.sdk.oversea.na.module.floatwindow.view.more.MoreAdapter;

/**
 * The more page: a grid of the config's more entries; a tap opens the entry's link.
 */
public class MoreView extends BaseFloatView<MoreView> {

    private MoreAdapter adapter;

    public MoreView(Context context, FloatMenu callback) {
        super(context, callback);
    }

    @Override
    protected View createView() {
        rootView = LayoutInflater.from(context).inflate(
                ResourcesUtils.getResourcesID("rastar_sdk_float_more", "layout", context), null);
        GridView grid = rootView.findViewById(ResourcesUtils.getID("rs_fl_more_gv", context));
        // The menu is passed in so the adapter can route an entry's tap back through it.
        adapter = new MoreAdapter(context, callback, SdkCore.getInstance().moreItems, grid);
        grid.setAdapter(adapter);
        return rootView;
    }

    @Override
    protected void bindEvents() {
        // adapter is only set in createView, so this needs createView to have run first or it
        // throws on a null adapter.
        adapter.notifyDataSetChanged();
    }
}
