package app.bridge;

import android.util.SparseArray;
import android.view.View;

import com.solvavo.api.ui.LuaWidget;

/** A widget with groups of listeners: by group index, then by listener key. */
public class ListenerWidget extends LuaWidget {

    private final SparseArray<SparseArray<ListenerEntry>> listenerGroups = new SparseArray<>();

    public ListenerWidget(LuaWidget parent, String id, String type, View view) {
        super(parent, id, type, view);
    }

    public SparseArray<SparseArray<ListenerEntry>> getListenerGroups() {
        return listenerGroups;
    }
}
