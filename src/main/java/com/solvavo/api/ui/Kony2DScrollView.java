package com.solvavo.api.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.widget.FrameLayout;

/** A view that scrolls its content both ways. */
public class Kony2DScrollView extends FrameLayout {

    /** Whether the next scroll animates instead of jumping. */
    public boolean isSmoothScroll = false;
    private ValueAnimator animator;

    public Kony2DScrollView(Context context) {
        super(context);
    }

    /**
     * Scrolls by (dx, dy) from where the content is now. An animated scroll replaces one still under
     * way, so several asked for before a frame runs end at the last one's offset.
     */
    public void smoothScrollByInUI(final int dx, final int dy) {
        if (animator != null) {
            animator.cancel();
        }
        final int x = getScrollX();
        final int y = getScrollY();
        if (!isSmoothScroll) {
            scrollTo(x + dx, y + dy);
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.addUpdateListener(a -> {
            float f = a.getAnimatedFraction();
            scrollTo(x + Math.round(dx * f), y + Math.round(dy * f));
        });
        animator.start();
    }
}
