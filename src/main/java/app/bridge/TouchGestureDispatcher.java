/*
 * Replays a touch gesture on a widget. It sends a down event at the start point, a move step to
 * each listed intermediate point and then to the end point, and an up event at the end point. All
 * events share one down time. The sequence runs under the shared touch lock, which is notified at
 * the end to release the waiting caller.
 */
package app.bridge;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.solvavo.api.ui.LuaWidget;
import com.solvavo.vm.LuaTable;

import java.util.Vector;

public final class TouchGestureDispatcher implements Runnable {
    public final LuaWidget luaWidget;
    public final float[] startPoint;
    public final Vector points;
    public final float[] endPoint;

    public TouchGestureDispatcher(LuaWidget luaWidget, float[] startPoint, Vector points, float[] endPoint) {
        this.luaWidget = luaWidget;
        this.startPoint = startPoint;
        this.points = points;
        this.endPoint = endPoint;
    }

    public void run() {
        synchronized (TouchLocks.getLock()) {
            View widget = this.luaWidget.getWidget();
            int steps = 1;
            float currentX = 0.0F;
            // A null start point makes the gesture begin at (0, 0).
            float currentY = 0.0F;

            long downTime = SystemClock.uptimeMillis();
            long eventTime = SystemClock.uptimeMillis();

            if (this.startPoint != null) {
                currentX = this.startPoint[0];
                currentY = this.startPoint[1];
            }

            MotionEvent motionEvent = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_DOWN, currentX, currentY, 0);
            widget.dispatchTouchEvent(motionEvent);

            if (this.points != null) {
                // Move through each intermediate point, then on to the end point.
                for (int i = 0; i < this.points.size(); ++i) {
                    LuaTable t = (LuaTable)this.points.get(i);
                    // Each point is a script table whose list part holds x and then y as Doubles;
                    // any other value type fails the cast.
                    Vector point = t.list;
                    float x = ((Double)point.get(0)).floatValue();
                    float y = ((Double)point.get(1)).floatValue();

                    // Each step starts where the previous one ended. From start (0,0), points
                    // (10,10) and (20,20) give steps 0,0→10,10 and then 10,10→20,20.
                    ScrollHelper.dispatchSwipeStep(widget, currentX, currentY, x, y, steps, downTime);
                    currentX = x;
                    currentY = y;
                }

                // The move to the end point happens only when a point list is given. With a null
                // list, the gesture goes straight from down to up.
                if (this.endPoint != null) {
                    float x = this.endPoint[0];
                    float y = this.endPoint[1];

                    ScrollHelper.dispatchSwipeStep(widget, currentX, currentY, x, y, steps, downTime);
                }
            }

            // Without an end point, no up event is sent, and the gesture stays open at its last
            // position.
            if (this.endPoint != null) {
                currentX = this.endPoint[0];
                currentY = this.endPoint[1];

                eventTime = SystemClock.uptimeMillis();

                motionEvent = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_UP, currentX, currentY, 0);
                widget.dispatchTouchEvent(motionEvent);
            }

            TouchLocks.getLock().notify();
        }
    }
}
