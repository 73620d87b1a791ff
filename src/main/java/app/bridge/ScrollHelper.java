/*
 * Scrolls UI widgets on request from a worker thread by posting the work to the Android main
 * thread and blocking until that work finishes. Each scroll method takes LOCK, builds a Runnable
 * that also synchronizes on LOCK, hands it to runAndNotify, then waits on LOCK until the task
 * calls notify as its last step. runAndNotify also notifies when the task throws a
 * RuntimeException. Targets are resolved through LuaBridge, and scrolling always ends in
 * smoothScrollByInUI on a Kony2DScrollView, reached through a form's scroll view or a
 * pull-to-refresh wrapper where needed. Two further helpers build MotionEvent swipes and dispatch
 * them straight to a view.
 */
package app.bridge;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.solvavo.android.KonyMain;
import com.solvavo.api.pulltorefresh.KonyPullPushView;
import com.solvavo.api.ui.Kony2DScrollView;
import com.solvavo.api.ui.KonyForm;
import com.solvavo.api.ui.LuaWidget;
import com.solvavo.api.ui.flex.KonyFlexLayout;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaTable;

import java.util.ArrayList;
import java.util.Vector;

public class ScrollHelper {

    /**
     * The one monitor shared by the blocked caller and the posted task: the caller waits on it and
     * the task notifies it.
     */
    private static final Object LOCK = new Object();
	
	 // Scrolls every scrollable ancestor so that the widget becomes visible below the header.
    public static void scrollToWidget(final LuaWidget widget){
        // A null widget returns at once, so nothing is posted and the caller never waits.
        if (widget == null){
            return;
        }
        try {
            // The caller holds LOCK while posting, and the task must take LOCK before it can
            // notify. The task therefore cannot run its synchronized block until LOCK.wait() has
            // released the monitor, so its notify cannot be missed.
            synchronized (LOCK) {
                Runnable runnable = new Runnable() {
                    public void run() {
                        synchronized (getLock()) {
                            LuaWidget currWidget = widget;
                            int headerHeight = 0;
                            final int loc[] = new int[2];
                            final int loc2[] = new int[2];
                            // Header height comes from the measured header of the current form. It
                            // stays 0 when there is no form or no header view.
                            KonyForm formWidget = FormWidget.getInstance().getCurrentForm();
                            if (formWidget != null) {
                                View headerView = formWidget.getHeaderView();
                                if (headerView != null) {
                                    headerHeight = headerView.getMeasuredHeight();
                                }
                            }
                            // Moving up the parent chain, each ancestor is scrolled by the screen
                            // offset of the child from that ancestor. This brings the child to the
                            // ancestor's top-left. For example, a child at (0, 900) inside a
                            // parent at (0, 200) scrolls the parent by (0, 700).
                            if(currWidget != null && !(currWidget instanceof FormWidget)) {
                                // The loop stops only when the parent is a FormWidget, so the
                                // widget's chain of parents is expected to reach a form.
                                while (!(currWidget.getParent() instanceof FormWidget)) {
                                    currWidget.getWidget().getLocationOnScreen(loc);
                                    currWidget.getParent().getWidget().getLocationOnScreen(loc2);
                                    View v = currWidget.getParent().getWidget();
                                    // A pull-to-refresh container is not the scrolling view
                                    // itself; its refresh view is what gets checked for
                                    // Kony2DScrollView.
                                    if(v instanceof KonyPullPushView) {
                                        v=((KonyPullPushView) v).getRefreshView();
                                    }
                                    if(v instanceof Kony2DScrollView){
                                        Kony2DScrollView scrollView = (Kony2DScrollView)v;
                                        // Every scroll call in this class sets isSmoothScroll on
                                        // the view just before calling smoothScrollByInUI.
                                        scrollView.isSmoothScroll = true;

                                        scrollView.smoothScrollByInUI(loc[0] - loc2[0], loc[1] - loc2[1]);
                                    }
                                    currWidget = currWidget.getParent();
                                }
                                // After the loop, currWidget is the direct child of the form, so
                                // it is measured against the form itself.
                                currWidget.getWidget().getLocationOnScreen(loc);
                                currWidget.getParent().getWidget().getLocationOnScreen(loc2);

                                View scroller = currWidget.getParent().getWidget();

                                // This condition holds whenever this line is reached, because the
                                // loop exits only on a FormWidget parent. The form's own view is
                                // therefore swapped for its scroll view.
                                if (currWidget.getParent() instanceof FormWidget) {
                                    scroller = ((KonyForm) currWidget.getParent().getWidget()).getScrollView();
                                }
                                if ((scroller instanceof Kony2DScrollView)) {
                                    Kony2DScrollView scrollView = (Kony2DScrollView)scroller;
                                    scrollView.isSmoothScroll = true;
                                    // Subtracting the status bar and header heights lands the
                                    // widget just below them rather than under them. For example,
                                    // a widget at y=1000 in a form at y=0, with a status bar of 60
                                    // and a header of 140, scrolls by 800.
                                    scrollView.smoothScrollByInUI(loc[0] - loc2[0], loc[1] - loc2[1] - (LuaBridge.statusBarHeight + headerHeight));
                                }
                            }
                            // This wakes the caller blocked in LOCK.wait(). It runs even when
                            // currWidget is null or is a form and nothing scrolled.
                            getLock().notify();
                        }
                    }
                };
                runAndNotify(runnable);
                // wait() releases LOCK so the task can enter its synchronized block. It has no
                // timeout and returns only after a notify.
                LOCK.wait();
            }
        }
        catch (java.lang.InterruptedException x) {
            // On interruption the trace is printed and the method returns normally, without
            // knowing whether the scroll ran.
            x.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
            // Any other failure is rethrown as a LuaError with code 200, carrying the original
            // exception's text as the second argument.
            throw new LuaError(200, StringDecoder.decodeThreeKeys("",
                    (char) (XorKeyProviderC.keyB() ^ 0x8ddd970d),
                    (char) (XorKeyProviderD.xorKeyA() ^ 0x1311a317),
                    (char) (XorKeyProviderD.xorKeyA() ^ 0x1311a353)), e.toString());
        }
    }

