/*
 * Runs under the lock from ScrollHelper and finds the scrollable view behind a widget. It moves
 * that view by 100 px and writes the new offset into slot 0 of the caller's result array. A form
 * is swapped for its scroll view and a pull-to-refresh view for its refresh view. If what remains
 * is not a 2D scroll view, result is left as it was.
 */
package app.bridge;

import android.view.View;

import com.solvavo.api.pulltorefresh.KonyPullPushView;
import com.solvavo.api.ui.Kony2DScrollView;
import com.solvavo.api.ui.KonyForm;
import com.solvavo.api.ui.LuaWidget;
import com.solvavo.vm.LuaTable;

/**
 * Scrolls the widget's scroll view 100 px in a direction (1 up, 2 down, 3 left, 4 right) at once and
 * gives back its new offset as a table {x, y}.
 */
public class ScrollWithResultTask implements Runnable {

    private final LuaWidget widget;
    /**
     * Shared with the caller that waits on the lock; only index 0 is written, and only when a
     * scroll view is found.
     */
    private final Object[] result;
    private final int direction;

    public ScrollWithResultTask(LuaWidget widget, Object[] result, int direction) {
        this.widget = widget;
        this.result = result;
        this.direction = direction;
    }

    @Override
    public void run() {
        synchronized (ScrollHelper.getLock()) {
            View view = widget.getWidget();
            if (view instanceof KonyForm) {
                view = ((KonyForm) view).getScrollView();
            } else if (view instanceof KonyPullPushView) {
                view = ((KonyPullPushView) view).getRefreshView();
            }
            if (view instanceof Kony2DScrollView) {
                Kony2DScrollView scrollView = (Kony2DScrollView) view;
                scrollView.isSmoothScroll = false;
                // Direction 3 gives dx -100 and 4 gives dx 100; 1 gives dy -100 and 2 gives dy
                // 100. Any other value gives (0, 0), so the current offset is read back unchanged.
                scrollView.smoothScrollByInUI(direction == 3 ? -100 : direction == 4 ? 100 : 0,
                        direction == 1 ? -100 : direction == 2 ? 100 : 0);
                LuaTable offset = new LuaTable();
                offset.add((double) scrollView.getScrollX());
                offset.add((double) scrollView.getScrollY());
                result[0] = offset;
            }
            // This runs even when no scroll view was found, so a thread waiting on this lock still
            // wakes, with result[0] untouched.
            ScrollHelper.getLock().notify();
        }
    }
}
