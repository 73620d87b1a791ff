package app.bridge;

import android.view.View;

import com.solvavo.api.ui.LuaWidget;

/** A second kind of container widget, whose id is kept in id paths. */
public class ContainerWidget2 extends LuaWidget {

    public ContainerWidget2(LuaWidget parent, String id, String type, View view) {
        super(parent, id, type, view);
    }
}
