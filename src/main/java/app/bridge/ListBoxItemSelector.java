/*
 * Selects an item in a list-box widget by simulating an item click, either by position when the
 * selection is a Double or by item key when it is a String. The whole run holds the shared
 * list-box lock and notifies it at the end, so a caller waiting on that lock resumes once the
 * click has been made. If the widget is null or of another type, the lock is notified first and
 * then a LuaError with code 208 is thrown.
 */
package app.bridge;

import android.view.View;
import android.widget.ArrayAdapter;

import com.solvavo.api.ui.KonyListBox;
import com.solvavo.api.ui.LuaWidget;
import com.solvavo.vm.LuaError;

public final class ListBoxItemSelector implements Runnable {

    public final LuaWidget widget;
    public final Object selection;

    public ListBoxItemSelector(LuaWidget widget, Object selection) {
        this.widget = widget;
        this.selection = selection;
    }

    public void run() {
        synchronized(ListBoxLocks.getLock()) {
            if (this.widget == null || this.widget.getType().intern() != StringDecoder.decodeWithThreeKeys("", (char)(CharKeyProviderB.getKeyB() ^ 0x8ddd97d5), (char)(CharKeyProviderB.getKeyB() ^ 0x8ddd97ed), (char)(CharKeyProviderA.getKeyA() ^ 0x1311a352))) {
                // Release the waiting caller before reporting the wrong widget type.
                ListBoxLocks.getLock().notify();

                throw new LuaError(208, StringDecoder.decodeWithThreeKeys("", (char)(ConstantsHolder.getConstant() ^ 0x5d60c69f), (char)(CharKeyProviderA.getKeyA() ^ 0x1311a314), (char)(CharSource.getSourceKey() ^ 0x4ef71d96)), StringDecoder.decodeWithTwoKeys("", (char)(ConstantsHolder.getConstant() ^ 0x5d60c6cb), (char)(CharSource.getSourceKey() ^ 0x4ef71d90)));
            }

            KonyListBox box = (KonyListBox)this.widget.getWidget();
            ArrayAdapter adapter = box.getDataAdapter();

            if (this.selection instanceof Double) {
                // The Double is truncated toward zero, so 2.7 selects index 2. An index outside 0
                // to count-1 is ignored and no click happens.
                int i = ((Double)this.selection).intValue();

                if (i >= 0 && adapter.getCount() > i) {
                    View view = adapter.getView(i, null, null);
                    box.performItemClick(view, i, i);
                }
            } else if (this.selection instanceof String) {
                String s = (String)this.selection;

                // Every item whose key equals the string is clicked, in adapter order, so
                // duplicate keys give one click per match. With no match, nothing is clicked.
                for (int j = 0; j < adapter.getCount(); ++j) {
                    KonyListBox.ListItem listitem = (KonyListBox.ListItem)adapter.getItem(j);

                    if (listitem.key.equals(s)) {
                        View view = adapter.getView(j, null, null);
                        box.performItemClick(view, j, j);
                    }
                }
            }

            // This line is reached after either branch, and also when the selection is neither a
            // Double nor a String, so the waiter is released in those cases too.
            ListBoxLocks.getLock().notify();
        }
    }
}