	/**
	 * This brings a nested widget into view level by level, asking each container in its widget
	 * path to scroll to the next element.
	 */
	public static void scrollToWidgets(final Object[] elements) {
        final ArrayList widgets = LuaBridge.getWidgetPath(LuaBridge
                .resolveWidget(elements));
        try {
            synchronized (LOCK) {
                Runnable runnable = new Runnable() {

                    public void run() {
                        synchronized (getLock()) {
                            // The path is walked as pairs of container and following element.
                            // Stopping at size - 1 keeps i + 1 in range, and a path of zero or one
                            // element scrolls nothing.
                            for (int i = 0; i < widgets.size() - 1; i++) {
                                if (widgets.get(i) instanceof FormWidget) {
                                    ViewGroup view = ((KonyForm) ((LuaWidget) widgets.get(i)).getWidget()).getFormLayout();

                                    // A form whose layout is a KonyFlexLayout scrolls that layout
                                    // directly to the child's view. Any other form uses its own
                                    // scrollToItem.
                                    if (view instanceof KonyFlexLayout) {
                                        ((KonyFlexLayout) view).scrollToWidget(((LuaWidget) widgets.get(i + 1)).getWidget(), true);
                                    } else {
                                        ((FormWidget) widgets.get(i)).scrollToItem(widgets.get(i + 1));
                                    }

                                } else if (widgets.get(i) instanceof ContainerWidget) {
                                    ((ContainerWidget) widgets.get(i)).scrollToChild(widgets.get(i + 1), true);
                                }
                            }
                            // This wakes the waiting caller once every pair has been processed.
                            getLock().notify();
                        }
                    }
                };
                runAndNotify(runnable);
                LOCK.wait();
            }
        }
        catch (java.lang.InterruptedException x) {
            x.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new LuaError(200, StringDecoder.decodeTwoKeys("",
                    (char) (XorKeyProviderD.xorKeyA() ^ 0x1311a3f7),
                    (char) (XorKeyProviderB.keyB() ^ 0x4ef71d94)), e.toString());
        }

    }

