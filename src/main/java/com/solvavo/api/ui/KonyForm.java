/*
 * Builds a form's view tree in the constructor. A vertical column inside this frame holds a header
 * frame on top and, below it, a two-way scroll view that wraps the form's flex layout. The getters
 * hand out those three views.
 */
package com.solvavo.api.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.solvavo.api.ui.flex.KonyFlexLayout;

/** The view of a form: a header above a scroll view that holds the form's layout. */
public class KonyForm extends FrameLayout {

    public boolean bMeasureLayoutPassInProgress = false;
    private final FrameLayout headerView;
    private final Kony2DScrollView scrollView;
    private final KonyFlexLayout formLayout;

    public KonyForm(Context context) {
        super(context);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        headerView = new FrameLayout(context);
        scrollView = new Kony2DScrollView(context);
        formLayout = new KonyFlexLayout(context);
        scrollView.addView(formLayout);
        column.addView(headerView);
        // Height 0 with weight 1 lets the scroll view take all the height the header leaves.
        column.addView(scrollView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(column);
    }

    public View getHeaderView() {
        return headerView;
    }

    public View getScrollView() {
        return scrollView;
    }

    /** The layout that holds the form's widgets. */
    public ViewGroup getFormLayout() {
        return formLayout;
    }
}
