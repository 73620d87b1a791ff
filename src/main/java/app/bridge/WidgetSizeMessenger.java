/*
 * Delivers a size event, under a shared lock, to each listener registered on a widget at one
 * index, and posts each event as a Message to the Lua handler. run builds one event table per
 * listener from the two passed sizes and the view's current width and height, then queues it. It
 * calls notify on the shared lock before each error it raises and when it finishes normally, so a
 * thread waiting on that lock can resume.
 */
package app.bridge;

import android.os.Bundle;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;

import com.solvavo.android.KonyMain;
import com.solvavo.api.ui.LuaWidget;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaTable;

import java.io.Serializable;

public final class WidgetSizeMessenger implements Runnable {

    public final LuaWidget widget;

    public final int index;
    /**
     * Only elements 0 and 1 are read, so the array needs at least two entries.
     */
    public final Double[] sizes;

    public WidgetSizeMessenger(LuaWidget widget, int index, Double[] sizes) {
        this.widget = widget;
        this.index = index;
        this.sizes = sizes;
    }

    @Override
    public void run() {
        // Holding this monitor is required for the notify calls below; calling notify without it
        // throws IllegalMonitorStateException.
        synchronized (LayoutSync.getLock()) {
            // A widget that is not a ListenerWidget sends nothing and only reaches the final
            // notify.
            if (widget instanceof ListenerWidget) {
                View widgetView = widget.getWidget();
                SparseArray<ListenerEntry> slot = (SparseArray<ListenerEntry>) ((ListenerWidget) widget).getListenerGroups().get(index);
                // A missing group at this index is an error, and the waiter is woken first so it
                // is not left blocked by the throw.
                if (slot == null) {
                    LayoutSync.getLock().notify();
                    throw new LuaError(200, StringCodec.decodeTriple("", (char) (KeyPartOne.seed() ^ 0x1311a382), (char) (KeyPartTwo.seed() ^ 0x8ddd97e3), (char) (KeyPartTwo.seed() ^ 0x8ddd97b9)), StringCodec.decodeTriple("", (char) (KeyPartOne.seed() ^ 0x1311a3d4), (char) (KeyPartThree.seed() ^ 0x5d60c6b7), (char) (KeyPartTwo.seed() ^ 0x8ddd97b9)));
                }
                // Send a size event for every listener registered at this index.
                for (int i = 0; i < slot.size(); i++) {
                    // SparseArray.valueAt walks entries in ascending key order, so listeners are
                    // served in that order.
                    ListenerRegistration registration = slot.valueAt(i).registration;
                    LuaTable widgetInfo = registration.configTables.get(ListenerRegistration.ACTIVE_KEY);
                    // Each listener must have both a config table and a callback under ACTIVE_KEY;
                    // otherwise the loop stops with an error and later listeners get nothing.
                    if (widgetInfo == null) {
                        LayoutSync.getLock().notify();
                        throw new LuaError(200, StringCodec.decodePair("", (char) (KeyPartOne.seed() ^ 0x1311a325), (char) (KeyPartOne.seed() ^ 0x1311a35f)), StringCodec.decodeTriple("", (char) (KeyPartFour.seed() ^ 0x4ef71d49), (char) (KeyPartOne.seed() ^ 0x1311a355), (char) (KeyPartThree.seed() ^ 0x5d60c6e6)));
                    }
                    if (registration.callbacks.get(ListenerRegistration.ACTIVE_KEY) == null) {
                        LayoutSync.getLock().notify();
                        throw new LuaError(200, StringCodec.decodePair("", (char) (KeyPartFour.seed() ^ 0x4ef71dca), (char) (KeyPartFour.seed() ^ 0x4ef71d98)), StringCodec.decodePair("", (char) (KeyPartTwo.seed() ^ 0x8ddd975b), (char) (KeyPartOne.seed() ^ 0x1311a354)));
                    }
                    // The table holds a constant 3, the config table, the two given sizes and the
                    // view's width and height in pixels, the last two widened to double.
                    LuaTable eventTable = new LuaTable();
                    eventTable.setTable(StringCodec.decodePair("", (char) (KeyPartFour.seed() ^ 0x4ef71d5c), (char) (KeyPartTwo.seed() ^ 0x8ddd97bc)), 3d);
                    eventTable.setTable(StringCodec.decodePair("", (char) (KeyPartThree.seed() ^ 0x5d60c6a7), (char) (KeyPartThree.seed() ^ 0x5d60c6e0)), widgetInfo);
                    eventTable.setTable(StringCodec.decodeTriple("", (char) (KeyPartFour.seed() ^ 0x4ef71db8), (char) (KeyPartFour.seed() ^ 0x4ef71dd8), (char) (KeyPartOne.seed() ^ 0x1311a351)), sizes[0]);
                    eventTable.setTable(StringCodec.decodeTriple("", (char) (KeyPartOne.seed() ^ 0x1311a3c8), (char) (KeyPartTwo.seed() ^ 0x8ddd9709), (char) (KeyPartThree.seed() ^ 0x5d60c6e3)), sizes[1]);
                    eventTable.setTable(StringCodec.decodePair("", (char) (KeyPartFour.seed() ^ 0x4ef71d4b), (char) (KeyPartThree.seed() ^ 0x5d60c6e0)), (double) widgetView.getWidth());
                    eventTable.setTable(StringCodec.decodeTriple("", (char) (KeyPartOne.seed() ^ 0x1311a364), (char) (KeyPartTwo.seed() ^ 0x8ddd977d), (char) (KeyPartFour.seed() ^ 0x4ef71d90)), (double) widgetView.getHeight());
                    Serializable eventData = null;

                    Message msg = Message.obtain();
                    // This evaluates to 1, since 0 * 2 % 2 is 0.
                    msg.what = 0 * (0 + 2) % 2 + 1;
                    msg.obj = registration.callbacks.get(ListenerRegistration.ACTIVE_KEY);
                    // The capacity of 1 is only a starting size; the Bundle grows to hold all
                    // three entries.
                    Bundle data = new Bundle(1);
                    data.putSerializable(StringCodec.decodeTriple("", (char) (KeyPartTwo.seed() ^ 0x8ddd9787), (char) (KeyPartThree.seed() ^ 0x5d60c616), (char) (KeyPartOne.seed() ^ 0x1311a351)), widget);
                    data.putSerializable(StringCodec.decodePair("", (char) (KeyPartFour.seed() ^ 0x4ef71d70), (char) (KeyPartFour.seed() ^ 0x4ef71d97)), eventTable);
                    data.putSerializable(StringCodec.decodeTriple("", (char) (KeyPartOne.seed() ^ 0x1311a3a5), (char) (KeyPartFour.seed() ^ 0x4ef71d28), (char) (KeyPartTwo.seed() ^ 0x8ddd97b9)), eventData);
                    msg.setData(data);
                    widget.setProperty(StringCodec.decodeTriple("", (char) (KeyPartThree.seed() ^ 0x5d60c609), (char) (KeyPartOne.seed() ^ 0x1311a34c), (char) (KeyPartThree.seed() ^ 0x5d60c6e5)), StringCodec.decodePair("", (char) (KeyPartOne.seed() ^ 0x1311a33a), (char) (KeyPartOne.seed() ^ 0x1311a356)) + index);
                    // sendMessage only enqueues the message, so the callback runs later on the
                    // handler's looper, not during this call.
                    KonyMain.getLuaHandler().sendMessage(msg);
                }
            }
            // Reached after every listener has been queued, or directly when the widget has no
            // listener groups.
            LayoutSync.getLock().notify();
        }
    }
}