    public static void scrollByDirection(final Object[] elements, final
    int scrollDir) {
        // The target is resolved on the calling thread before anything is posted to the main
        // thread.
        final LuaWidget widget = LuaBridge.resolveWidget(elements);
        try {
            synchronized (LOCK) {
                Runnable runnable = new Runnable() {
                    public void run() {
                        synchronized (getLock()) {
                            int offsetX = 0;
                            int offsetY = 0;
                            View view = widget.getWidget();
                            // A form cannot be scrolled itself, so its scroll view is used in its
                            // place.
                            if (view instanceof KonyForm) {
                                KonyForm form = (KonyForm) widget.getWidget();
                                view = form.getScrollView();
                            }
                            // Direction codes map to fixed 100-pixel steps: 1 moves y by -100, 2
                            // moves y by +100, 3 moves x by -100 and 4 moves x by +100. Any other
                            // value leaves both offsets at 0, so the call scrolls by (0, 0).
                            if (scrollDir == 2) {
                                offsetY = 100;
                            } else if (scrollDir == 1) {
                                offsetY = -100;
                            } else if (scrollDir == 3) {
                                offsetX = -100;
                            } else if (scrollDir == 4) {
                                offsetX = 100;
                            }
                            // Only a Kony2DScrollView, either directly or as the refresh view of a
                            // pull-to-refresh wrapper, is scrolled. Other view types are skipped,
                            // but the caller is still notified.
                            if(view instanceof Kony2DScrollView) {
                                Kony2DScrollView scrollView= (Kony2DScrollView) view;
                                scrollView.isSmoothScroll = true;
                                scrollView.smoothScrollByInUI(offsetX, offsetY);
                            } else if(view instanceof KonyPullPushView) {
                                View childView = ((KonyPullPushView) view).getRefreshView();
                                if(childView instanceof Kony2DScrollView) {
                                    Kony2DScrollView scrollView= (Kony2DScrollView) childView;
                                    scrollView.isSmoothScroll=true;
                                    scrollView.smoothScrollByInUI(offsetX, offsetY);
                                }

                            }
                            getLock().notify();

                        }
                    }
                };
                runAndNotify(runnable);
                LOCK.wait();
            }
        }
        catch (java.lang.InterruptedException x) {
            x.printStackTrace();

        }
        catch (Exception e) {
            e.printStackTrace();
            throw new LuaError(200, StringDecoder.decodeTwoKeys("",
                    (char) (XorKeyProviderC.keyB() ^ 0x8ddd979d),
                    (char) (KeyProviderC.keyC() ^ 0x5d60c6e3)), e.toString());
        }
    }

