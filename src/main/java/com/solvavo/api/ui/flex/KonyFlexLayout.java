package com.solvavo.api.ui.flex;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

/** The layout of a form's widgets. */
public class KonyFlexLayout extends FrameLayout {

    public KonyFlexLayout(Context context) {
        super(context);
    }

    /** Scrolls until the widget's view is shown. */
    public void scrollToWidget(View view, boolean animate) {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), !animate);
    }
}
