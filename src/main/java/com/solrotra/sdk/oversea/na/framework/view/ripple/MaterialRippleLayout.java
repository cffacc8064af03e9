package com.solrotra.sdk.oversea.na.framework.view.ripple;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Wraps one view, takes its touches once it has a click listener, and draws a ripple that grows
 * from where it is pressed. Its click listener is told the wrapped view, so callers tell clicks
 * apart by that view's id. Made by on(view)...create(), or written around the view in a layout.
 */
public class MaterialRippleLayout extends FrameLayout {

    private static final long RIPPLE_MILLIS = 200;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean overlay;
    private boolean hover;
    private float touchX;
    private float touchY;
    private long pressedAt;

    public MaterialRippleLayout(Context context) {
        this(context, null);
    }

    public MaterialRippleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setAlpha(51);
        setWillNotDraw(false);
    }

    public static RippleBuilder on(View view) {
        return new RippleBuilder(view);
    }

    @Override
    public void setOnClickListener(final OnClickListener listener) {
        super.setOnClickListener(listener == null ? null : new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(getChildCount() > 0 ? getChildAt(0) : v);
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return isClickable();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            pressedAt = SystemClock.uptimeMillis();
        }
        touchX = event.getX();
        touchY = event.getY();
        boolean handled = super.onTouchEvent(event);
        invalidate();
        return handled;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (!overlay) {
            drawRipple(canvas);
        }
        super.dispatchDraw(canvas);
        if (overlay) {
            drawRipple(canvas);
        }
    }

    private void drawRipple(Canvas canvas) {
        if (!isPressed()) {
            return;
        }
        int alpha = paint.getAlpha();
        if (hover) {
            paint.setAlpha(alpha / 2);
            canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
            paint.setAlpha(alpha);
        }
        float grown = Math.min(1f, (SystemClock.uptimeMillis() - pressedAt) / (float) RIPPLE_MILLIS);
        float radius = (float) Math.hypot(Math.max(touchX, getWidth() - touchX), Math.max(touchY, getHeight() - touchY));
        canvas.drawCircle(touchX, touchY, radius * grown, paint);
        if (grown < 1f) {
            postInvalidateOnAnimation();
        }
    }

    public static class RippleBuilder {
        private final View child;
        private boolean overlay;
        private boolean hover;
        private float alpha = 0.2f;

        RippleBuilder(View child) {
            this.child = child;
        }

        /**
         * Whether the ripple is drawn over the view rather than under it.
         */
        public RippleBuilder rippleOverlay(boolean overlay) {
            this.overlay = overlay;
            return this;
        }

        /**
         * Whether the whole view is also shaded while pressed.
         */
        public RippleBuilder rippleHover(boolean hover) {
            this.hover = hover;
            return this;
        }

        public RippleBuilder rippleAlpha(float alpha) {
            this.alpha = alpha;
            return this;
        }

        /**
         * Puts the layout where the view was in its parent, with the view's layout params, and the
         * view inside it.
         */
        public MaterialRippleLayout create() {
            MaterialRippleLayout layout = new MaterialRippleLayout(child.getContext());
            layout.overlay = overlay;
            layout.hover = hover;
            layout.paint.setAlpha((int) (alpha * 255));
            ViewGroup parent = (ViewGroup) child.getParent();
            if (parent != null) {
                int index = parent.indexOfChild(child);
                ViewGroup.LayoutParams params = child.getLayoutParams();
                parent.removeView(child);
                parent.addView(layout, index, params);
            }
            layout.addView(child, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            return layout;
        }
    }
}