    /**
     * currentOffset and destinationOffset are {x, y} pairs. Each entry of widgetsPositions is a
     * LuaTable whose list holds Double x and y at indices 0 and 1.
     */
    public static void smoothScrollAll(Object[] elements, final float[] currentOffset, final Vector widgetsPositions, final float[] destinationOffset) {
        final LuaWidget widget = LuaBridge.resolveWidget(elements);
        try {
            synchronized (LOCK) {
                Runnable runnable = new Runnable() {
                    public void run() {
                        synchronized (getLock()) {
                            // For a FormWidget, the form's scroll view is the view that gets
                            // scrolled.
                            View roWidget = widget.getWidget();
                            if (widget instanceof FormWidget) {
                                roWidget = ((KonyForm) widget.getWidget()).getScrollView();
                            }
                            // The starting offset is read once and never updated. Each delta below
                            // is therefore measured from that same start: from (0, 0), positions
                            // (0, 300) and (0, 600) give scroll calls of 300 and then 600.
                            float currentOffsetX = currentOffset[0];
                            float currentOffsetY = currentOffset[1];

                            // Each position is scrolled to relative to the starting offset
                            for (int i = 0, size = widgetsPositions.size(); i < size ; i++) {
                                Vector tempPos = ((LuaTable)widgetsPositions.get(i)).list;
                                float destX = ((Double)tempPos.get(0)).floatValue();
                                float destY = ((Double)tempPos.get(1)).floatValue();
                                // The int cast truncates toward zero, so a difference of 12.9
                                // scrolls by 12 and a difference of -12.9 scrolls by -12.
                                int dx = (int)(destX - currentOffsetX);
                                int dy = (int)(destY - currentOffsetY);
                                if (roWidget instanceof Kony2DScrollView) {
                                    Kony2DScrollView scrollView = (Kony2DScrollView)roWidget;
                                    scrollView.isSmoothScroll = true;
                                    scrollView.smoothScrollByInUI(dx, dy);
                                } else if(roWidget instanceof KonyPullPushView) {
                                    View childView = ((KonyPullPushView) roWidget).getRefreshView();
                                    if(childView instanceof Kony2DScrollView) {
                                        Kony2DScrollView scrollView= (Kony2DScrollView) childView;
                                        scrollView.isSmoothScroll=true;
                                        scrollView.smoothScrollByInUI(dx, dy);
                                    }

                                }
                            }

                            // Final scroll to the destination offset
                            float finalDestX = destinationOffset[0];
                            float finalDestY = destinationOffset[1];
                            // The final delta is also taken from the starting offset, not from the
                            // last position in widgetsPositions.
                            int finalDx = (int)(finalDestX - currentOffsetX);
                            int finalDy = (int)(finalDestY - currentOffsetY);

                            if (roWidget instanceof Kony2DScrollView) {
                                Kony2DScrollView scrollView = (Kony2DScrollView)roWidget;
                                scrollView.isSmoothScroll = true;
                                scrollView.smoothScrollByInUI(finalDx, finalDy);
                            } else if(roWidget instanceof KonyPullPushView) {
                                View childView = ((KonyPullPushView) roWidget).getRefreshView();
                                if(childView instanceof Kony2DScrollView) {
                                    Kony2DScrollView scrollView= (Kony2DScrollView) childView;
                                    scrollView.isSmoothScroll=true;
                                    scrollView.smoothScrollByInUI(finalDx, finalDy);
                                }
                            }
                            // The caller is notified only after the per-position scrolls and the
                            // final scroll have all been issued.
                            getLock().notify();
                        }
                    }
                };
                runAndNotify(runnable);
                LOCK.wait();
            }
        } catch (java.lang.InterruptedException x) {
            x.printStackTrace();

        } catch (Exception e) {
            e.printStackTrace();
            throw new LuaError(200, StringDecoder.decodeThreeKeys("",
                    (char) (XorKeyProviderD.xorKeyA() ^ 0x1311a362),
                    (char) (KeyProviderC.keyC() ^ 0x5d60c679),
                    (char) (XorKeyProviderD.xorKeyA() ^ 0x1311a352)), e.toString());
        }
    }

    /**
     * currOffset is a single-slot holder passed to ScrollWithResultTask; whatever it holds after
     * the wait is what this method returns.
     */
    public static Object[] scrollWithResult(final Object[] elements, final int direction) {
        final Object[] currOffset = new Object[1];
        final LuaWidget widget = LuaBridge.resolveWidget(elements);
        try {
            synchronized (LOCK) {
                ScrollWithResultTask runnable = new ScrollWithResultTask(widget, currOffset, direction);
                runAndNotify(runnable);
                // Unlike the other methods, the posted task here is ScrollWithResultTask, which
                // receives the shared holder along with the widget and direction.
                LOCK.wait();
            }
        } catch (java.lang.InterruptedException x) {
            x.printStackTrace();

        } catch (Exception e) {
            e.printStackTrace();
            throw new LuaError(200, StringDecoder.decodeTwoKeys("",
                    (char) (XorKeyProviderC.keyB() ^ 0x8ddd97bd),
                    (char) (XorKeyProviderC.keyB() ^ 0x8ddd97bc)), e.toString());
        }
        // The slot starts out null, which is what comes back if nothing wrote to it before the
        // caller resumed.
        return currOffset;
    }

