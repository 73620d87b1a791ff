package com.solvavo.api.pulltorefresh;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/** A pull-to-refresh frame around one scrolling view. */
public class KonyPullPushView extends FrameLayout {

    public KonyPullPushView(Context context) {
        super(context);
    }

    /** The scrolling view inside. */
    public View getRefreshView() {
        return getChildAt(0);
    }
}
