/*
 * A LuaWidget subtype that adds nothing; its constructor passes parent, id, type and view straight
 * to the superclass.
 */
package app.bridge;

import android.view.View;

import com.solvavo.api.ui.LuaWidget;

/** A text widget. */
public class TextWidget extends LuaWidget {

    public TextWidget(LuaWidget parent, String id, String type, View view) {
        super(parent, id, type, view);
    }
}