    /**
     * This returns the same object as LOCK, which the anonymous tasks use to synchronize and
     * notify.
     */
    public static Object getLock() {
        return LOCK;
    }

    // Runs the task on the main thread; when it throws, the caller waiting on the lock is still woken.
    private static void runAndNotify(final Runnable task) {
        // The wrapper is posted rather than run inline, so the caller's thread returns straight to
        // LOCK.wait().
        KonyMain.runOnMainThread(new Runnable() {
            public void run() {
                try {
                    task.run();
                } catch (RuntimeException e) {
                    // notify() requires owning the monitor, so LOCK is taken before notifying.
                    synchronized (LOCK) {
                        LOCK.notify();
                    }
                    throw e;
                }
            }
        });
    }

    /**
     * This builds a full synthetic swipe: a down at the start point, then steps evenly spaced
     * moves, then an up at the end point, then a separate tap (down and up) at the end point. For
     * example, going from x=100 to x=400 in 3 steps sends moves at 200, 300 and 400. With steps
     * equal to 0, no move events are sent.
     */
    public static void simulateSwipe(View view,float startX,float startY,float endX,float endY,int steps) {
        float dx= (endX-startX)/steps;
        float dy= (endY-startY)/steps;
        long startTime= SystemClock.uptimeMillis();
        // The down, move and up events of the swipe share startTime as their down time, so the
        // view treats them as one gesture.
        MotionEvent down= MotionEvent.obtain(startTime,SystemClock.uptimeMillis(),MotionEvent.ACTION_DOWN,startX,startY,0);
        view.dispatchTouchEvent(down);
        for(int i=0;i<steps;i++) {
            startX += dx;
            startY += dy;
            MotionEvent move= MotionEvent.obtain(startTime,SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,startX,startY,0);
            view.dispatchTouchEvent(move);
            // invalidate() after each move asks the view to redraw between steps.
            view.invalidate();
        }
        MotionEvent up=MotionEvent.obtain(startTime,SystemClock.uptimeMillis(),MotionEvent.ACTION_UP,endX,endY,0);
        view.dispatchTouchEvent(up);

        // The tap has its own down time, taken now, so it forms a new gesture after the swipe's
        // up.
        MotionEvent tapDown=MotionEvent.obtain(SystemClock.uptimeMillis(),SystemClock.uptimeMillis(),MotionEvent.ACTION_DOWN,endX,endY,0);
        view.dispatchTouchEvent(tapDown);
        MotionEvent tapUp=MotionEvent.obtain(tapDown.getDownTime(),SystemClock.uptimeMillis(),MotionEvent.ACTION_UP,endX,endY,0);
        view.dispatchTouchEvent(tapUp);
    }

    /**
     * This sends only move events, using the caller's downTime so they join a gesture whose down
     * was dispatched elsewhere. No down or up event is sent here.
     */
    public static void dispatchSwipeStep(View view, float startX, float startY, float endX, float endY, int steps, long downTime) {
        float stepX=(endX-startX)/steps;
        float stepY=(endY-startY)/steps;
        // When both per-step deltas are 0, no move would change position, so nothing is
        // dispatched.
        if(stepX==0){
            if(stepY==0){
                return;
            }
        }
        for(int i=0;i<steps;i++){
            startX +=stepX;
            startY +=stepY;
            MotionEvent move= MotionEvent.obtain(downTime,SystemClock.uptimeMillis(),MotionEvent.ACTION_MOVE,startX,startY,0);
            view.dispatchTouchEvent(move);
        }
    }

}
