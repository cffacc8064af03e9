package com.solrotra.sdk.oversea.na.framework.view.ripple;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * (Skeleton.)
 */
public class MaterialRippleLayout extends FrameLayout {

    public MaterialRippleLayout(Context context) {
        super(context);
    }

    public MaterialRippleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static RippleBuilder on(View view) {
        return new RippleBuilder(view);
    }

    public static class RippleBuilder {
        private final View child;

        RippleBuilder(View child) {
            this.child = child;
        }

        public RippleBuilder rippleOverlay(boolean overlay) {
            return this;
        }

        public RippleBuilder rippleHover(boolean hover) {
            return this;
        }

        public RippleBuilder rippleAlpha(float alpha) {
            return this;
        }

        public MaterialRippleLayout create() {
            return new MaterialRippleLayout(child.getContext());
        }
    }
}
