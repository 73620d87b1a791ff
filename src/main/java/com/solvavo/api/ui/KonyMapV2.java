package com.solvavo.api.ui;

import android.content.Context;
import android.widget.FrameLayout;

/** The view of a map widget. */
public class KonyMapV2 extends FrameLayout {

    /** Set once the map has loaded. */
    public boolean mapIsLoaded = false;

    public KonyMapV2(Context context) {
        super(context);
    }
}
