/*
 * A LuaWidget subclass adding no behavior; its constructor passes all four arguments straight
 * through.
 */
package app.bridge;

import android.view.View;

import com.solvavo.api.ui.LuaWidget;

/** A list widget. */
public class ListWidget extends LuaWidget {

    public ListWidget(LuaWidget parent, String id, String type, View view) {
        super(parent, id, type, view);
    }
}
