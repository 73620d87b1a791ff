package app.bridge;

import android.view.View;

import com.solvavo.api.ui.LuaWidget;

/** A widget that holds child widgets, found by their ids. */
public class TableWidget extends LuaWidget {

    public TableWidget(LuaWidget parent, String id, String type, View view) {
        super(parent, id, type, view);
    }
}
