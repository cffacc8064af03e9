/*
 * Builds its row in code rather than from a layout: a back button sized to its text, then a title
 * taking the rest of the width. Callers set the back listener, the title and the title colour.
 */
package com.solrotra.sdk.oversea.na.module.floatwindow.view.custom;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;

/**
 * The title bar of a web page: a back button and the page's title.
 */
public class FWebToolbarView extends LinearLayout {

    private final Button backButton;
    private final TextView titleView;

    public FWebToolbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        backButton = new Button(context);
        // getStringID returns a resource id, and Button.setText(int) resolves that id to the
        // string.
        backButton.setText(ResourcesUtils.getStringID("rastar_sdk_back", context));
        titleView = new TextView(context);
        // A long title stays on one line and ends in an ellipsis instead of making the bar taller.
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        addView(backButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Width 0 with weight 1 lets the title fill whatever width the back button leaves.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setLeftButtonListener(OnClickListener listener) {
        backButton.setOnClickListener(listener);
    }

    /**
     * Only the title changes colour; the back button keeps its default look.
     */
    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }
}
