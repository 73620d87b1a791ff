package com.solvavo.api.ui;

import android.content.Context;
import android.widget.FrameLayout;

/** The view of a form. */
public class KonyForm extends FrameLayout {

    public boolean bMeasureLayoutPassInProgress = false;

    public KonyForm(Context context) {
        super(context);
    }
}
